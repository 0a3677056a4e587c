/*
 * Declares two conversions to display strings, left to subclasses: one from a Location and one
 * from an encoded text.
 */
package net.garlezo.jarrivecore.model;

import android.location.Location;

/**
 * turns locations and texts into display strings
 */
public abstract class LocationFormatter {
    public abstract String formatLocation(final Location loc);

    public abstract String formatText(String encodedText);
}
