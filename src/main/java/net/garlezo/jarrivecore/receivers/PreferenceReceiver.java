/*
 * Holds a ResolvHandler and calls its loadSettings only for the preferences-updated action; other
 * actions are ignored.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.garlezo.jarrivecore.handlers.ResolvHandler;

/**
 * Reloads the settings when the preferences-updated broadcast arrives. A null intent is ignored.
 */
public final class PreferenceReceiver extends BroadcastReceiver {
    /**
     * This must be non-null, because unlike the other handler receivers, onReceive calls it
     * without checking.
     */
    private final ResolvHandler controller;

    public PreferenceReceiver(ResolvHandler controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        String action = intent.getAction();

        // The constant-first equals keeps a null action from throwing.
        if ("broadcast.BROADCAST_PREFERENCE_UPDATED".equals(action)) {
            controller.loadSettings();
        }
    }
}
