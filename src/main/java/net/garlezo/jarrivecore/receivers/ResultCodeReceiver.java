/*
 * Once the base class has checked the handler and the intent, dispatch reads the current
 * broadcast's result code and the intent's action.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.Intent;

import net.garlezo.jarrivecore.handlers.LocationResultHandler;

public final class ResultCodeReceiver extends ControllerEventReceiver {

    public ResultCodeReceiver(LocationResultHandler controller) {
        super(controller);
    }

    @Override
    final void dispatch(Intent intent) {
        getResultCode();
        intent.getAction();
    }

}
