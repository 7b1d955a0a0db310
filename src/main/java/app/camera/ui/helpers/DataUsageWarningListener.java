package app.camera.ui.helpers;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.ui.SettingsActivity;
import com.ralvavio.adimov.camera.ui.SettingsActivity.SettingsFragment;

/**
 * A preference change listener used to show a dialog if the user decides to stream video over 3G/4G.
 */
public final class DataUsageWarningListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment host;

    /**
     * DataUsageWarningListener constructor.
     *
     * @param host  the activity or fragment where this preference
     *              change listener is used.
     */
    public DataUsageWarningListener(SettingsFragment host) {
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
        // preference must be a SwitchPreferenceCompat, newValue a Boolean and host.getActivity() a
        // SettingsActivity, or these casts throw ClassCastException.
        SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) preference;
        SettingsActivity activity = (SettingsActivity) host.getActivity();

        // Warn about the data usage when the switch is turned off.
        if (switchPreference.isChecked() && !((Boolean) newValue)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.dialog_warning);
            builder.setMessage(R.string.warning_data_usage);
            builder.setPositiveButton(R.string.dialog_accept_button, null);
            // CancelDialogListener cancels rather than dismisses, so the cancel button goes
            // through the same cancel handling set below.
            builder.setNegativeButton(R.string.dialog_cancel_button, CancelDialogListener.INSTANCE);

            // Handle cancel events.
            builder.setOnCancelListener(new ResetCancelListener(switchPreference));
            builder.create().show();
        }

        // Returning true keeps the new value before the user answers. Only ResetCancelListener
        // receives the switch to act on a cancel.
        return true;
    }
}
