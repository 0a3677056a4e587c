package net.garlezo.jarrive.settings;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.g;

/**
 * Receives shared-preference changes only between m() and n(), since the listener is registered
 * and removed there.
 */
abstract class PermissionBaseFragment extends g implements SharedPreferences.OnSharedPreferenceChangeListener {
    final void requestPermissionIfNeeded(String permission, int requestCode) {
        // Requests only while denied. A granted permission produces no request and no result
        // callback.
        if (-1 == i().checkSelfPermission(permission)) {
            a(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) { }

    // Starts listening to preference changes when the fragment starts
    @Override
    public final void m() {
        super.m();
        b().o().registerOnSharedPreferenceChangeListener(this);
    }

    // Stops listening to preference changes when the fragment stops
    @Override
    public final void n() {
        super.n();
        b().o().unregisterOnSharedPreferenceChangeListener(this);
    }
}
