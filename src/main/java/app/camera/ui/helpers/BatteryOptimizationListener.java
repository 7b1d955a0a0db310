package app.camera.ui.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.preference.Preference;

import com.ralvavio.adimov.camera.ui.SettingsActivity.SettingsFragment;

/**
 * A preference change listener used to set if the application can
 * ignore battery optimizations.
 */
public final class BatteryOptimizationListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment host;

    /**
     * BatteryOptimizationListener constructor.
     *
     * @param host the activity or fragment where this preference
     *             change listener is used.
     */
    public BatteryOptimizationListener(SettingsFragment host) {
        this.host = host;
    }

    /**
     * Called when a Preference has been changed by the user.
     *
     * @param preference the changed preference
     * @param newValue   the new value of the preference
     * @return true. This preference should always be persisted
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The battery optimization query and both settings actions exist only from API 23. On
        // older versions nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = host.requireActivity().getPackageName();
            PowerManager pm = (PowerManager) host.requireActivity()
                    .getSystemService(Context.POWER_SERVICE);
            // An app that is already exempt gets the general list. Otherwise the request dialog is
            // shown, which needs the "package:" URI naming this app.
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                Uri uri = Uri.parse("package:" + packageName);
                intent.setData(uri);
            }

            host.requireActivity().startActivity(intent);
        }

        // True is returned even if the user declines, so the preference keeps the new value.
        return true;
    }
}
