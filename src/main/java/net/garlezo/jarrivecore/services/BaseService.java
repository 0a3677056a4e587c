package net.garlezo.jarrivecore.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import net.garlezo.jarrivecore.handlers.IntentHandler;
import net.garlezo.jarrivecore.util.Logger;

/**
 * Service shell that passes start and destroy events to an IntentHandler. Other lifecycle
 * callbacks only log.
 */
@SuppressLint("Registered")
public class BaseService extends Service {

    public BaseService(IntentHandler controller) {
        this.controller = controller;
        // The handler gets the service reference at construction, before the system calls
        // onCreate.
        this.controller.setContext(this);
    }

    final IntentHandler controller;

    @Override
    public IBinder onBind(Intent intent) {
        getClass().getSimpleName();
        Logger.log();
        // Returning null means clients cannot bind. The service is only started.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        getClass().getSimpleName();
        Logger.log();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        getClass().getSimpleName();
        Logger.log();

        // The handler is torn down before the framework finishes destroying the service.
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        getClass().getSimpleName();
        Logger.log();
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        getClass().getSimpleName();
        Logger.log();
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        getClass().getSimpleName();
        Logger.log();

        // A null intent skips the handler. With START_NOT_STICKY the system does not recreate the
        // service after it is killed.
        if (intent != null) {
            controller.onStartCommand(intent);
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        getClass().getSimpleName();
        Logger.log();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        getClass().getSimpleName();
        Logger.log();
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        getClass().getSimpleName();
        Logger.log();
        return super.onUnbind(intent);
    }
}
