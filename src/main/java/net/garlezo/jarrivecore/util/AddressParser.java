/*
 * Extracts a place name and a postcode from JSON text holding an address object, and always
 * returns a two-item list: place, then postcode.
 */
package net.garlezo.jarrivecore.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

public enum AddressParser {
  ;

  public static List<String> parseAddress(String aContent) {
    String aAddress = "";
    String aPostalCode = "";

    try {
      if (null == aContent) {
        throw new Exception();
      }

      JsonObject lAddress = JsonParser.parseReader(new StringReader(aContent)).getAsJsonObject().get("address").getAsJsonObject();

      // The first key found in this order wins, so a town is taken over a city.
      String[] aLocations = new String[]{"village", "city_district", "town", "suburb", "city", "county"};
      for (String aLocation : aLocations) {
        if (lAddress.has(aLocation)) {
          aAddress = lAddress.get(aLocation).getAsString();
          break;
        }
      }

      // Any failure keeps the empty default for whatever was not yet read; a place already found
      // is kept when the postcode is missing.
      aPostalCode = lAddress.get("postcode").getAsString();
    } catch (Exception aException) {
      // Ignore
    }

    return (Arrays.asList(aAddress, aPostalCode));
  }
}
