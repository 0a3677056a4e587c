/*
 * Runs the countdown service and its position-and-SMS round under Robolectric, standing in for the
 * system. Started services are built and sent their start intents, stopped ones are destroyed, and
 * every local broadcast of interest is recorded. Location fixes are fed through the location
 * manager shadow, and texts are read back from the SmsManager shadow. The timeout tasks are run
 * directly rather than waited for, and the round's controller is read from a private field.
 * Smaller tests call the location-status helper, the SMS sender and the controllers directly.
 */
package net.garlezo.jarrivecore.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garlezo.jarrivecore.model.DefaultLocationInfo;
import net.garlezo.jarrivecore.model.PrefSettings;
import net.garlezo.jarrivecore.services.BaseService;
import net.garlezo.jarrivecore.services.Last5Service;
import net.garlezo.jarrivecore.services.MasterService;
import net.garlezo.jarrivecore.services.SMSSenderService;
import net.garlezo.jarrivecore.util.LocationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** The countdown service and its position and SMS round, run by the app's own services. */
@RunWith(RobolectricTestRunner.class)
public class CountdownRoundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Shadow of the system location manager: it switches providers on and off and pushes simulated
     * fixes to listeners.
     */
    private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    /**
     * Keeps only the last multipart text sent, so senders have to be read one at a time.
     */
    private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    /**
     * One controller per service class name, as the system keeps at most one instance of a
     * service.
     */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    /**
     * Every broadcast with the four actions below, in arrival order; lastNews searches it from the
     * end.
     */
    private final List<Intent> news = new ArrayList<>();

    @Before
    public void phoneAndSettings() {
        prefs.edit().putBoolean("geolocgps", true).putBoolean("timestamp", false)
                .putString("number1", "+33600000001").putString("number2", "+33600000002").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS);
        // The phone's SMS service, as a phone has it: Robolectric's SmsManager records what is sent.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        // Clearing it means a null later proves this test sent nothing.
        sms.clearLastSentMultipartTextMessageParams();
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                news.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("broadcast.BROADCAST_NEWTICK_START");
        filter.addAction("broadcast.BROADCAST_MASTER_GIVEUP");
        filter.addAction("broadcast.BROADCAST_NEWRESOLV_BEST");
        filter.addAction("broadcast.BROADCAST_NEWSEND_SMS");
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);
    }

    /** Does the system's part: runs the services the app started and destroys those it stopped. */
    private void runServices() throws Exception {
        // The idle comes first because broadcasts and posted work may start or stop services.
        shadowOf(Looper.getMainLooper()).idle();
        // Stops are drained before starts, so a restart within the same pass gets a fresh
        // instance.
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = running.remove(stop.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            // The first start creates the service; later starts reuse it and only deliver another
            // start command.
            if (!running.containsKey(name))
                running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create());
            running.get(name).withIntent(start).startCommand(0, 1);
            // A start command may start more services. The recursive call drains them, so the
            // outer loop then finds an empty queue and ends.
            runServices();
        }
    }

    private IntentHandler handlerOf(Class<? extends BaseService> service) throws Exception {
        // Reads the private controller field of BaseService by reflection, so renaming or moving
        // that field breaks this helper.
        Field field = BaseService.class.getDeclaredField("controller");
        field.setAccessible(true);
        return (IntentHandler) field.get(running.get(service.getName()).get());
    }

    private Intent lastNews(String action) {
        Intent last = null;
        // Keeps the last match, so it returns the most recent news of that action, or null if none
        // came.
        for (Intent intent : news) if (action.equals(intent.getAction())) last = intent;
        return last;
    }

    private static Location gpsAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps the fix with the current time, as a live fix would have.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void startMaster() throws Exception {
        app.startService(new Intent(app, MasterService.class).setAction("services.INTENT_MASTER_START"));
        runServices();
    }

    @Test
    public void aRoundTextsThePositionToBothContactsThenRestarts() throws Exception {
        startMaster();
        // The countdown service runs in the foreground with a notification whose channel is not
        // switched off.
        Notification notification = shadowOf(running.get(MasterService.class.getName()).get()).getLastForegroundNotification();
        assertEquals("Running: tap to open and stop", shadowOf(notification).getContentText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, notifications.getNotificationChannel(notification.getChannelId()).getImportance());
        // The first tick reports 4 minutes, and the position service is already running.
        assertEquals(4, lastNews("broadcast.BROADCAST_NEWTICK_START").getIntExtra("services.BROADCAST_NEWTICK_VARCOUNTDOWN", 0));
        assertTrue(running.containsKey("net.garlezo.jarrivecore.services.GeoPosService"));

        locations.simulateLocation(gpsAt(45.1885, 5.7245));
        // The fix reaches the position service's listener, and running services delivers the
        // best-position broadcast it sends.
        runServices();
        assertNotNull(lastNews("broadcast.BROADCAST_NEWRESOLV_BEST"));

        LocationSmsController round = (LocationSmsController) handlerOf(Last5Service.class);
        // Android copies an intent when it is sent; Robolectric keeps the sender's object, so copy it here.
        round.setContext(new ContextWrapper(round.context) {
            @Override
            public ComponentName startService(Intent service) {
                return super.startService(new Intent(service));
            }
        });
        // Runs the position timeout at once. It takes the best fix, broadcasts the text, and
        // starts one SMS sender per contact that has a number.
        new GeolocTimeoutTask(round).run();
        shadowOf(Looper.getMainLooper()).idle();
        String text = " Found @ https://www.openstreetmap.org/#map=15/45.1885/5.7245";
        assertEquals(text, lastNews("broadcast.BROADCAST_NEWSEND_SMS").getStringExtra("broadcast.BROADCAST_NEWSEND_CONTENT"));
        List<String> sent = new ArrayList<>();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            // Each queued start gets a fresh sender, and the last message is read right after it,
            // since the shadow keeps only the latest.
            Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
                    .create().startCommand(0, 1);
            sent.add(sms.getLastSentMultipartTextMessageParams().getDestinationAddress() + "|" + sms.getLastSentMultipartTextMessageParams().getParts().get(0));
        }
        assertEquals(List.of("+33600000001|" + text, "+33600000002|" + text), sent);

        // Ending the SMS wait closes the round, so the round service is stopped and destroyed by
        // runServices.
        new SmsTimeoutTask(round).run();
        runServices();
        assertFalse(running.containsKey(Last5Service.class.getName()));
        // The next round lasts the interval setting, 15 minutes by default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(15, lastNews("broadcast.BROADCAST_NEWTICK_START").getIntExtra("services.BROADCAST_NEWTICK_VARCOUNTDOWN", 0));

        app.stopService(new Intent(app, MasterService.class));
        // Taken before runServices, which removes the service from the map when it handles the
        // stop.
        Service master = running.get(MasterService.class.getName()).get();
        runServices();
        assertTrue(shadowOf(master).isForegroundStopped());
    }

    @Test
    public void eachUnusableLocationSourceHasItsCode() throws Exception {
        // Status codes: 0 usable, -2 GPS chosen but off, -3 GPS without fine location permission,
        // -4 network chosen but off, -5 network on while fine location is still denied, and -7
        // below when no source is chosen.
        assertEquals(0, LocationHelper.getLocationStatus(app, new PrefSettings(app)));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(-2, LocationHelper.getLocationStatus(app, new PrefSettings(app)));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(-3, LocationHelper.getLocationStatus(app, new PrefSettings(app)));

        prefs.edit().putBoolean("geolocgps", false).putBoolean("geolocnetwork", true).commit();
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(-4, LocationHelper.getLocationStatus(app, new PrefSettings(app)));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals(-5, LocationHelper.getLocationStatus(app, new PrefSettings(app)));

        // The countdown service gives up with the code and starts nothing.
        prefs.edit().putBoolean("geolocnetwork", false).commit();
        // With both sources off, the countdown service broadcasts -7 and gives up, sending no tick
        // and starting no round.
        startMaster();
        assertEquals(-7, lastNews("broadcast.BROADCAST_MASTER_GIVEUP").getIntExtra("aReason", 0));
        assertNull(lastNews("broadcast.BROADCAST_NEWTICK_START"));
        assertFalse(running.containsKey(Last5Service.class.getName()));
    }

    private boolean textsAfterBestPosition(double latitude) {
        // Builds a bare round controller with its context and settings, feeds it one fix at the
        // given latitude, and runs its timeout. The started-service queue is drained each time, so
        // every call only sees its own SMS starts.
        LocationSmsController round = new LocationSmsController();
        round.setContext(app);
        round.preferences = new PrefSettings(app);
        round.onNewResolv(new DefaultLocationInfo(gpsAt(latitude, 5.7245)));
        new GeolocTimeoutTask(round).run();
        shadowOf(Looper.getMainLooper()).idle();
        boolean texted = false;
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; )
            texted |= start.getComponent().getClassName().endsWith("SMSSenderService");
        return texted;
    }

    @Test
    public void noTextWithin1500mOfTheLastOne() {
        prefs.edit().putFloat("lastSMSLocationLatitude", 45.1885f).putFloat("lastSMSLocationLongitude", 5.7245f).commit();
        // 0.009 degrees north is about 1.0 km, within 1500 m, so no text; 0.018 degrees is about
        // 2.0 km, so a text goes and that fix becomes the new last position.
        assertFalse(textsAfterBestPosition(45.1975));
        assertTrue(textsAfterBestPosition(45.2065));
        assertEquals(45.2065f, prefs.getFloat("lastSMSLocationLatitude", 0), 0.0001f);
        // With the distance check off, a text goes even from the same place.
        prefs.edit().putBoolean("checkdistance", false).commit();
        // The last position is now 45.2065, so this is 0 m away and texts only because the check
        // is off.
        assertTrue(textsAfterBestPosition(45.2065));
    }

    @Test
    public void aContactWithoutNumberGetsNoText() {
        prefs.edit().putString("number1", "").commit();
        Intent text = new Intent("services.INTENT_NEWSMS_START").putExtra("aMessage", "hello")
                .putExtra("aContact", new PrefSettings(app).contact1);
        Robolectric.buildService(SMSSenderService.class, text).create().startCommand(0, 1);
        // The sender receives the message and a contact with an empty number, and sends no text at
        // all.
        assertNull(sms.getLastSentMultipartTextMessageParams());
    }

    @Test
    public void ticksRoundTheTimeLeftUpToWholeMinutes() {
        CountdownController countdown = new CountdownController();
        countdown.setContext(app);
        int[] minutes = new int[3];
        // Times left round up to whole minutes: 180001 ms is just over 3 minutes and gives 4,
        // 120000 gives exactly 2, and 1 ms gives 1.
        long[] millis = {180001, 120000, 1};
        for (int i = 0; i < 3; i++) {
            countdown.onTick(millis[i]);
            shadowOf(Looper.getMainLooper()).idle();
            minutes[i] = lastNews("broadcast.BROADCAST_NEWTICK_START").getIntExtra("services.BROADCAST_NEWTICK_VARCOUNTDOWN", 0);
        }
        assertEquals("[4, 2, 1]", java.util.Arrays.toString(minutes));
        // Four minutes left starts the position round with the settings.
        Intent last5 = shadowOf(app).getNextStartedService();
        assertEquals("services.INTENT_LAST5_START", last5.getAction());
        // The settings travel to the round as a parcelable PrefSettings extra.
        assertTrue(last5.getParcelableExtra("aPreference") instanceof PrefSettings);
    }
}
