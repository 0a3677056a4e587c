/*
 * Wraps an Android Location with a town and a ZIP code that are never null, since every path goes
 * through setters that turn null into "". Instances can be written to a Parcel in the order
 * location, town, ZIP code and sorted by a priority. The priority is the provider's weight, halved
 * for each missing address part. describeLocation turns an instance into a label, using the town
 * and ZIP code when known and otherwise a URL pattern filled with the coordinates. equals and
 * hashCode compare latitude, longitude, altitude and the address, not the Location object.
 */
package net.garlezo.jarrivecore.model;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * compareTo takes a raw Object: anything that is not a LocationInfo compares as greater than 1.
 */
public abstract class LocationInfo implements Parcelable, Comparable {
    public Location location;

    private String town;
    private String zipCode;

    /**
     * @param loc location the details belong to.
     */
    @SuppressWarnings("WeakerAccess")
    LocationInfo(Location loc) {
        this(loc, "", "");
    }

    /**
     * @param loc location the details belong to.
     * @param n town name
     * @param z ZIP code
     */
    private LocationInfo(Location loc, String n, String z) {
        town = "";
        zipCode = "";
        location = loc;
        setTownAndZipCode(n, z);
    }

    // parcel deserialization constructor
    LocationInfo(Parcel in) {
        town = "";
        zipCode = "";
        location = in.readParcelable(Location.class.getClassLoader());
        // Java evaluates arguments left to right, so town is read before ZIP code, matching
        // writeToParcel.
        setTownAndZipCode(in.readString(), in.readString());
    }

    // builds a label from an optional current time, the prefix p and the text l
    public static String formatFoundLabel(int timestampMode, final String p, String l) {
        String timestampStr = "";
        if (1 == timestampMode) {
            long timestamp = Calendar.getInstance().getTime().getTime();
            SimpleDateFormat simpleDateFmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String hhmm = simpleDateFmt.format(new Date(timestamp));
            timestampStr = String.format(" (%s)", hhmm);
        }
        String txtMiddle = p.isEmpty() ? " (not) Found @ " : " " + p + " ";
        return timestampStr + txtMiddle + l;
    }

    private void setTownAndZipCode(String n, String z) {
        setTown(n);
        setZipCode(z);
    }

    /**
     * Example: GPS with a town but no ZIP code gives 1024 / 2 = 512, and network with neither
     * gives 512 / 4 = 128. An unknown provider with both missing gives 8 / 4 = 2.
     */
    private Integer providerAccuracy(final String provider) {
        Integer intAccuracy = 0;
        switch (provider) {
            case LocationManager.GPS_PROVIDER:
                intAccuracy = 1024;
                break;
            case LocationManager.NETWORK_PROVIDER:
                intAccuracy = 512;
                break;
            default:
                intAccuracy = 8;
        }
        if (zipCode.isEmpty()) intAccuracy /= 2;
        if (town.isEmpty()) intAccuracy /= 2;
        return intAccuracy;
    }

    /**
     * @param n town name
     */
    public final void setTown(String n) {
        town = (null == n) ? "" : n;
    }

    /** builds a string (town and zip code, or a map link with coordinates) matching given settings */
    public final String describeLocation(final int timestampMode, final String p, final String geoUrl) {
        // A null location short-circuits before any timestamp or prefix is added.
        if (location == null) return "No location Found";

        String txtLabel = "";
        if (1 == timestampMode)
            txtLabel = String.format(" (%s)", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(location.getTime()));
        txtLabel += p.isEmpty() ? " Found @ " : " " + p + " ";
        if (!town.isEmpty()) {
            txtLabel += String.format("%s", town);
            if (!zipCode.isEmpty()) txtLabel += String.format(" [%s]", zipCode);
        } else txtLabel += String.format(Locale.US, geoUrl, location.getLatitude(), location.getLongitude());
        return txtLabel;
    }

    /**
     * @param z ZIP code
     */
    public final void setZipCode(String z) {
        zipCode = (null == z) ? "" : z;
    }

    @Override
    public int compareTo(Object o) {
        int difference = 1;
        if (o instanceof LocationInfo) {
            LocationInfo l = (LocationInfo)o;
            // Ascending order puts lower priorities first, so a GPS fix without any address (256)
            // sorts before a network fix with both parts (512).
            difference = getPriority().compareTo(l.getPriority());
        }
        return difference;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        // An instance with a null location equals nothing but itself.
        if (location == null || !(o instanceof LocationInfo)) return false;
        LocationInfo l = (LocationInfo)o;
        if (l.location == null) return false;
        return Double.compare(location.getLatitude(), l.location.getLatitude()) == 0
                && Double.compare(location.getLongitude(), l.location.getLongitude()) == 0
                && Double.compare(location.getAltitude(), l.location.getAltitude()) == 0
                && Objects.equals(town, l.town)
                && Objects.equals(zipCode, l.zipCode);
    }

    @Override
    public final int hashCode() {
        // Hashes what equals compares: the coordinates, not the Location instance.
        if (location == null) return Objects.hash(town, zipCode);
        return Objects.hash(location.getLatitude(), location.getLongitude(), location.getAltitude(), town, zipCode);
    }

    private Integer getPriority() {
        // A null location gets priority 1, below any value providerAccuracy can return (at least
        // 2).
        return (location != null) ? providerAccuracy(location.getProvider()) : 1;
    }

    @Override
    public String toString() {
        return "Location123{" +
                "location=" + location +
                ", town='" + town + '\'' +
                ", zipCode='" + zipCode + '\'' + '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        // Must mirror LocationInfo(Parcel): location, then town, then ZIP code.
        dest.writeParcelable(location, flags);
        dest.writeString(town);
        dest.writeString(zipCode);
    }
}
