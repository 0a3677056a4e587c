/*
 * Reads every setting once, at construction, from the default shared preferences, and fills the
 * Settings fields. Contacts come from preference slots 1 and 2. Each key name comes from
 * AppResources.Strings, and each setting falls back to the default given in the getter call when
 * it is absent. Parceling is inherited from Settings, and CREATOR rebuilds through the parcel
 * constructor.
 */
package net.garlezo.jarrivecore.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import net.garlezo.jarrivecore.AppResources;

/**
 * settings loaded from the default shared preferences
 */
public final class PrefSettings extends Settings {

    // parcel deserialization constructor
    private PrefSettings(Parcel in) { super(in); }

    // usual constructor
    public PrefSettings(Context context) {

        contact1 = new PrefContact(1, context);
        contact2 = new PrefContact(2, context);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // some typesafety on durationMinutes
        durationMinutes = Integer.parseInt(
                preferences.getString(context.getString(AppResources.Strings.PrefsKeyInterval), "15"));

        // limit the lowest possible duration
        durationMinutes = Math.max(durationMinutes, 5);

        // Bit 1 (value 2) marks GPS and bit 0 (value 1) marks network, so both enabled gives 3 and
        // neither gives 0.
        gpsMode = 0;
        // add bit if GPS enabled by user
        gpsMode += preferences.getBoolean(context.getString(AppResources.Strings.PrefsKeyGeolocGPS), false) ?
                1 << 1 : 0;

        // add bit if network location enabled by user
        gpsMode += preferences.getBoolean(context.getString(AppResources.Strings.PrefsKeyGeolocNetwork), false) ? 1 << 0 : 0;

        // Booleans are stored as 0/1 ints. Reverse geocoding defaults to off and timestamps
        // default to on.
        resolutionMode = preferences.getBoolean(context.getString(AppResources.Strings.PrefsKeyRevGeocode), false)
                ? 1 : 0;

        timestampMode = preferences.getBoolean(context.getString(AppResources.Strings.PrefsKeyTimestamp), true)
                ? 1 : 0;

        canSendSms = preferences.getBoolean(context.getString(AppResources.Strings.PrefsKeySMS), true);
        smsExtraContent = preferences.getString(context.getString(AppResources.Strings.PrefsKeySMSExtracContent), "");
        showNotification = preferences.getBoolean(context.getString(AppResources.Strings.PrefsKeyForeground), true);
        checkDistanceMode = preferences.getBoolean(context.getString(AppResources.Strings.PrefsKeyCheckDistance), true);
        // The default pattern has two %.4f slots, matching the latitude and longitude that
        // LocationInfo.describeLocation formats into a geoUrl.
        geoUrl = preferences.getString(context.getString(AppResources.Strings.PrefsKeyGeoUrl)
                , "https://www.openstreetmap.org/#map=15/%.4f/%.4f");
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PrefSettings> CREATOR = new Parcelable.Creator<PrefSettings>() {
        public PrefSettings createFromParcel(Parcel in) { return new PrefSettings(in); }
        public PrefSettings[] newArray(int size) {return new PrefSettings[size]; }
    };
}
