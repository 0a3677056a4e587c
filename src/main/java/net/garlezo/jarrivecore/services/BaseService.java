/*
 * Android service shell that forwards work to an IntentHandler supplied by each subclass. The
 * constructor gives the handler this service as its context, onStartCommand passes non-null
 * intents to it, and onDestroy lets it tear down. The other lifecycle callbacks only log and defer
 * to Service.
 */
package net.garlezo.jarrivecore.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import net.garlezo.jarrivecore.handlers.IntentHandler;
import net.garlezo.jarrivecore.util.Logger;

@SuppressLint("Registered")
public class BaseService extends Service {

    public BaseService(IntentHandler controller) {
        this.controller = controller;
        this.controller.setContext(this);
    }

    final IntentHandler controller;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log();
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        Logger.log();

        // Handler teardown runs before super.onDestroy, while the service is still alive.
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.log();
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.log();
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.log();

        // Android delivers a null intent when it restarts a sticky service; such an intent is not
        // forwarded.
        if (intent != null) {
            controller.onStartCommand(intent);
        }
        // The system does not recreate the service after killing it unless start requests are
        // pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.log();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.log();
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log();
        return super.onUnbind(intent);
    }
}
