/*
 * Checks that PrefSettings objects compare every field they hold in equals and hashCode, and that
 * two DefaultLocationInfo objects built from the same coordinates count as one element in a
 * HashSet.
 */
package net.garlezo.jarrivecore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.location.Location;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Equal settings and positions are equal with equal hashes, as hash sets and maps need. */
@RunWith(RobolectricTestRunner.class)
public class EqualityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsCompareEveryValueTheyHold() {
        // Two settings read from the same application start out equal, with equal hashes.
        Settings first = new PrefSettings(app);
        Settings second = new PrefSettings(app);
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        second.geoUrl = "geo:%f,%f";
        assertNotEquals(first, second);
        // An extra text that was never set compares like any other value.
        first.smsExtraContent = null;
        // first now differs from a new settings object only in a null smsExtraContent, so equals
        // has to handle a null field without throwing.
        assertNotEquals(first, new PrefSettings(app));
    }

    @Test
    public void positionsAtTheSamePlaceAreOneInAHashSet() {
        Set<LocationInfo> positions = new HashSet<>();
        // Two separate Location objects are made on purpose, so the set must merge them through
        // equals and hashCode rather than by identity.
        for (int i = 0; i < 2; i++) {
            Location location = new Location("gps");
            location.setLatitude(45.1885);
            location.setLongitude(5.7245);
            positions.add(new DefaultLocationInfo(location));
        }
        assertEquals(1, positions.size());
    }
}
