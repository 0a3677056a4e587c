/*
 * Runs the app's reverse geocoding against the HTTP server in stubs/, which is started as a
 * separate Java process before the tests and stopped after them. startStub reads the port the
 * server prints and puts its URL in the system property that CachedGeocoder.URL_PROPERTY names.
 * One test sends two positions to ResolvPositionService as start intents and collects the resolved
 * positions it broadcasts locally. The other asks CachedGeocoder directly, kills the server, and
 * expects the same answer again. It then restarts the server so stopStub still has a live process
 * to end.
 */
package net.garlezo.jarrivecore.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.garlezo.jarrivecore.model.CachedGeocoder;
import net.garlezo.jarrivecore.model.DefaultLocationInfo;
import net.garlezo.jarrivecore.model.LocationInfo;
import net.garlezo.jarrivecore.services.ResolvPositionService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Reverse geocoding through ResolvPositionService / LocationResolver against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodingTest {
    /**
     * Shared by both tests; the second test replaces it with a new process, and stopStub ends
     * whichever one it holds last.
     */
    private static Process stub;

    @BeforeClass
    public static void startStub() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Port 0 lets the server take any free port. Merging stderr into stdout means a startup
        // error arrives as the first line read below. The paths are relative, so the tests must
        // run from the project root.
        stub = new ProcessBuilder(java, "stubs/ReverseGeocoder.java", "0", "stubs/places.csv").redirectErrorStream(true).start();
        // This blocks until the server prints its listening line, so no test starts before the
        // port is bound; a process that exits without output gives null here.
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        String port = line.replaceAll(".*:(\\d+)/reverse", "$1");
        System.setProperty(CachedGeocoder.URL_PROPERTY, "http://127.0.0.1:" + port + "/reverse?format=json");
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    /**
     * Builds the start intent the service reads: this action and the position wrapped in a
     * DefaultLocationInfo under "aNewLocation".
     */
    private static Intent newLocation(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return new Intent("services.INTENT_NEWLOCATION_START").putExtra("aNewLocation", new DefaultLocationInfo(location));
    }

    @Test
    public void positionsNearTwoPlacesGetTheirTownAndPostcode() {
        // A service stopped before it got any position stops cleanly.
        Robolectric.buildService(ResolvPositionService.class).create().destroy();
        List<LocationInfo> resolved = new ArrayList<>();
        // Each resolved position arrives as an "aResolvLocation" extra and is appended in
        // broadcast order.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resolved.add(intent.getParcelableExtra("aResolvLocation"));
            }
        }, new IntentFilter("services.BROADCAST_NEWRESOLV_START"));

        ServiceController<ResolvPositionService> service =
                Robolectric.buildService(ResolvPositionService.class, newLocation(45.19, 5.72)).create().startCommand(0, 1);
        // Runs the main-looper work queued by the first start before the second position is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // withIntent swaps the intent for this start only; startId 2 keeps the two starts apart.
        service.withIntent(newLocation(45.90, 6.13)).startCommand(0, 2);
        // The resolver looks at its waiting positions every 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        service.destroy();

        // One answer per position, in the order they were sent, is expected before the service was
        // destroyed.
        assertEquals(2, resolved.size());
        assertEquals(" Found @ Grenoble [38000]", resolved.get(0).describeLocation(0, "", "%f,%f"));
        assertEquals(" Found @ Annecy [74000]", resolved.get(1).describeLocation(0, "", "%f,%f"));
    }

    @Test
    public void anAnswerAlreadyFetchedIsNotAskedAgain() throws Exception {
        CachedGeocoder geocoder = new CachedGeocoder();
        Location location = new Location("gps");
        location.setLatitude(45.76);
        location.setLongitude(4.84);
        String request = geocoder.formatLocation(location);
        String answer = geocoder.formatText(request);
        assertTrue(answer.contains("\"town\":\"Lyon\""));
        // waitFor makes sure the server is gone, so the second call can only be answered from what
        // the geocoder kept from the first.
        stopStub();
        stub.waitFor();
        try {
            assertEquals(answer, geocoder.formatText(request));
        } finally {
            // The new process may take a different port; startStub sets the property again to
            // match.
            startStub();
        }
    }
}
