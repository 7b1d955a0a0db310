package app.camera.ui.helpers;

import android.widget.Toast;

import androidx.preference.Preference;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.ui.SettingsActivity.SettingsFragment;

import app.camera.common.NumberUtils;

/**
 * A preference change listener used to validate the port number.
 */
public final class PortPreferenceValidator implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment host;

    /**
     * PortPreferenceValidator constructor.
     *
     * @param host the activity or fragment where this preference
     *             change listener is used.
     */
    public PortPreferenceValidator(SettingsFragment host) {
        this.host = host;
    }

    /**
     * Called when a Preference has been changed by the user. If the method returns false,
     * the state of the Preference will not be changed, and therefore will not be persisted.
     * This will stop any calls to [.onPreferenceTreeClick] for this Preference.
     * <p>
     * This method is called before the state of the Preference is about to be updated and before
     * the state is persisted.
     *
     * @param preference the changed Preference
     * @param newValue   the new value of the Preference. Expected to be of the type of this
     *                   Preference; for example, this value would be cast to a String if the type of this
     *                   Preference is EditTextPreference (android.R.attr#defaultValue).
     * @return whether the Preference should be updated
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a String, or the cast below throws.

        // Validate the port settings. Only from 1024 to 65535 are allowed.
        int port = NumberUtils.parseInt((String) newValue, 0);
        // Ports below 1024 are privileged and 65535 is the largest TCP port. Text that parseInt
        // maps to its default 0 fails here too. For example, "80" is rejected and "8080" is
        // accepted.
        if (port < 1024 || port > 65535) {
            Toast.makeText(host.getActivity(), String.format(host.getResources().getString(
                    R.string.error_invalid_range), preference.getTitle(), 1024, 65535), Toast.LENGTH_LONG).show();

            // Returning false keeps the previous value stored. The toast shows the allowed range
            // of 1024 to 65535.
            return false;
        } else {
            return true;
        }
    }
}
