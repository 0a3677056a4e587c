/*
 * Main settings screen inflated from the main preference XML, either at its root or at a nested
 * screen named by a "rootKey" argument. Turning a switch on triggers a permission request whose
 * request code identifies the switch, and a denied result turns that switch back off. onCreate
 * caches the preference keys used by both paths and copies the extra SMS text into its summary.
 */
package net.garlezo.jarrive.settings;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import net.garlezo.jarrive.R;
import net.garlezo.jarrivecore.util.LocationHelper;

public final class MainSettingsFragment extends PermissionBaseFragment {
	private String geolocGpsKey;
	private String geolocNetworkKey;
	private String foregroundKey;
	private String smsKey;
	private String smsExtraContentKey;

	@Override
	public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		for (int ix = 0; ix < grantResults.length; ++ix) {
			if (PackageManager.PERMISSION_DENIED == grantResults[ix]) {
				boolean showReason = shouldShowRequestPermissionRationale(permissions[ix]);
				// When Android will not show a rationale, the app's own permission dialog is shown
				// instead.
				if (!showReason)
					LocationHelper.showPermissionDialog(getContext());

				// Turn the matching switch back off
				String key;
				// The request code chosen in onSharedPreferenceChanged selects the switch: codes
				// 1, 2, 3 and 5 map to GPS, network, SMS and foreground, and any other code moves
				// on to the next result without changing a switch.
				switch(requestCode) {
				case 5: key = foregroundKey; break;
				case 1: key = geolocGpsKey; break;
				case 2: key = geolocNetworkKey; break;
				case 3: key = smsKey; break;
				default: continue;
				}

				final SwitchPreference pref = (SwitchPreference) findPreference(key);
				pref.setChecked(false);
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onNavigateToScreen(final PreferenceScreen preferenceScreen) {
		final MainSettingsFragment fragment = new MainSettingsFragment();
		final Bundle args = new Bundle();
		args.putString("rootKey", preferenceScreen.getKey());
		fragment.setArguments(args);

		getFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commit();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		geolocGpsKey = getString(R.string.PrefsKeyGeolocGPS);
		geolocNetworkKey = getString(R.string.PrefsKeyGeolocNetwork);
		foregroundKey = getString(R.string.PrefsKeyForeground);
		smsKey = getString(R.string.PrefsKeySMS);
		smsExtraContentKey = getString(R.string.PrefsKeySMSExtracContent);

		final Preference pref = findPreference(smsExtraContentKey);
		if (null != pref) {
			final EditTextPreference textPref = (EditTextPreference)pref;
			textPref.setSummary(textPref.getText());
		}
	}

	@Override
	public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
		// Arguments exist only for nested screens created by onNavigateToScreen, and they override
		// the rootKey passed in.
		if (null != getArguments()) {
			setPreferencesFromResource(R.xml.mainpreferences, getArguments().getString("rootKey"));
		}
		else {
			setPreferencesFromResource(R.xml.mainpreferences, rootKey);
		}
	}

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences aSharedPreferences, final String key) {
		final Object value = aSharedPreferences.getAll().get(key);

		// Only a Boolean true matches, so only switching an option on asks for a permission;
		// turning one off does nothing here.
		if (value.equals(true)) {
			if (key.equals(geolocGpsKey))
				requestPermissionIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION, 1);
			else if (key.equals(geolocNetworkKey))
				requestPermissionIfNeeded(Manifest.permission.ACCESS_COARSE_LOCATION, 2);
			else if ("rgeocode".equals(key)) {
				// INTERNET and FOREGROUND_SERVICE are requested only on API 28 and later.
				if (android.os.Build.VERSION_CODES.P <= android.os.Build.VERSION.SDK_INT)
					requestPermissionIfNeeded(Manifest.permission.INTERNET, 5);
			}
			else if (smsKey.equals(key))
				requestPermissionIfNeeded(Manifest.permission.SEND_SMS, 3);
			else if (foregroundKey.equals(key)) {
				if (android.os.Build.VERSION_CODES.P <= android.os.Build.VERSION.SDK_INT)
					requestPermissionIfNeeded(Manifest.permission.FOREGROUND_SERVICE, 5);
			}
		}
		else if (smsExtraContentKey.equals(key)) {
			final Preference pref = findPreference(key);
			pref.setSummary(value.toString());
		}
	}
}
