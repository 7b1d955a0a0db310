package app.camera.ui.helpers;

import android.content.Intent;

import androidx.preference.Preference;

import com.ralvavio.adimov.camera.ui.HelpActivity;
import com.ralvavio.adimov.camera.ui.SettingsActivity.SettingsFragment;

/**
 * A click preference listener that handles clicking on the help option.
 */
public final class HelpPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment host;

    /**
     * HelpPreferenceListener constructor.
     *
     * @param host the activity or fragment where this preference
     *             change listener is used.
     */
    public HelpPreferenceListener(SettingsFragment host) {
        this.host = host;
    }

    /**
     * Called when a Preference has been clicked.
     *
     * @param preference the changed preference
     * @param newValue   the new value of the preference
     * @return true. This preference should always be persisted
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Both arguments are ignored, so any call opens HelpActivity.

        // Create an intent to open the help activity.
        Intent intent = new Intent(host.getContext(), HelpActivity.class);

        // Execute intent to open the help activity.
        host.startActivity(intent);

        // Always returns true, so this listener never blocks the preference change it is attached
        // to.
        return true;
    }
}
