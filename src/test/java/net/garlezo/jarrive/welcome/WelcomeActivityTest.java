/*
 * Drives the welcome wizard under Robolectric, launched as the phone's launcher would start it. It
 * walks the pages with Next, checks the permission requests made by the pages that need them, and
 * checks how permission answers are stored as preferences and shown as icons. A wizard that has
 * already been finished, with its permissions granted, must forward straight to the main screen.
 */
package net.garlezo.jarrive.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.time.Duration;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.garlezo.jarrive.R;
import net.garlezo.jarrive.ui.MainActivityJ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private WelcomeActivity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast fails if the manifest's launcher is not the welcome activity, so every test
        // here also checks the launch entry.
        return (WelcomeActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(WelcomeActivity.class), launch).setup().get();
    }

    @Test
    public void nextWalksThePagesThenOpensTheMainScreen() throws Exception {
        WelcomeActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Button next = activity.findViewById(R.id.btn_next);
        // Seven pages, indexed 0 to 6, so six clicks on Next reach the last page, where the button
        // changes role.
        assertEquals(7, pager.getAdapter().getCount());
        for (int page = 1; page < 7; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals("Start", next.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_skip).getVisibility());
        // On the last page Next stores that the wizard should not show again, opens the main
        // screen, and finishes.
        next.performClick();

        assertFalse(prefs.getBoolean(activity.getString(R.string.PrefsKeyShowWelcome), true));
        assertEquals(MainActivityJ.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPermissionPageAtRestAsksForItsPermission() throws Exception {
        WelcomeActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Page 2 is the location permission page; the request is made only once the page is at
        // rest, not when it is selected.
        pager.setCurrentItem(2);
        // The pager scrolls frame by frame as it is drawn; nothing draws here, so step its frames.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Request code 0 is the location page, and code 1 is the SMS page used below.
        assertEquals(0, request.requestCode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbWelcome2).getVisibility());
    }

    @Test
    public void permissionResultsStoreTheirPreferencesAndIcons() throws Exception {
        WelcomeActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Jumping with smoothScroll false puts the page in place at once, so the result below is
        // applied to the matching page.
        pager.setCurrentItem(2, false);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs.getBoolean(activity.getString(R.string.PrefsKeyGeolocGPS), false));
        // One location grant turns on both the GPS and the network source.
        assertTrue(prefs.getBoolean(activity.getString(R.string.PrefsKeyGeolocNetwork), false));
        ImageView grant = activity.findViewById(R.id.ivWelcomeGrant2);
        assertEquals(R.drawable.ic_done, shadowOf(grant.getDrawable()).getCreatedFromResId());

        pager.setCurrentItem(3, false);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(prefs.getBoolean(activity.getString(R.string.PrefsKeySMS), true));
        // An SMS denial also turns off the foreground preference and shows the block icon on page
        // 3.
        assertFalse(prefs.getBoolean(activity.getString(R.string.PrefsKeyForeground), true));
        ImageView block = activity.findViewById(R.id.ivWelcomeGrant3);
        assertEquals(R.drawable.ic_block, shadowOf(block.getDrawable()).getCreatedFromResId());

        // The system won't explain this denial: the permission dialog leads to the app's details screen.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:net.garlezo.jarrive", details.getDataString());
    }

    @Test
    public void aFinishedWizardWithPermissionsGoesStraightToTheMainScreen() throws Exception {
        // Setting the flag marks the wizard as already done; with both permissions granted, the
        // launcher activity must not show any page.
        prefs.edit().putBoolean(app.getString(R.string.PrefsKeyShowWelcome), false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
        WelcomeActivity activity = launch();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivityJ.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
