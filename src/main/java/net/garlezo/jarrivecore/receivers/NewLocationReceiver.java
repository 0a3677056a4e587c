/*
 * Forwards new-location broadcasts to the LocationResultHandler once the base class has ruled out
 * a null handler or intent.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.Intent;

import net.garlezo.jarrivecore.handlers.LocationResultHandler;
import net.garlezo.jarrivecore.model.LocationInfo;
import net.garlezo.jarrivecore.util.Logger;

public final class NewLocationReceiver extends ControllerReceiver {

    public NewLocationReceiver(LocationResultHandler controller) {
        super(controller);
    }

    @Override
    final void dispatch(Intent intent) {
        Logger.log();

        String action = intent.getAction();

        // Only this action is handled; a missing location extra reaches onNewLocation as null.
        if ("broadcast.BROADCAST_NEWLOCATION_START".equals(action)) {
            LocationInfo newLocation = intent.getParcelableExtra("aNewLocation");
            controller.onNewLocation(newLocation);
        }
    }

}
