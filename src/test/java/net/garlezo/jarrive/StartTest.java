/*
 * Launches the app the way a phone's launcher does, by resolving the launch intent of the package,
 * and checks three things: the application object is the app's own class, the first activity is
 * the welcome activity, and its first page shows the first welcome string.
 */
package net.garlezo.jarrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsFirstWelcomePage() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.garlezo.jarrive");
        // Resolving the class from the intent's component lets the manifest, not the test, pick
        // the launcher activity; a wrong manifest entry fails here or at the name assertion.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(activity.getApplication() instanceof mainApp123);
        assertEquals("net.garlezo.jarrive.welcome.WelcomeActivity", activity.getClass().getName());
        TextView text = activity.findViewById(R.id.tvWelcomeContent0);
        assertEquals(activity.getString(R.string.welcome0), text.getText().toString());
    }
}
