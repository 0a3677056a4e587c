/*
 * After the base class's null checks, dispatch reads the current broadcast's result code and
 * action into locals; the handler is not called.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.Intent;

import net.garlezo.jarrivecore.handlers.LocationResultHandler;

public final class ResultLogReceiver extends ControllerEventReceiver {

	public ResultLogReceiver(LocationResultHandler controller) {
		super(controller);
	}

	@Override
	final void dispatch(Intent intent) {
		int code = getResultCode();
		String action = intent.getAction();
	}

}
