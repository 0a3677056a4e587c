/*
 * Stores the handler at construction and ignores every action except the UI-update one.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.garlezo.jarrivecore.handlers.ResolvHandler;

/**
 * Calls broadcastMinutesLeft when BaseActivity.onResume broadcasts its UI-update action.
 */
public final class UiUpdateReceiver extends BroadcastReceiver {
	public UiUpdateReceiver(ResolvHandler controller) {
		if (this.controller == null)
			this.controller = controller;
	}

	private ResolvHandler controller;

	@Override
	public final void onReceive(Context context, Intent intent) {
        // A null handler or a null intent drops the broadcast.
        if (controller == null || intent == null)
            return;

        String action = intent.getAction();

        // This string must match the one BaseActivity.onResume sends, spelling included, or the
        // handler is never called.
        if ("broadcast.BROADCAST_MASTER_UDPATEUI".equals(action)) {
            controller.broadcastMinutesLeft();
        }

    }

}
