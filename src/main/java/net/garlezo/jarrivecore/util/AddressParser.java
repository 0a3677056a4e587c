package net.garlezo.jarrivecore.util;

import com.google.a.g;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

public enum AddressParser {
  ;

  /**
   * Always returns two entries, place name then postcode, each "" when absent; a null input gives
   * two empty strings.
   */
  public static List<String> parseAddress(String aContent) {
    String aAddress = "";
    String aPostalCode = "";

    try {
      new g();
      if (null == aContent) {
        throw new Exception();
      }

      com.google.a.e lAddress = g.a(new StringReader(aContent)).d().a("address").d();

      // Checked from most to least local; the first key present wins.
      String[] aLocations = new String[]{"village", "city_district", "town", "suburb", "city", "county"};
      for (String aLocation : aLocations) {
        if (lAddress.a.containsKey(aLocation)) {
          aAddress = lAddress.a(aLocation).b();
          break;
        }
      }

      aPostalCode = lAddress.a("postcode").b();
    } catch (Exception aException) {
      // Ignore
    }

    return (Arrays.asList(aAddress, aPostalCode));
  }
}
