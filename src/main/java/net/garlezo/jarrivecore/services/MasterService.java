/*
 * Long-running service that drives a CountdownController and saves the minutes left when its task
 * is removed.
 */
package net.garlezo.jarrivecore.services;

import android.app.Service;
import android.content.Intent;

import net.garlezo.jarrivecore.handlers.CountdownController;
import net.garlezo.jarrivecore.handlers.ResolvHandler;

public final class MasterService extends BaseService {

    public MasterService() {
        super(new CountdownController());
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            controller.onStartCommand(intent);
        }

        // With START_STICKY, Android recreates the service after a kill and passes a null intent,
        // which the check above skips.
        return Service.START_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        ((ResolvHandler) controller).saveMinutesLeft();
        super.onTaskRemoved(rootIntent);
    }
}
