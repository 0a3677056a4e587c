/*
 * Ends the locating phase of a round and decides whether to text the position. It stops both
 * location services, takes the controller's best location and compares it with the last texted
 * position kept in the default SharedPreferences. It then broadcasts the message and asks
 * SMSSenderService to send it to both contacts. It reads the controller's context and preferences
 * fields directly and runs on the controller's Timer thread.
 */
package net.garlezo.jarrivecore.handlers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.TimerTask;

import net.garlezo.jarrivecore.AppResources;
import net.garlezo.jarrivecore.model.LocationInfo;
import net.garlezo.jarrivecore.services.GeoPosService;
import net.garlezo.jarrivecore.services.ResolvPositionService;
import net.garlezo.jarrivecore.services.SMSSenderService;
import net.garlezo.jarrivecore.util.Logger;

final class GeolocTimeoutTask extends TimerTask {
  final LocationSmsController controller;

  GeolocTimeoutTask(LocationSmsController aController) {
    controller = aController;
  }

  @Override
  public final void run() {
    assert null != controller.context;
    assert null != controller.preferences;

    Logger.log();

    // Stopping all location services
    Intent aGeoService = new Intent(controller.context, GeoPosService.class);
    // Stopping the services first keeps new fixes from arriving while the best location is being
    // used.
    controller.context.stopService(aGeoService);

    Intent aResolvService = new Intent(controller.context, ResolvPositionService.class);
    controller.context.stopService(aResolvService);

    LocationInfo aBestLocation = controller.getSendableLocation();
    boolean aSMSIsAllowed = controller.preferences.canSendSms;

    // 250 lies outside any latitude or longitude and marks an unknown last position
    if (null == aBestLocation) {
      // Forgets the last SMS position; aSMSIsAllowed is left as set, so an error message may still be
      // sent.
      controller.saveLastSmsLocation(250.0, 250.0);
    } else if (aSMSIsAllowed && (null != aBestLocation.location)) {
      SharedPreferences aSharedPrefs = PreferenceManager.getDefaultSharedPreferences(controller.context);

      // The default of 250 means no position was saved yet; the values were stored as floats by
      // saveLastSmsLocation.
      double aOldLatitude = aSharedPrefs.getFloat("lastSMSLocationLatitude", 250.0F);
      double aOldLongitude = aSharedPrefs.getFloat("lastSMSLocationLongitude", 250.0F);
      Location lANewLocation = aBestLocation.location;
      float aDistanceBetween[] = new float[1];

      Location.distanceBetween(lANewLocation.getLatitude(), lANewLocation.getLongitude(), aOldLatitude, aOldLongitude, aDistanceBetween);

      // Example: with nothing saved both values are 250, so the position counts as broken and the
      // SMS is sent whatever the distance; the distance computed from 250 never decides the
      // outcome.
      final boolean aPositionBroken = (250.0 <= aOldLatitude) || (250.0 <= aOldLongitude);
      // Example: a new fix 1200 metres from the last texted one is too close, so with
      // checkDistanceMode on no SMS goes out; at 2000 metres the new position is saved and sent.
      final boolean aTooCloseToLast = (1500.0F >= aDistanceBetween[0]);
      final boolean aAvoidSameLocation = controller.preferences.checkDistanceMode;

      if (aPositionBroken || !aAvoidSameLocation || !aTooCloseToLast) {
        Logger.log();

        controller.saveLastSmsLocation(lANewLocation.getLatitude(), lANewLocation.getLongitude());
        aSMSIsAllowed = true;
      } else {
        Logger.log();

        aSMSIsAllowed = false;
      }
    }

    // When no location was found but canSendSms is set, the error text is sent. When a
    // LocationInfo has no Location, it is described without its position being saved.
    if (aSMSIsAllowed) {
      Intent aMessageBroadcast = new Intent("broadcast.BROADCAST_NEWSEND_SMS");
      String aMessageContent;

      if (null == aBestLocation) {
        String aErrorMessage = controller.context.getString(AppResources.Strings.szERROR_NOGPSDATATHISTIME);
        aMessageContent = LocationInfo.formatFoundLabel(controller.preferences.timestampMode,
                                                        controller.preferences.getSmsExtraContent(),
                                                        aErrorMessage);
      } else {
        aMessageContent = aBestLocation.describeLocation(controller.preferences.timestampMode,
                                                           controller.preferences.getSmsExtraContent(),
                                                           controller.preferences.geoUrl);
      }
      aMessageBroadcast.putExtra("broadcast.BROADCAST_NEWSEND_CONTENT", aMessageContent);
      LocalBroadcastManager.getInstance(controller.context).sendBroadcast(aMessageBroadcast);

      Intent aSMSService = new Intent(controller.context, SMSSenderService.class);
      aSMSService.setAction("services.INTENT_NEWSMS_START");
      aSMSService.putExtra("aMessage", aMessageContent);

      aSMSService.putExtra("aContact", controller.preferences.contact1);
      controller.context.startService(aSMSService);
      // The same intent is started twice, with aContact switched to contact2 between the calls,
      // giving one send request per contact.
      aSMSService.putExtra("aContact", controller.preferences.contact2);
      controller.context.startService(aSMSService);
    }
  }
}
