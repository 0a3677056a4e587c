/*
 * Concrete LocationInfo that adds nothing of its own. The no-argument form wraps a Location with
 * an empty provider name, which providerAccuracy ranks at the default weight of 8, or 2 while town
 * and ZIP code are both empty.
 */
package net.garlezo.jarrivecore.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public final class DefaultLocationInfo extends LocationInfo {
    public DefaultLocationInfo() { super(new Location("")); }

    public DefaultLocationInfo(Location loc) { super(loc); }

    // parcel deserialization constructor
    private DefaultLocationInfo(Parcel in) { super(in); }

    /**
     * Rebuilds instances through LocationInfo(Parcel), so the field order is fixed there.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DefaultLocationInfo> CREATOR = new Parcelable.Creator<DefaultLocationInfo>() {
        public DefaultLocationInfo createFromParcel(Parcel in) { return new DefaultLocationInfo(in); }
        public DefaultLocationInfo[] newArray(int size) { return new DefaultLocationInfo[size]; }
    };
}
