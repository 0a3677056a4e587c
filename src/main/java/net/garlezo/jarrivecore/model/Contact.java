/*
 * Holds a contact's display name, phone number and optional picture so they can travel in a
 * Parcel. Both constructors and both setters map null to "", so displayName and phoneNumber are
 * never null after construction. The parcel layout is name, number, picture, and Contact(Parcel)
 * must read in that same order that writeToParcel writes. equals and hashCode use only name and
 * number, so two contacts that differ only in picture are equal.
 */
package net.garlezo.jarrivecore.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * holds the display name, number and picture of a contact for parceling
 */
public abstract class Contact implements Parcelable {

    public String displayName;
    public String phoneNumber;
    public Bitmap picture;

    // parcel deserialization constructor
    protected Contact(Parcel in) {
        displayName = "";
        phoneNumber = "";
        setDisplayName(in.readString());
        setPhoneNumber(in.readString());
        // A contact written without a picture reads back with a null picture.
        picture = in.readParcelable(Bitmap.class.getClassLoader());
    }

    // usual constructor
    @SuppressWarnings("SameParameterValue")
    public Contact(String name, String no) {
        displayName = "";
        phoneNumber = "";
        setDisplayName(name);
        setPhoneNumber(no);
    }

    public final void setDisplayName(String n) {
        displayName = (null == n) ? "" : n;
    }

    final void setPhoneNumber(String n) {
        phoneNumber = (null == n) ? "" : n;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Contact)) return false;
        Contact contact = (Contact)o;
        // Any two Contact subclasses with the same name and number are equal, whatever their
        // concrete class.
        return Objects.equals(displayName, contact.displayName) && Objects.equals(phoneNumber, contact.phoneNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, phoneNumber);
    }

    @Override
    public String toString() {
        return "Contact123{" +
                "displayName='" + displayName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' + '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        // The order here must stay in step with Contact(Parcel): name, then number, then picture.
        dest.writeString(displayName);
        dest.writeString(phoneNumber);
        dest.writeParcelable(picture, flags);
    }
}
