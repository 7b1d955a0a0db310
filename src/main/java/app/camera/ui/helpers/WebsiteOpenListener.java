package app.camera.ui.helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.preference.Preference;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.ui.SettingsActivity.SettingsFragment;

/**
 * A click preference listener that opens the MangoCam website.
 */
public final class WebsiteOpenListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment host;

    /**
     * WebsiteOpenListener constructor.
     *
     * @param host the activity or fragment where this preference
     *             change listener is used.
     */
    public WebsiteOpenListener(SettingsFragment host) {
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
        // Open the MangoCam website.
        Uri uri = Uri.parse("https://www.mangocam.com/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without any app to handle the URL, the launch throws ActivityNotFoundException, and a
        // toast is shown instead of crashing.
        try {
            host.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(host.getActivity(), R.string.error_show_url, Toast.LENGTH_LONG).show();
        }

        // Both arguments are ignored, and true is returned whether or not the page opened.
        return true;
    }
}
