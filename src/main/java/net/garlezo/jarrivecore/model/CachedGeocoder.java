/*
 * Builds a reverse-lookup request URL from a location's latitude and longitude, and turns such a
 * request into the service's answer text by fetching it over HTTP. Each non-empty answer is kept
 * in a map keyed by the request string, so a repeated request is answered from memory instead of
 * being sent again.
 */
package net.garlezo.jarrivecore.model;

import android.location.Location;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.garlezo.jarrivecore.util.HttpUtils;

/**
 * reverse geocoder: turns a location into the web service's reverse-lookup request and fetches its
 * answer, keeping the answers already fetched so that the same request is sent only once
 */
public final class CachedGeocoder extends LocationFormatter {
    // the system property that points the lookups at another service, such as a local stand-in
    public static final String URL_PROPERTY = "jarrive.geocoder.url";
    private static final String DEFAULT_URL = "https://nominatim.openstreetmap.org/reverse?format=json";

    /**
     * Holds one entry per distinct request string, and only non-empty answers get in, so a null
     * from get always means the request still has to be fetched.
     */
    private final Map<String, String> answers = new HashMap<>();

    @Override
    public String formatLocation(final Location loc) {
        // Five decimals means two fixes that round to the same values share one cache entry, and
        // Locale.US keeps the decimal separator a dot. For example, latitude 45.1885 gives
        // lat=45.18850.
        return String.format(Locale.US, "%s&lat=%.5f&lon=%.5f", System.getProperty(URL_PROPERTY, DEFAULT_URL),
                loc.getLatitude(), loc.getLongitude());
    }

    @Override
    public String formatText(String encodedText) {
        String answer = answers.get(encodedText);
        if (null == answer) {
            answer = HttpUtils.fetchText(encodedText);
            // a failed or timed out fetch is not kept, so the next round asks again
            if (null != answer && !answer.isEmpty()) answers.put(encodedText, answer);
        }
        return answer;
    }
}
