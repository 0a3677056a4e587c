/*
 * Hosts one settings fragment in the content area and picks it on first creation. A nonzero
 * "contact_id" extra opens that contact's screen; otherwise the main screen opens, or the
 * permissions screen when a required permission is missing. Results reaching the activity are
 * passed to the fragment, and stopping the activity sends a local broadcast that preferences
 * changed.
 */
package net.garlezo.jarrive.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SettingsActivity extends AppCompatActivity {
	/**
	 * Fragment currently shown; it is set in onCreate and needed by onActivityResult.
	 */
	PermissionBaseFragment fragment;

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getDelegate().getSupportActionBar();
		if (null != actionBar)
			actionBar.setDisplayHomeAsUpEnabled(true);

		// A recreated activity keeps the screen that the fragment manager restored.
		if (null != savedInstanceState) {
			fragment = (PermissionBaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
			return;
		}

		final int contactID = getIntent().getIntExtra("contact_id", 0);

		if (0 == contactID) {
			// Any missing permission leads to the permissions screen, unless asked to ignore them
			boolean permDenied = false;
			// SMS and fine location are always checked, foreground service from API 28, and phone
			// state only on API 26 exactly; one denial is enough to show the permissions screen.
			if (!getIntent().getBooleanExtra("ignoreperm", false)) {
				final String smsPerm = android.Manifest.permission.SEND_SMS;
				final String locPerm = android.Manifest.permission.ACCESS_FINE_LOCATION;
				final String perms[] = { smsPerm, locPerm };

				for (int ix = 0; ix < perms.length; ++ix)
					permDenied |= (PackageManager.PERMISSION_DENIED == checkSelfPermission(perms[ix]));

				if (android.os.Build.VERSION_CODES.P <= android.os.Build.VERSION.SDK_INT) {
					final String fgPerm = android.Manifest.permission.FOREGROUND_SERVICE;
					permDenied |= (PackageManager.PERMISSION_DENIED == checkSelfPermission(fgPerm));
				}

				if (android.os.Build.VERSION_CODES.O == android.os.Build.VERSION.SDK_INT) {
					final String phonePerm = android.Manifest.permission.READ_PHONE_STATE;
					permDenied |= (PackageManager.PERMISSION_DENIED == checkSelfPermission(phonePerm));
				}
			}

			fragment = permDenied ? new PermissionsFragment() : new MainSettingsFragment();
		}
		else {
			fragment = new ContactSettingsFragment();

			final Bundle bundle = new Bundle();
			bundle.putInt("contact_id", contactID);
			fragment.setArguments(bundle);
		}

		// Runs only on first creation, because a recreated activity returns earlier.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public void onStop() {
		// Notify preferences have been updated
		Intent updated = new Intent("broadcast.BROADCAST_PREFERENCE_UPDATED");
		LocalBroadcastManager.getInstance(this).sendBroadcast(updated);

		super.onStop();
	}
}
