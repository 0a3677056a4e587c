package net.garlezo.jarrivecore.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.garlezo.jarrivecore.AppResources;
import net.garlezo.jarrivecore.model.Settings;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Checks whether the location sources picked in the settings can be used,
 * and offers a shortcut to the application settings when permissions are missing.
 */
public enum LocationHelper {
  /**
   * Enum without constants, so it cannot be instantiated and only carries static helpers.
   */
  ;

  /**
   * @return 0 when the picked location sources are usable, a negative error code otherwise
   */
  @TargetApi(Build.VERSION_CODES.P)
  public static int getLocationStatus(Context aContext, Settings aPreferences) {
    int aStatus = 0;

    // gpsMode is a bit set: 1 asks for the network provider, 2 for GPS, 3 for both; 0 means
    // nothing is picked.
    if (0 == aPreferences.gpsMode) {
      return (-7);
    }

    LocationManager lManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
    if (null == lManager) {
      return (-255);
    }

    boolean lCatchedByGPS = false;

    // GPS is checked first so that a usable GPS can excuse a disabled network provider below.
    if (2 == (aPreferences.gpsMode & 2)) {
      if (!lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        return (-2);
      } else if (PERMISSION_GRANTED == aContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
        lCatchedByGPS = true;
      } else {
        return (-3);
      }
    }

    if (1 == (aPreferences.gpsMode & 1)) {
      // With both bits set and GPS usable, a disabled network provider passes, but the coarse
      // permission is still required.
      if (!lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && (!lCatchedByGPS)) {
        return (-4);
      } else if (PERMISSION_GRANTED != aContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
        return (-5);
      }
    }

    // The global location switch can only be queried from API 28
    if ((Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) && (!lManager.isLocationEnabled())) {
      return (-6);
    }

    return (aStatus);
  }

  /**
   * The confirm action opens this app's details screen in the system settings, where permissions
   * can be granted.
   */
  public static void showPermissionDialog(Context aContext) {
    new MaterialDialog.Builder(aContext).title(AppResources.Strings.permission_denied_title).content(AppResources.Strings.permission_denied_content).limitIconToDefaultSize()
            .negativeText(AppResources.Strings.permission_denied_confirm).positiveText(AppResources.Strings.go_to_settings)
            .onPositive((aDialog, aAction) -> openAppSettings(aContext, aDialog, aAction)).show();
  }

  private static void openAppSettings( final Context aContext, MaterialDialog aDialog, DialogAction aAction) {
    Intent lIntent = new Intent();
    lIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    lIntent.addCategory(Intent.CATEGORY_DEFAULT);
    lIntent.setData(Uri.parse("package:" + aContext.getPackageName()));
    // NEW_TASK lets a non-Activity context start the screen; the other flags keep it out of
    // recents and the back stack.
    lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_HISTORY );
    aContext.startActivity(lIntent);
  }
}
