/*
 * Passes the resolved location from start broadcasts to the handler's onNewResolv, once the base
 * class has checked the handler and the intent.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.Intent;

import net.garlezo.jarrivecore.handlers.LocationResultHandler;
import net.garlezo.jarrivecore.model.LocationInfo;

public final class ResolvStartReceiver extends ControllerReceiver {

    public ResolvStartReceiver(LocationResultHandler controller) {
        super(controller);
    }

    @Override
    final void dispatch(Intent intent) {


        String action = intent.getAction();

        // Matches the services-prefixed action; a missing extra is passed on as null.
        if ("services.BROADCAST_NEWRESOLV_START".equals(action)) {
            LocationInfo newLocation = intent.getParcelableExtra("aResolvLocation");
            controller.onNewResolv(newLocation);
        }
    }
}
