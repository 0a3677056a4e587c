/*
 * Drives the settings activity under Robolectric through the screens its extras select. With
 * contact_id 0 or no extra and permissions missing, it shows the permission checkboxes; ignoreperm
 * shows the main settings; contact_id 1 or 2 shows that contact's screen. Every test builds the
 * activity with setup and idles the main looper before reading the shown fragment. Permission
 * requests are answered by replaying the last one recorded. Results pass through the default
 * shared preferences, which the tests read back after each click or result.
 */
package net.garlezo.jarrive.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import net.garlezo.jarrive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the activity writes, so a value stored by a click can be
     * asserted directly; Robolectric gives each test a fresh set.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private ActivityController<SettingsActivity> open(Intent intent) {
        // setup runs create, start, resume and the view steps, so the activity is ready to take
        // clicks when it is returned.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static PreferenceFragmentCompat shown(Activity activity) {
        // Fragment transactions are committed through the main looper, so without this idle the
        // lookup could return the previous fragment or null.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) ((SettingsActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Answers the last permission request as the system would. */
    private static void answer(Activity activity, int result) {
        // Replays the latest recorded request with a single result, so it only fits requests for
        // one permission; any earlier request that is still pending is never answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void missingPermissionsAreAskedThenTheSettingsOpen() {
        // Slot 0 with no permissions granted leads to the permission checkboxes rather than the
        // main settings.
        ActivityController<SettingsActivity> controller = open(new Intent(app, SettingsActivity.class).putExtra("contact_id", 0));
        SettingsActivity activity = controller.get();
        PreferenceFragmentCompat fragment = shown(activity);
        assertTrue(fragment instanceof PermissionsFragment);
        PreferenceCategory boxes = (PreferenceCategory) fragment.findPreference("rootpermissions");
        // The category holds the four checkboxes, one per permission the app can ask for.
        assertEquals(4, boxes.getPreferenceCount());

        CheckBoxPreference sms = (CheckBoxPreference) fragment.findPreference(app.getString(R.string.PrefsKeySMS));
        assertFalse(sms.isChecked());
        // Checking a box is what fires the request; the box itself is not stored until the answer
        // comes back.
        sms.setChecked(true);
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(prefs.getBoolean(app.getString(R.string.PrefsKeySMS), false));
        assertTrue(activity.isFinishing());
        // After a grant, the activity stores the preference, finishes, and starts itself again so
        // the screen is rebuilt with the new state.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        fragment.findPreference("prefsContinue").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Continue passes ignoreperm, which makes the next instance skip the permission screen
        // even though the other permissions are still missing.
        assertTrue(next.getBooleanExtra("ignoreperm", false));
        // A phone creates the next screen while this one is only paused.
        controller.pause();
        assertTrue(shown(open(next).get()) instanceof MainSettingsFragment);
        controller.stop().destroy();
    }

    @Test
    public void aDeniedPermissionUnchecksItsBox() {
        // Without extras the permission screen is shown as well, since no permission is granted in
        // this test.
        SettingsActivity activity = open(new Intent(app, SettingsActivity.class)).get();
        PreferenceFragmentCompat fragment = shown(activity);
        CheckBoxPreference location = (CheckBoxPreference) fragment.findPreference(app.getString(R.string.PrefsKeyGeolocGPS));
        location.setChecked(true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        // A denial reverts the box and keeps the activity open, unlike a grant, which finishes it.
        assertFalse(location.isChecked());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSwitchTurnedOnAsksItsPermissionAndADenialTurnsItOff() {
        // ignoreperm selects the main settings, where the same GPS key is a switch instead of a
        // checkbox.
        ActivityController<SettingsActivity> controller = open(new Intent(app, SettingsActivity.class).putExtra("ignoreperm", true));
        SettingsActivity activity = controller.get();
        PreferenceFragmentCompat fragment = shown(activity);
        SwitchPreference gps = (SwitchPreference) fragment.findPreference(app.getString(R.string.PrefsKeyGeolocGPS));
        gps.setChecked(true);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertFalse(gps.isChecked());

        // A nested screen opens in a new fragment rooted at it.
        fragment.onNavigateToScreen((PreferenceScreen) fragment.findPreference("prefsMore"));
        // Idling lets the transaction that swaps in the nested fragment commit before it is read.
        PreferenceFragmentCompat nested = shown(activity);
        assertEquals("prefsMore", nested.getPreferenceScreen().getKey());
        Preference extra = nested.findPreference(app.getString(R.string.PrefsKeySMSExtracContent));
        prefs.edit().putString(app.getString(R.string.PrefsKeySMSExtracContent), "On my way").commit();
        // The summary follows the stored text right after commit, without any extra idle or
        // refresh.
        assertEquals("On my way", extra.getSummary().toString());

        // Recreated, as on a rotation, the activity keeps the nested screen; back then shows one root screen.
        activity = controller.recreate().get();
        assertEquals("prefsMore", shown(activity).getPreferenceScreen().getKey());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // One fragment left means back popped the nested screen instead of stacking a second root
        // over it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aPickedContactIsStoredUnderItsSlotAndLeavingBroadcastsTheChange() {
        // The columns are the ones the contact screen reads, and the fake provider below answers
        // every query with this single row, whatever the URI or selection.
        MatrixCursor contacts = new MatrixCursor(new String[]{"data1", "display_name", "photo_thumb_uri"});
        contacts.addRow(new Object[]{"+33600000002", "Bob", null});
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return contacts; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        });
        // A one-element array lets the anonymous receiver record that a broadcast arrived.
        boolean[] updated = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { updated[0] = true; }
        }, new IntentFilter("broadcast.BROADCAST_PREFERENCE_UPDATED"));

        ActivityController<SettingsActivity> controller = open(new Intent(app, SettingsActivity.class).putExtra("contact_id", 2));
        SettingsActivity activity = controller.get();
        PreferenceFragmentCompat fragment = shown(activity);
        assertTrue(fragment instanceof ContactSettingsFragment);
        // Picking asks for the contacts permission first, then opens the phone's contact picker.
        fragment.findPreference(app.getString(R.string.PrefsKeyPick)).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The shadow grant keeps the app's recorded permission state in line with the answer
        // replayed next.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Request code 2 is the contact slot under test; the phone URI's last segment does not
        // matter, because the provider always returns Bob.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/7")));
        assertEquals("+33600000002", prefs.getString("number2", null));
        assertEquals("Bob", prefs.getString("name2", null));
        assertNotNull(prefs.getString("picture2", null));
        // Only slot 2's keys are written; slot 1 stays absent.
        assertFalse(prefs.contains("number1"));
        assertTrue(activity.isFinishing());

        // The change is broadcast on leaving the activity, and the idle is needed because
        // LocalBroadcastManager delivers through the main looper.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updated[0]);
    }

    @Test
    public void eraseClearsTheContact() {
        prefs.edit().putString("name1", "Alice").putString("number1", "+33600000001").commit();
        SettingsActivity activity = open(new Intent(app, SettingsActivity.class).putExtra("contact_id", 1)).get();
        shown(activity).findPreference(app.getString(R.string.PrefsKeyErase)).performClick();
        // Erase stores empty strings rather than removing the keys, so these reads return "" and
        // not the null default.
        assertEquals("", prefs.getString("name1", null));
        assertEquals("", prefs.getString("number1", null));
        assertTrue(activity.isFinishing());
    }
}
