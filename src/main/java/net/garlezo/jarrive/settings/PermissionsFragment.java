/*
 * Shows a settings screen that lists, as unchecked boxes, the runtime permissions the app still
 * lacks, and asks the system for a permission when the user ticks its box. onCreate reads the
 * preference keys from resources and builds the boxes. The base class forwards preference changes
 * to onSharedPreferenceChanged, which maps a key to a permission and a request code.
 * onRequestPermissionsResult maps that code back: on denial it unticks the box, and on grant it
 * saves the flag and restarts SettingsActivity. A "prefsContinue" entry restarts SettingsActivity
 * with the "ignoreperm" extra set.
 */
package net.garlezo.jarrive.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import net.garlezo.jarrive.R;
import net.garlezo.jarrivecore.util.LocationHelper;

public final class PermissionsFragment extends PermissionBaseFragment implements Preference.OnPreferenceClickListener {
    /**
     * Preference keys read from string resources in onCreate. The change and result callbacks
     * compare against them or look them up, so they are null until onCreate runs.
     */
    private String foregroundKey, gpsKey, internetKey, networkKey, phoneStateKey, smsExtraContentKey, smsKey;

    /**
     * Adds a box only when the permission is currently denied, so
     * permissions already granted never appear. The last argument is a preference key string from
     * the caller, passed on unchanged.
     */
    private static void addPermissionPreference(Context context, PreferenceCategory preferenceCategory, String permission, int title, String content) {
        CheckBoxPreference checkBoxPreference;
        if (PackageManager.PERMISSION_DENIED == context.checkSelfPermission(permission)) {
            checkBoxPreference = new CheckBoxPreference(context);
            checkBoxPreference.setTitle(title);
            checkBoxPreference.setKey(content);
            checkBoxPreference.setChecked(false);
            // The box starts unchecked. Ticking it writes true under its key, which reaches
            // onSharedPreferenceChanged and starts the permission request.
            preferenceCategory.addPreference(checkBoxPreference);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent intent;
        SharedPreferences.Editor editor;
        // Requests from requestPermissionIfNeeded carry one permission each, so this loop normally
        // sees one entry. An empty result array, as when the request is interrupted, skips the
        // loop entirely.
        for (int i = 0; i < grantResults.length; i++) {
            if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                String key = "";
                // The dialog is shown only when the system won't explain the denied permission.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    LocationHelper.showPermissionDialog(getContext());
                }
                // Maps the request code back to the box's key; for example, code 3 gives smsKey.
                // Any other code jumps to the next entry through continue, so no box is unticked.
                switch (requestCode) {
                    case 1:
                        key = gpsKey;
                        break;
                    case 2:
                        key = networkKey;
                        break;
                    case 3:
                        key = smsKey;
                        break;
                    case 5:
                        key = foregroundKey;
                        break;
                    case 6:
                        key = internetKey;
                        break;
                    case 7:
                        key = phoneStateKey;
                        break;
                    default:
                        continue;
                }
                ((CheckBoxPreference) findPreference(key)).setChecked(false);
            } else {
                // On grant, the flag is written to the default shared preferences instead. Codes 1
                // and 2 share a branch, so granting either location permission sets both the GPS
                // and the network flags.
                editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                switch (requestCode) {
                    case 1:
                    case 2:
                        editor.putBoolean(getString(R.string.PrefsKeyGeolocGPS), true);
                        editor.putBoolean(getString(R.string.PrefsKeyGeolocNetwork), true);
                        break;
                    case 3:
                        editor.putBoolean(getString(R.string.PrefsKeySMS), true);
                        break;
                    case 5:
                        editor.putBoolean(getString(R.string.PrefsKeyForeground), true);
                        break;
                    case 6:
                        editor.putBoolean(getString(R.string.PrefsKeyInternet), true);
                        break;
                    case 7:
                        editor.putBoolean(getString(R.string.PrefsKeyPhoneState), true);
                        break;
                }
                editor.apply();
                // The current activity is finished and SettingsActivity is started anew, so the
                // screen is rebuilt and a box whose permission is now granted is not added again.
                intent = new Intent(getContext(), SettingsActivity.class);
                getActivity().finish();
                startActivity(intent);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onNavigateToScreen(PreferenceScreen preferenceScreen) {
        // Opens a nested PreferenceScreen by putting a new PermissionsFragment in this fragment's
        // container. The screen's key is passed as "rootKey" for onCreatePreferences, and the back
        // stack entry lets Back return here.
        PermissionsFragment permissionsFragment = new PermissionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rootKey", preferenceScreen.getKey());
        permissionsFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(getId(), permissionsFragment).addToBackStack(null).commit();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The keys must be set before the lookups below and before any preference-change or
        // permission callback, all of which compare against them.
        this.gpsKey = getString(R.string.PrefsKeyGeolocGPS);
        this.networkKey = getString(R.string.PrefsKeyGeolocNetwork);
        this.foregroundKey = getString(R.string.PrefsKeyForeground);
        this.phoneStateKey = getString(R.string.PrefsKeyPhoneState);
        this.smsKey = getString(R.string.PrefsKeySMS);
        this.smsExtraContentKey = getString(R.string.PrefsKeySMSExtracContent);
        this.internetKey = getString(R.string.PrefsKeyInternet);

        // The summary shows the field's current text; onSharedPreferenceChanged keeps it up to
        // date after that.
        final EditTextPreference editTextPreference = (EditTextPreference) findPreference(this.smsExtraContentKey);
        if (editTextPreference != null) {
            editTextPreference.setSummary(editTextPreference.getText());
        }

        // PreferenceFragmentCompat.onCreate has already called onCreatePreferences, so the XML is
        // loaded and this category can be found.
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("rootpermissions");
        // These three arrays run in parallel: index i pairs a permission, a title and a key. All
        // must keep the same length.
        String[] permission = new String[]{"android.permission.SEND_SMS", "android.permission.ACCESS_FINE_LOCATION", "android.permission.INTERNET"};
        int[] title = new int[]{R.string.szUIPrefsSendSMS, R.string.szUIPrefsHeaderGeolocation, R.string.szUIPrefsInternetAsk};
        String[] content = new String[]{this.smsKey, this.gpsKey, this.internetKey};
        Context context = getContext();

        for (int i = 0; i < permission.length; i++) {
            addPermissionPreference(context, preferenceCategory, permission[i], title[i], content[i]);
        }
        // FOREGROUND_SERVICE is offered only on API 28 (P) and above, and READ_PHONE_STATE only on
        // exactly API 26 (O).
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            addPermissionPreference(context, preferenceCategory, "android.permission.FOREGROUND_SERVICE", R.string.szUIPrefsForegroundAsk, this.foregroundKey);
        }
        if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT) {
            addPermissionPreference(context, preferenceCategory, "android.permission.READ_PHONE_STATE", R.string.szUIPrefsPhoneStateAsk, this.phoneStateKey);
        }
        // This fragment handles the continue entry's click in onPreferenceClick.
        findPreference("prefsContinue").setOnPreferenceClickListener(this);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // When the arguments are non-null, their "rootKey" value takes precedence over the parameter.
        if (null != getArguments()) {
            setPreferencesFromResource(R.xml.permissionspreferences, getArguments().getString("rootKey"));
        } else {
            setPreferencesFromResource(R.xml.permissionspreferences, rootKey);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Only the continue entry acts here. Returning false reports the click as not handled.
        if ("prefsContinue".equals(preference.getKey())) {
            Intent intent = new Intent(getContext(), SettingsActivity.class);
            intent.putExtra("ignoreperm", true);
            getActivity().finish();
            startActivity(intent);
        }
        return false;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String permission;
        int requestCode;
        // The value is read as a plain Object because the keys hold different types: booleans for
        // the boxes and a string for the SMS extra content.
        Object o = sharedPreferences.getAll().get(key);
        // Only a change to true asks for a permission; unticking a box never revokes one.
        if (o.equals(Boolean.TRUE)) {

            if (key.equals(this.gpsKey)) {
                permission = "android.permission.ACCESS_FINE_LOCATION";
                requestCode = 1;
            } else if (key.equals(this.networkKey)) {
                permission = "android.permission.ACCESS_COARSE_LOCATION";
                requestCode = 2;
            } else if ("rgeocode".equals(key)) {
                if (Build.VERSION_CODES.P > Build.VERSION.SDK_INT) return;
                permission = "android.permission.INTERNET";
                requestCode = 6;
            } else if (this.smsKey.equals(key)) {
                permission = "android.permission.SEND_SMS";
                requestCode = 3;
            } else if (this.foregroundKey.equals(key)) {
                if (Build.VERSION_CODES.P > Build.VERSION.SDK_INT) return;
                permission = "android.permission.FOREGROUND_SERVICE";
                requestCode = 5;
            } else if (this.phoneStateKey.equals(key)) {
                permission = "android.permission.READ_PHONE_STATE";
                requestCode = 7;
            } else
                return;
            // These request codes must match the cases in onRequestPermissionsResult.
            requestPermissionIfNeeded(permission, requestCode);
        } else if (this.smsExtraContentKey.equals(key) && null != findPreference(key)) {
            // A change to the extra-content key only refreshes that field's summary with the new
            // text.
            findPreference(key).setSummary(o.toString());
        }
    }
}
