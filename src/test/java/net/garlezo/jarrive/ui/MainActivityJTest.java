/*
 * Exercises the main screen under Robolectric, starting from stored contacts and settings and a
 * granted SMS permission. It checks how the screen turns local broadcasts from the countdown
 * service into shown text and icons, and which activity or service each click starts or stops.
 * Broadcasts are sent through LocalBroadcastManager and delivered by idling the main looper.
 * Results are read back from the views, the started intents, and the dialog the shadow records.
 */
package net.garlezo.jarrive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.garlezo.jarrive.R;
import net.garlezo.jarrive.settings.SettingsActivity;
import net.garlezo.jarrivecore.model.DefaultLocationInfo;
import net.garlezo.jarrivecore.services.MasterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<MainActivityJ> controller;
    private MainActivityJ activity;

    @Before
    public void storeSettings() {
        // Slot 2 has a name but an empty number, GPS is the chosen location source, and timestamp
        // is off; the tests below rely on each of these.
        prefs.edit().putString("name1", "Alice").putString("number1", "+33600000001")
                .putString("name2", "Bob").putString("number2", "")
                .putBoolean("geolocgps", true).putBoolean("timestamp", false).commit();
        // Granting SMS before the activity starts keeps the SMS prompt hidden in the default
        // state.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        controller = Robolectric.buildActivity(MainActivityJ.class).setup();
        activity = controller.get();
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // LocalBroadcastManager posts delivery to the main looper, so the receiver runs only
        // during this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int imageRes(int id) {
        // Reads the resource id the drawable was created from, which is how the play and stop
        // icons are told apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsContactsRunsTheServiceAndItsNews() {
        assertEquals("Alice\n+33600000001", text(R.id.tvContact1));
        // A contact without a number shows like an empty slot.
        assertEquals(activity.getString(R.string.textTvContact2), text(R.id.tvContact2));
        assertEquals(View.GONE, activity.findViewById(R.id.ibContactEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ibSMSNoPerm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ibGeolocNoPerm).getVisibility());

        activity.findViewById(R.id.ivPlayStop).performClick();
        // The service intent carries the start action; a stop click later goes through
        // stopService, which the test reads from the stopped-service queue.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MasterService.class.getName(), start.getComponent().getClassName());
        assertEquals("services.INTENT_MASTER_START", start.getAction());
        assertEquals(R.drawable.ic_stop, imageRes(R.id.ivPlayStop));

        // 12 minutes shows as a count, while 1 minute switches to the next-step text instead of "1
        // minutes left".
        broadcast(new Intent("broadcast.BROADCAST_NEWTICK_START").putExtra("services.BROADCAST_NEWTICK_VARCOUNTDOWN", 12));
        assertEquals("12 minutes left", text(R.id.tvClockContent));
        broadcast(new Intent("broadcast.BROADCAST_NEWTICK_START").putExtra("services.BROADCAST_NEWTICK_VARCOUNTDOWN", 1));
        assertEquals(activity.getString(R.string.tvClockContentNextStep), text(R.id.tvClockContent));

        Location location = new Location("gps");
        location.setLatitude(45.1885);
        location.setLongitude(5.7245);
        // The location travels as a parcelable DefaultLocationInfo, and the screen shows it as an
        // OpenStreetMap link at zoom 15 with the coordinates as given.
        broadcast(new Intent("broadcast.BROADCAST_NEWRESOLV_BEST").putExtra("aResolvLocation", new DefaultLocationInfo(location)));
        // The main screen always shows the time the position was found.
        assertTrue(text(R.id.tvGeolocContent).endsWith(" Found @ https://www.openstreetmap.org/#map=15/45.1885/5.7245"));
        broadcast(new Intent("broadcast.BROADCAST_NEWSEND_SMS").putExtra("broadcast.BROADCAST_NEWSEND_CONTENT", "sent text"));
        assertEquals("sent text", text(R.id.tvSMSContent));

        activity.findViewById(R.id.ivPlayStop).performClick();
        assertEquals(MasterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_play, imageRes(R.id.ivPlayStop));
    }

    private Intent giveUpThenGoToSettings(int reason) {
        // Sends a give-up with a reason code, checks that the dialog shows the error message
        // mapped to that code, and returns whatever the dialog's positive button starts.
        broadcast(new Intent("broadcast.BROADCAST_MASTER_GIVEUP").putExtra("aReason", reason));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(net.garlezo.jarrivecore.util.ErrorMessages.getErrorMessage(reason)),
                dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void giveUpLeadsToTheSettingsThatCanMendIt() {
        // Codes -2 and -4 are the GPS or network source being switched off, which the phone's
        // location settings can fix.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", giveUpThenGoToSettings(-2).getAction());
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", giveUpThenGoToSettings(-4).getAction());
        // Code -1 leads to contact 1's settings, and -7, no location source chosen, leads to the
        // general settings with slot 0.
        Intent contact = giveUpThenGoToSettings(-1);
        assertEquals(SettingsActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(1, contact.getIntExtra("contact_id", -1));
        assertEquals(0, giveUpThenGoToSettings(-7).getIntExtra("contact_id", -1));
        // A give-up also stops the countdown service.
        assertEquals(MasterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void clicksOpenTheMatchingSettings() {
        // Each pair is a clicked view and the contact_id the settings intent must carry, with 0
        // meaning the general settings.
        int[][] clicks = {{R.id.tvContact1, 1}, {R.id.tvContact2, 2}, {R.id.ibSettings, 0}};
        for (int[] click : clicks) {
            activity.findViewById(click[0]).performClick();
            assertEquals(click[1], shadowOf(activity).getNextStartedActivity().getIntExtra("contact_id", -1));
        }
        // A call button opens the dialer on its contact's number.
        activity.findViewById(R.id.ibCallContact1).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's URI holds the number as its scheme-specific part, which is compared
        // here without the tel scheme.
        assertEquals("+33600000001", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void textsOfARunningCountdownSurviveARestart() {
        activity.findViewById(R.id.ivPlayStop).performClick();
        broadcast(new Intent("broadcast.BROADCAST_NEWSEND_SMS").putExtra("broadcast.BROADCAST_NEWSEND_CONTENT", "sent text"));
        // The first activity is fully destroyed, so the stop icon and the text shown below must
        // come from state kept outside that instance.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivityJ.class).setup().get();
        assertEquals(R.drawable.ic_stop, imageRes(R.id.ivPlayStop));
        // The last minute shows the text kept from before the restart.
        broadcast(new Intent("broadcast.BROADCAST_NEWTICK_START").putExtra("services.BROADCAST_NEWTICK_VARCOUNTDOWN", 1));
        assertEquals("sent text", text(R.id.tvSMSContent));
    }

    @Test
    public void noUsableContactOrPermissionShowsThePrompts() {
        // With number2 already empty, clearing number1 leaves no contact to text; GPS is turned
        // off as well and SMS is denied.
        prefs.edit().putString("number1", "").putBoolean("geolocgps", false).commit();
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        // Pausing and resuming is what makes the screen re-read preferences and permissions and
        // show the prompts.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibContactEmpty).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibSMSNoPerm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibGeolocNoPerm).getVisibility());
    }

    private void layOutAndClick(int id) {
        // The click needs real sizes to expand or collapse the label, and the 300 ms idle lets the
        // posted work finish before visibility is checked.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aContactIconExpandsAndCollapsesItsLabel() {
        layOutAndClick(R.id.ibContact1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvContact1).getVisibility());
        // Expanding contact 1 leaves contact 2's label hidden; a second click on the same icon
        // collapses it again.
        assertEquals(View.GONE, activity.findViewById(R.id.tvContact2).getVisibility());
        layOutAndClick(R.id.ibContact1);
        assertEquals(View.GONE, activity.findViewById(R.id.tvContact1).getVisibility());
    }
}
