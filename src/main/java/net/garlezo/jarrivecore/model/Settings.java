/*
 * Holds the user settings that subclasses fill in, and moves them through a Parcel. writeToParcel
 * stores the contacts first, then the ints, then booleans as 1/0 ints and strings, and
 * Settings(Parcel) must read the fields in exactly that order. equals compares every field, with
 * the contacts compared by name and number only. hashCode covers a subset of those fields, which
 * keeps it consistent with equals.
 */
package net.garlezo.jarrivecore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * holds user settings
 */
public abstract class Settings implements Parcelable {

    /**
     * Each contact is written with its concrete class name, so reading with Contact's class loader
     * finds that subclass's CREATOR, for example PrefContact's.
     */
    public Contact contact1;
    public Contact contact2;

    // mode masks
    public int gpsMode;
    public int durationMinutes;
    public int resolutionMode;
    public int timestampMode;
    public boolean canSendSms;
    /**
     * Package-private and possibly null after unparceling, so outside readers go through
     * getSmsExtraContent, which maps null to "".
     */
    String smsExtraContent;
    public boolean checkDistanceMode;
    public boolean showNotification;
    public String geoUrl;

    // usual constructor
    Settings() {}

    // parcel deserialization constructor
    Settings(Parcel in) {
        contact1 = in.readParcelable(Contact.class.getClassLoader());
        contact2 = in.readParcelable(Contact.class.getClassLoader());
        gpsMode = in.readInt();
        durationMinutes = in.readInt();
        resolutionMode = in.readInt();
        timestampMode = in.readInt();
        // Any stored int other than 1 reads back as false.
        canSendSms = 1 == in.readInt();
        smsExtraContent = in.readString();
        checkDistanceMode = 1 == in.readInt();
        showNotification = 1 == in.readInt();
        geoUrl = in.readString();
    }

    public final String getSmsExtraContent() {
        return (smsExtraContent != null) ? smsExtraContent : "";
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Settings)) return false;
        Settings settings = (Settings)o;
        return gpsMode == settings.gpsMode
                && durationMinutes == settings.durationMinutes
                && resolutionMode == settings.resolutionMode
                && timestampMode == settings.timestampMode
                && canSendSms == settings.canSendSms
                && Objects.equals(smsExtraContent, settings.smsExtraContent)
                && checkDistanceMode == settings.checkDistanceMode
                && showNotification == settings.showNotification
                && Objects.equals(contact1, settings.contact1)
                && Objects.equals(contact2, settings.contact2)
                && Objects.equals(geoUrl, settings.geoUrl);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(contact1, contact2, gpsMode, durationMinutes, resolutionMode, timestampMode, canSendSms, smsExtraContent, checkDistanceMode, geoUrl);
    }

    @Override
    public String toString() {
        return "Preferences123{" +
                "contact1=" + (contact1 != null ? contact1 : "") +
                ", contact2=" + (contact2 != null ? contact2 : "") +
                ", gpsMode=" + gpsMode +
                ", durationMinutes=" + durationMinutes +
                ", resolutionMode=" + resolutionMode +
                ", timestampMode=" + timestampMode +
                ", canSendSMS=" + canSendSms +
                ", smsExtraContent=" + smsExtraContent +
                ", checkDistanceMode=" + checkDistanceMode +
                ", showNotification=" + showNotification + '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        // Must mirror Settings(Parcel) field for field; a change in one order shifts every later
        // read.
        dest.writeParcelable(contact1, flags);
        dest.writeParcelable(contact2, flags);
        dest.writeInt(gpsMode);
        dest.writeInt(durationMinutes);
        dest.writeInt(resolutionMode);
        dest.writeInt(timestampMode);
        dest.writeInt(canSendSms ? 1 : 0);
        dest.writeString(smsExtraContent);
        dest.writeInt(checkDistanceMode ? 1 : 0);
        dest.writeInt(showNotification ? 1 : 0);
        dest.writeString(geoUrl);
    }
}
