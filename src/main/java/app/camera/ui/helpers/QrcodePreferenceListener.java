package app.camera.ui.helpers;

import android.content.Intent;

import androidx.preference.Preference;

import com.ralvavio.adimov.camera.ui.QrcodeActivity;
import com.ralvavio.adimov.camera.ui.SettingsActivity.SettingsFragment;

/**
 * A click preference listener that handles clicking on the session ID.
 */
public final class QrcodePreferenceListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment host;
    public final String sessionId;

    /**
     * QrcodePreferenceListener constructor.
     *
     * @param host the activity or fragment where this preference
     *             change listener is used.
     * @param sessionId the session ID.
     */
    public QrcodePreferenceListener(SettingsFragment host, String sessionId) {
        this.host = host;
        // The session ID is captured here, so a later change is not seen until a new listener is
        // built.
        this.sessionId = sessionId;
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
        // Create an intent to open the QR code activity.
        Intent intent = new Intent(host.getActivity(), QrcodeActivity.class);
        // QrcodeActivity must read the same "EXTRA_SESSION_ID" key. A null ID is passed through as
        // is.
        intent.putExtra("EXTRA_SESSION_ID", sessionId);

        // Execute intent to share the session ID.
        host.startActivity(intent);

        return true;
    }
}
