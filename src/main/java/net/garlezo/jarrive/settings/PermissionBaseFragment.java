package net.garlezo.jarrive.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Receives shared-preference changes only between onStart() and onStop(), since the listener is registered
 * and removed there.
 */
abstract class PermissionBaseFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    final void requestPermissionIfNeeded(String permission, int requestCode) {
        // Requests only while denied. A granted permission produces no request and no result
        // callback.
        if (PackageManager.PERMISSION_DENIED == getContext().checkSelfPermission(permission)) {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    // Starts listening to preference changes when the fragment starts
    @Override
    public final void onStart() {
        super.onStart();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    // Stops listening to preference changes when the fragment stops
    @Override
    public final void onStop() {
        super.onStop();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
