/*
 * Runs one locating round. onStartCommand stores the Settings, schedules GeolocTimeoutTask and
 * SmsTimeoutTask, registers the four receivers and starts GeoPosService. Raw fixes then arrive
 * through onNewLocation, which either forwards them to ResolvPositionService or passes them
 * straight to onNewResolv. onNewResolv keeps the best result in sendableLocation and broadcasts
 * it. The timer tasks later read that result through getSendableLocation, and onDestroy cancels
 * the timer, unregisters the receivers and stops the three services.
 */
package net.garlezo.jarrivecore.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Timer;

import net.garlezo.jarrivecore.model.LocationInfo;
import net.garlezo.jarrivecore.model.Settings;
import net.garlezo.jarrivecore.receivers.NewLocationReceiver;
import net.garlezo.jarrivecore.receivers.ResolvStartReceiver;
import net.garlezo.jarrivecore.receivers.ResultCodeReceiver;
import net.garlezo.jarrivecore.receivers.ResultLogReceiver;
import net.garlezo.jarrivecore.services.GeoPosService;
import net.garlezo.jarrivecore.services.ResolvPositionService;
import net.garlezo.jarrivecore.services.SMSSenderService;
import net.garlezo.jarrivecore.util.Logger;

/**
 * Main controller : starts the location service, forwards new locations to the resolution service,
 * keeps the best location found and schedules the SMS sending and the restart.
 */
public class LocationSmsController implements LocationResultHandler {
  /**
   * Both fields must be set before callbacks run: context by setContext, preferences by
   * onStartCommand before any receiver is registered.
   */
  Context context;

  Settings preferences;

  private final BroadcastReceiver newLocationReceiver = new NewLocationReceiver(this);
  private final BroadcastReceiver newResolvReceiver = new ResolvStartReceiver(this);
  private final BroadcastReceiver smsDeliveredReceiver = new ResultCodeReceiver(this);
  private final BroadcastReceiver smsSentReceiver = new ResultLogReceiver(this);

  /**
   * sendableLocation holds the best location accepted by onNewResolv, and lastLocation the latest
   * raw one sent for resolution. Both are guarded by lock because receivers and the Timer thread
   * reach them.
   */
  private LocationInfo sendableLocation;
  private LocationInfo lastLocation;

  private final Object lock = new Object();
  /**
   * One Timer per instance; once onDestroy cancels it, schedule throws, so a destroyed instance
   * cannot be started again.
   */
  private final Timer timer = new Timer();

  public LocationSmsController() {
    Logger.log();
  }

  /**
   * Coordinates are narrowed to float. GeolocTimeoutTask reads these keys back and treats 250 as
   * no position. apply writes asynchronously.
   */
  final void saveLastSmsLocation(double aLatitude, double aLongitude) {
    SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor aEditor = aPrefs.edit();
    aEditor.putFloat("lastSMSLocationLatitude", (float) aLatitude);
    aEditor.putFloat("lastSMSLocationLongitude", (float) aLongitude);
    aEditor.apply();
  }

  /**
   * Called to prepare broadcast, or send the SMS
   * @return the best resolved location, or else the last received one
   */
  final LocationInfo getSendableLocation() {
    Logger.log();

    synchronized (lock) {
      // Null until a first location has been accepted.
      return ((sendableLocation == null)? lastLocation : sendableLocation);
    }
  }

  @Override
  public void onDestroy() {
    Logger.log();

    // Cancelling first keeps the timeout tasks from starting during teardown; a task that is
    // already running is not interrupted.
    timer.cancel();

    // Any exception, such as unregistering a receiver that onStartCommand never registered, ends
    // the block, and the steps after it are skipped.
    try {
      assert null != context;

      LocalBroadcastManager.getInstance(context).unregisterReceiver(newLocationReceiver);
      LocalBroadcastManager.getInstance(context).unregisterReceiver(newResolvReceiver);

      context.unregisterReceiver(smsDeliveredReceiver);
      context.unregisterReceiver(smsSentReceiver);

      Intent aSmsService = new Intent(context, SMSSenderService.class);
      context.stopService(aSmsService);

      Intent aResolvService = new Intent(context, ResolvPositionService.class);
      context.stopService(aResolvService);

      Intent aGeoService = new Intent(context, GeoPosService.class);
      context.stopService(aGeoService);
    } catch (Exception aException) {
      // Ignore void receiver
    }
  }

  @Override
  public void setContext(Context aContext) {
    context = aContext;
  }

  @Override
  public void onNewLocation(LocationInfo aLocationInfo) {
    assert null != context;
    assert null != preferences;

    Logger.log();

    if (1 == preferences.resolutionMode) {
      synchronized (lock) {
        // The first fix seeds both fields, so it is sendable at once, even before resolution; the
        // null test below is then already false.
        if (null == lastLocation) {
          lastLocation = aLocationInfo;
          sendableLocation = aLocationInfo;
        }

        // A fix replaces lastLocation and goes to ResolvPositionService when
        // lastLocation.compareTo(fix) is zero or negative.
        if ((null == lastLocation) || (0 >= lastLocation.compareTo(aLocationInfo))) {
          lastLocation = aLocationInfo;

          Intent aResolvService = new Intent(context, ResolvPositionService.class);
          aResolvService.setAction("services.INTENT_NEWLOCATION_START");
          aResolvService.putExtra("aNewLocation", lastLocation);

          context.startService(aResolvService);
        }
      }
    } else {
      // Any other resolutionMode skips resolution and treats the raw fix as a result.
      onNewResolv(aLocationInfo);
    }
  }

  @Override
  public boolean accepts(Intent aIntent) {
    if (null == aIntent) {
      return (false);
    }

    // Only the round start action carrying aPreference is accepted; everything else, null
    // included, is refused.
    if ("services.INTENT_LAST5_START".equals(aIntent.getAction())) {
      return (aIntent.hasExtra("aPreference"));
    }

    return (false);
  }

  @Override
  public void onStartCommand(final Intent aIntent) {
    Logger.log();

    if (!this.accepts(aIntent)) {
      Logger.log();
      return;
    }

    assert null != aIntent;

    Settings aPreferences = IntentHandler.getParcelableExtra(aIntent, "aPreference", Settings.class);

    // A missing or wrongly typed extra leaves the instance idle, with no timer, receivers or
    // service started.
    if (null == aPreferences) {
      return;
    }

    preferences = aPreferences;

    assert null != context;

    Logger.log();

    // The geolocation timeout fires after 3 minutes and the restart broadcast after 4, each once;
    // calling this again on the same instance schedules both again.
    timer.schedule(new GeolocTimeoutTask(this), 180000L);
    timer.schedule(new SmsTimeoutTask(this), 240000L);

    // New-location and resolution results come over local broadcasts, while SMS sent and delivered
    // reports are registered on the context itself.
    IntentFilter aFilter = new IntentFilter("broadcast.BROADCAST_NEWLOCATION_START");
    LocalBroadcastManager.getInstance(context).registerReceiver(newLocationReceiver, aFilter);
    aFilter = new IntentFilter("services.BROADCAST_NEWRESOLV_START");
    LocalBroadcastManager.getInstance(context).registerReceiver(newResolvReceiver, aFilter);

    aFilter = new IntentFilter("intent.SMS_DELIVERED");
    context.registerReceiver(smsDeliveredReceiver, aFilter);
    aFilter = new IntentFilter("intent.SMS_SENT");
    context.registerReceiver(smsSentReceiver, aFilter);

    Intent aGeoService = new Intent(context, GeoPosService.class);
    aGeoService.setAction("services.INTENT_GEOLOC_START");
    // The action and extra match what GeolocHandler.accepts requires.
    aGeoService.putExtra("aPreference", preferences);
    context.startService(aGeoService);
  }

  @Override
  public void onNewResolv(LocationInfo aLocationInfo) {
    assert null != context;

    Logger.log();

    if (null == aLocationInfo) {
      return;
    }

    synchronized (lock) {
      // compareTo below 1 means zero or negative, so an equal result also replaces the stored one
      // and is broadcast again.
      if ((null == sendableLocation) || (1 > sendableLocation.compareTo(aLocationInfo))) {
        sendableLocation = aLocationInfo;

        Intent aDataIntent = new Intent("broadcast.BROADCAST_NEWRESOLV_BEST");
        aDataIntent.putExtra("aResolvLocation", sendableLocation);
        LocalBroadcastManager.getInstance(context).sendBroadcast(aDataIntent);
      }
    }
  }
}
