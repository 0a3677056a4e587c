/*
 * Loads contact slot k from the default shared preferences. The keys are a resource string
 * followed by the slot number; for k = 2 the name key is the name prefix followed by "2". Missing
 * name or number entries stay "" through the Contact setters. A stored picture is Base64 text that
 * is decoded into a Bitmap.
 */
package net.garlezo.jarrivecore.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Base64;

import net.garlezo.jarrivecore.AppResources;

/**
 * contact loaded from the default shared preferences
 */
public final class PrefContact extends Contact {

    // parcel deserialization constructor
    private PrefContact(Parcel in) { super(in); }

    // the one and only usual constructor
    PrefContact(int k, Context context) {
        // Name and number start as "", so an early return still leaves a usable, empty contact.
        super("", "");

        // Without a context no preferences can be read, so the contact stays empty with no
        // picture.
        if (null == context) return;

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // build preference key for that field
        final String keyName = context.getString(AppResources.Strings.PrefsKeyName) + k;
        final String keyNumber = context.getString(AppResources.Strings.PrefsKeyNumber) + k;
        final String keyPicture = context.getString(AppResources.Strings.PrefsKeyPicture) + k;

        setDisplayName(preferences.getString(keyName, null));
        setPhoneNumber(preferences.getString(keyNumber, null));
        String base64StrPic = preferences.getString(keyPicture, null);
        // Without a stored picture entry, picture keeps its default of null.
        if (null != base64StrPic) {
            byte[] decodedString = Base64.decode(base64StrPic.getBytes(), Base64.DEFAULT);
            // BitmapFactory returns null when the bytes are not a decodable image, so picture may
            // stay null here too.
            picture = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }
    }

    /**
     * Rebuilds through Contact(Parcel), which restores name, number and picture.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PrefContact> CREATOR = new Parcelable.Creator<PrefContact>() {
        public PrefContact createFromParcel(Parcel in) { return new PrefContact(in); }
        public PrefContact[] newArray(int size) { return new PrefContact[size]; }
    };
}
