/*
 * Hosts the preference screen and gives static readers of the default shared preferences to the
 * rest of the app. StreamService and MainActivity read the settings through preferences(),
 * isAudioDisabled and getServerPort, while SettingsFragment attaches listeners that check or react
 * to edits. Values are stored only here; the running service picks them up itself.
 */
package com.ralvavio.adimov.camera.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.camera.common.NumberUtils;
import app.camera.ui.helpers.BatteryOptimizationListener;
import app.camera.ui.helpers.DataUsageWarningListener;
import app.camera.ui.helpers.HelpPreferenceListener;
import app.camera.ui.helpers.PortPreferenceValidator;
import app.camera.ui.helpers.QrcodePreferenceListener;
import app.camera.ui.helpers.WebsiteOpenListener;

import com.ralvavio.adimov.camera.R;

import java.util.Objects;

/**
 * The settings screen. The values are only stored here; the running service follows them.
 */
public class SettingsActivity extends AppCompatActivity {
    public static final int DEFAULT_PORT = 8080;

    /**
     * Audio counts as enabled when the key was never written.
     */
    public static boolean isAudioDisabled(Context context) {
        return preferences(context).getBoolean("pref_audio_disabled", false);
    }

    public static int getServerPort(Context context) {
        // The port is stored as a string by the preference screen; null is what an unset key
        // yields, and parseInt is given DEFAULT_PORT alongside it.
        return NumberUtils.parseInt(preferences(context).getString("pref_port", null), DEFAULT_PORT);
    }

    public static SharedPreferences preferences(Context context) {
        // Default preferences are the same file the preference screen writes, so these readers see
        // what the user set.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
        // Fails at once if the toolbar did not become the action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply closes this screen and returns to the one below it.
        finish();
        return true;
    }

    /**
     * The preferences of res/xml/preferences.xml with their listeners.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            // findPreference returns null for a key missing from the XML, and the chained call
            // would then throw.
            findPreference("pref_port").setOnPreferenceChangeListener(new PortPreferenceValidator(this));
            findPreference("pref_wifi_only").setOnPreferenceChangeListener(new DataUsageWarningListener(this));
            findPreference("pref_battery").setOnPreferenceChangeListener(new BatteryOptimizationListener(this));
            findPreference("pref_help").setOnPreferenceChangeListener(new HelpPreferenceListener(this));
            EditTextPreferences sessionId = findPreference("pref_session_id");
            // The listener is given the session ID as stored when the screen opens.
            sessionId.setOnPreferenceChangeListener(new QrcodePreferenceListener(this, sessionId.getText()));
            // Formats the summary with the stored ID, or with "" (not "%s" shown) before any is stored.
            sessionId.setText(sessionId.getText());
            findPreference("pref_website").setOnPreferenceChangeListener(new WebsiteOpenListener(this));
        }
    }
}
