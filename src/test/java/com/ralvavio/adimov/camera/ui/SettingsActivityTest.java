/*
 * Robolectric tests that drive the settings screen by hand: each test calls open() to build
 * SettingsActivity through setup() and take its SettingsFragment from the settings container.
 * Entries are then clicked by key through click(), which idles the main looper so that dialogs,
 * toasts and started intents exist before the assertions run. Stored values are read back through
 * SettingsActivity.preferences(), the same store the screen writes to. A test that needs a stored
 * value writes it before open(). Started activities are taken from the activity's shadow one at a
 * time, so each check consumes the intent it reads.
 */
package com.ralvavio.adimov.camera.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import com.ralvavio.adimov.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Set only by open(); JUnit builds a new instance for every test, so each test starts without
     * them.
     */
    SettingsActivity activity;
    SettingsActivity.SettingsFragment fragment;

    SharedPreferences prefs() {
        return SettingsActivity.preferences(RuntimeEnvironment.getApplication());
    }

    void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    Preference click(String key) {
        Preference preference = fragment.findPreference(key);
        preference.performClick();
        // Runs the work the click posted to the main looper, such as showing a dialog or starting
        // an activity, so the assertions after it see the state that follows the click.
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    void keys(PreferenceGroup group, List<String> keys) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Recurses into groups such as categories and adds only leaf keys, so group keys never
            // appear and the list follows the screen's top-to-bottom order.
            if (p instanceof PreferenceGroup) keys((PreferenceGroup) p, keys); else keys.add(p.getKey());
        }
    }

    @Test
    public void showsEveryEntryAndThePortSummary() {
        open();
        List<String> keys = new ArrayList<>();
        keys(fragment.getPreferenceScreen(), keys);
        assertEquals(Arrays.asList("pref_port", "pref_login", "pref_password", "pref_audio_disabled", "pref_wifi_only",
                "pref_battery", "pref_screen_saver", "pref_mango_enabled", "pref_mango_server", "pref_session_id",
                "pref_website", "pref_help"), keys);
        assertEquals("Port 8080", fragment.findPreference("pref_port").getSummary());
        // With no session stored, the summary is the empty string, not null.
        assertEquals("", fragment.findPreference("pref_session_id").getSummary());
        assertEquals("Settings", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Up navigation must finish the activity.
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void portKeepsValidValuesAndRefusesOthers() {
        open();
        // Each pair is the typed text, then the value expected in storage. A refused entry keeps
        // the previous row's value: after 1024, typing 1023 leaves 1024, and after 65535, typing
        // 65536 leaves 65535. The accepted range is therefore 1024 to 65535 inclusive.
        String[][] cases = {{"8080", "8080"}, {"80", "8080"}, {"abc", "8080"}, {"1024", "1024"}, {"1023", "1024"},
                {"65535", "65535"}, {"65536", "65535"}};
        for (String[] c : cases) {
            // Cleared every round, so an accepted value leaves the latest toast null instead of
            // showing the previous round's error.
            ShadowToast.reset();
            click("pref_port");
            AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) editor.findViewById(android.R.id.edit)).setText(c[0]);
            editor.getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], prefs().getString("pref_port", null));
            assertEquals("Port " + c[1], fragment.findPreference("pref_port").getSummary());
            // The error toast appears exactly when the typed text differs from what ends up
            // stored.
            assertEquals(c[0].equals(c[1]) ? null : "Server port must be a number from 1024 to 65535.",
                    ShadowToast.getTextOfLatestToast());
        }
        assertEquals(65535, SettingsActivity.getServerPort(activity));
        // Writing past the screen's check shows that getServerPort falls back to 8080 when the
        // stored text isn't a number.
        prefs().edit().putString("pref_port", "abc").commit();
        assertEquals(8080, SettingsActivity.getServerPort(activity));
    }

    @Test
    public void mobileDataWarnsAndCancelTurnsItBackOn() {
        open();
        // The switch starts on, so this first click turns it off and raises the mobile-data
        // warning; confirming is what leaves it off.
        SwitchPreferenceCompat wifiOnly = (SwitchPreferenceCompat) click("pref_wifi_only");
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifiOnly.isChecked());
        click("pref_wifi_only");
        assertTrue(wifiOnly.isChecked());
        // Turning it back on opens no new dialog: the latest dialog is still the confirmed
        // warning.
        assertSame(warning, ShadowDialog.getLatestDialog());
        for (int cancel = 0; cancel < 2; cancel++) {
            click("pref_wifi_only");
            warning = (AlertDialog) ShadowDialog.getLatestDialog();
            // The first round cancels with the negative button and the second with back. Both must
            // close the dialog and leave the switch and the stored value on.
            if (cancel == 0) warning.getButton(Dialog.BUTTON_NEGATIVE).performClick(); else warning.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(warning.isShowing());
            assertTrue(wifiOnly.isChecked());
            assertTrue(prefs().getBoolean("pref_wifi_only", false));
        }
    }

    @Test
    public void batteryEntryOpensTheRequestOrTheList() {
        open();
        click("pref_battery");
        // The exemption isn't granted yet, so the entry asks the system for this package's
        // exemption; getNextStartedActivity also removes the intent it returns.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:com.ralvavio.adimov.camera", request.getDataString());
        // Once the package is exempt, the same entry opens the general optimization list instead.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        click("pref_battery");
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void lockedEntriesOpenTheirScreensWithoutAnEditor() {
        // Stored before open(), so the entry's summary is filled in when the screen is built.
        prefs().edit().putString("pref_session_id", "sess-42").commit();
        open();
        assertEquals("sess-42", fragment.findPreference("pref_session_id").getSummary());
        click("pref_help");
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click("pref_session_id");
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("sess-42", qr.getStringExtra("EXTRA_SESSION_ID"));
        click("pref_website");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.mangocam.com/", web.getDataString());
        // None of these entries opened an editor dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Makes startActivity throw when no activity resolves the intent, so the second website
        // click starts nothing and ends in the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click("pref_website");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app can open this web page.", ShadowToast.getTextOfLatestToast());
    }
}
