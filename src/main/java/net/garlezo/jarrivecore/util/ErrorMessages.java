/*
 * Maps the status codes 0 to -7 returned by LocationHelper.getLocationStatus to string resource
 * ids; any other code, such as -255, yields szERROR_WTF.
 */
package net.garlezo.jarrivecore.util;

import java.util.WeakHashMap;

import net.garlezo.jarrivecore.AppResources;

public enum ErrorMessages {
  ;

  public static int getErrorMessage(int aError) {
    // The map is rebuilt on every call and used only for this one lookup.
    WeakHashMap<Integer, Integer> lMessages = new WeakHashMap<>();

    lMessages.put(0, AppResources.Strings.szERROR_NOERROR);
    lMessages.put(-1, AppResources.Strings.szERROR_NOPHONENUMBER);
    lMessages.put(-2, AppResources.Strings.szERROR_NOPROVIDERSATELLITE);
    lMessages.put(-3, AppResources.Strings.szERROR_NOPERMISSIONSATELLITE);
    lMessages.put(-4, AppResources.Strings.szERROR_NOPROVIDERNETWORK);
    lMessages.put(-5, AppResources.Strings.szERROR_NOPERMISSIONNETWORK);
    lMessages.put(-6, AppResources.Strings.szERROR_NOLOCATIONENABLED);
    lMessages.put(-7, AppResources.Strings.szERROR_NOLOCATIONPICKED);

    if (lMessages.containsKey(aError)) {
      return (lMessages.get(aError));
    }

    return (AppResources.Strings.szERROR_WTF);
  }
}
