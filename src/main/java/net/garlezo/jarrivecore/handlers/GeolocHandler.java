/*
 * Turns a start intent carrying Settings into location updates: onStartCommand checks the intent,
 * startGeoloc picks providers from the gpsMode bits and the granted permissions and registers this
 * object as their listener, and onLocationChanged rebroadcasts each fix locally as a
 * DefaultLocationInfo. setContext must run before the other calls. The LocationManager fetched at
 * start is kept so that onDestroy can remove every update registered with this listener.
 */
package net.garlezo.jarrivecore.handlers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.garlezo.jarrivecore.model.DefaultLocationInfo;
import net.garlezo.jarrivecore.model.Settings;
import net.garlezo.jarrivecore.util.Logger;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Component that requests location updates from the allowed providers
 * and broadcasts every new location.
 */
public final class GeolocHandler implements LocationListener, IntentFilterHandler {
  /**
   * Supplies the system service, the permission checks and the local broadcasts, so it must be set
   * before onStartCommand or any location callback.
   */
  private Context context;
  /**
   * Kept so that onDestroy can remove the updates registered by the last start.
   */
  private LocationManager locationManager;

  /**
   * Bit 1 of gpsMode picks the network provider and bit 2 the gps and passive providers, each only
   * when the matching permission is granted and the provider exists. For example, gpsMode 3 with
   * both permissions yields network, gps and passive, while gpsMode 0 registers nothing.
   */
  @SuppressLint("MissingPermission")
  private void startGeoloc(Settings aSettings) {
    assert null != context;

    Logger.log();

    if (null == aSettings) {
      return;
    }

    final int aAvailability = aSettings.gpsMode;

    // Assigned before the null test, so a missing service leaves the field null and onDestroy
    // skips removal.
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (null == locationManager) {
      return;
    }

    Collection<String> aServiceType = new ArrayList<>();
    List<String> aAvailableServices = locationManager.getAllProviders();

    if (1 == (aAvailability & 1)) {
      if (PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && aAvailableServices.contains(LocationManager.NETWORK_PROVIDER)) {
        aServiceType.add(LocationManager.NETWORK_PROVIDER);
      }
    }

    if (2 == (aAvailability & 2)) {
      if (PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
        if (aAvailableServices.contains(LocationManager.GPS_PROVIDER)) {
          aServiceType.add(LocationManager.GPS_PROVIDER);
        }
        if (aAvailableServices.contains(LocationManager.PASSIVE_PROVIDER)) {
          aServiceType.add(LocationManager.PASSIVE_PROVIDER);
        }
      }
    }

    long aMinUpdateTime = DateUtils.MINUTE_IN_MILLIS;
    for (String aService : aServiceType) {
      // Each provider reports no more often than once a minute and, through the minimum distance
      // argument, only after a move of 1000 metres.
      locationManager.requestLocationUpdates(aService, aMinUpdateTime, (float) 1000, this);
      locationManager.getLastKnownLocation(aService);
    }
  }

  @SuppressLint("MissingPermission")
  @Override
  public void onDestroy() {
    Logger.log();

    if (null != locationManager) {
      locationManager.removeUpdates(this);
    }
  }

  @Override
  public void setContext(Context aContext) {
    context = aContext;
  }

  @Override
  public boolean accepts(Intent aIntent) {
    if (!IntentFilterHandler.super.accepts(aIntent)) {
      return (false);
    }

    assert null != aIntent;

    if ("services.INTENT_GEOLOC_START".equals(aIntent.getAction())) {
      return (aIntent.hasExtra("aPreference"));
    }

    return (false);
  }

  @Override
  public void onStartCommand(final Intent aIntent) {
    Logger.log();

    // Null intents, other actions and intents without aPreference stop here, before any provider
    // is touched.
    if (!this.accepts(aIntent)) {
      return;
    }

    Settings aSettings = IntentHandler.getParcelableExtra(aIntent, "aPreference", Settings.class);

    startGeoloc(aSettings);
  }

  @Override
  public void onLocationChanged(Location aLocation) {
    assert null != context;

    if (null == aLocation) {
      return;
    }

    Logger.log();

    Intent aBroadcastIntent = new Intent("broadcast.BROADCAST_NEWLOCATION_START");
    aBroadcastIntent.putExtra("aNewLocation", new DefaultLocationInfo(aLocation));
    LocalBroadcastManager.getInstance(context).sendBroadcast(aBroadcastIntent);
  }

  @Override
  public void onProviderDisabled(String aProvider) {
    Logger.log();
  }

  @Override
  public void onProviderEnabled(String aProvider) {
    Logger.log();
  }

  @Override
  public void onStatusChanged(String aProvider, int aStatus, Bundle aExtras) {
    Logger.log();
  }
}
