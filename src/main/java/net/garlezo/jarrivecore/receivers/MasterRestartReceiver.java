/*
 * Holds the handler given at construction and, on each broadcast, restarts it only for the
 * matching action.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.garlezo.jarrivecore.handlers.ResolvHandler;

/**
 * Maps the master-restart broadcast to restart on the resolve handler.
 */
public final class MasterRestartReceiver extends BroadcastReceiver {

    public MasterRestartReceiver(ResolvHandler controller) {
        if (this.controller == null)
            this.controller = controller;
    }

    private ResolvHandler controller;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null handler or a null intent makes the broadcast a no-op.
        if (controller == null || intent == null)
            return;

        String action = intent.getAction();

        // Comparing from the constant side keeps a null action from throwing; other actions are
        // ignored.
        if ("broadcast.BROADCAST_MASTER_RESTART".equals(action)) {
            controller.restart();
        }

    }

}
