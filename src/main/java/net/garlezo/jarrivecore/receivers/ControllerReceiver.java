/*
 * Base for receivers that serve a LocationResultHandler: onReceive filters out null cases and then
 * calls the subclass's dispatch.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.garlezo.jarrivecore.handlers.LocationResultHandler;

abstract class ControllerReceiver extends BroadcastReceiver {

    ControllerReceiver(LocationResultHandler controller) {
        if (this.controller == null)
            this.controller = controller;
    }

    LocationResultHandler controller;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This guard lets dispatch use both the handler and the intent without null checks.
        if (controller == null || intent == null)
            return;
        dispatch(intent);
    }

    abstract void dispatch(Intent intent);
}
