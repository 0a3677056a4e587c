/*
 * Checks that AddressParser.parseAddress always returns a two-entry list of place name and
 * postcode, filled from the "address" object of a geocoder answer.
 */
package net.garlezo.jarrivecore.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class AddressParserTest {
    @Test
    public void answerWithoutAddressGivesTwoEmptyEntries() {
        // Both an answer with no "address" and a null answer give two empty strings, not an
        // exception.
        assertEquals(Arrays.asList("", ""), AddressParser.parseAddress("{\"error\":\"Unable to geocode\"}"));
        assertEquals(Arrays.asList("", ""), AddressParser.parseAddress(null));
    }

    @Test
    public void mostLocalPlaceWins() {
        // The ranking is village over town over city, and county is never picked.
        assertEquals(Arrays.asList("Les Granges", "38000"), AddressParser.parseAddress(
                "{\"address\":{\"city\":\"Grenoble\",\"town\":\"Meylan\",\"village\":\"Les Granges\",\"postcode\":\"38000\"}}"));
        assertEquals(Arrays.asList("Meylan", "38240"), AddressParser.parseAddress(
                "{\"address\":{\"county\":\"Isere\",\"city\":\"Grenoble\",\"town\":\"Meylan\",\"postcode\":\"38240\"}}"));
    }
}
