/*
 * Fires once, 4 minutes after LocationSmsController starts a round and a minute after the
 * geolocation timeout, and only sends the local MASTER_RESTART broadcast through the controller's
 * context.
 */
package net.garlezo.jarrivecore.handlers;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.TimerTask;

import net.garlezo.jarrivecore.util.Logger;

final class SmsTimeoutTask extends TimerTask {
  final LocationSmsController controller;

  SmsTimeoutTask(LocationSmsController aController) {
    controller = aController;
  }

  @Override
  public final void run() {
    assert null != controller.context;

    Logger.log();

    Intent aStopappBroadcast = new Intent("broadcast.BROADCAST_MASTER_RESTART");
    LocalBroadcastManager.getInstance(controller.context).sendBroadcast(aStopappBroadcast);
  }
}
