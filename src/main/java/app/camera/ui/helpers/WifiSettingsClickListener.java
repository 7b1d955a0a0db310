package app.camera.ui.helpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ralvavio.adimov.camera.ui.MainActivity;

/**
 * A click listener that launches the WiFi Settings View.
 */
public final class WifiSettingsClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    /**
     * WifiSettingsClickListener constructor.
     *
     * @param activity the activity where the listener is set.
     */
    public WifiSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * This hook is called when a dialog's button has been clicked. If the clicked button was one of
     * the dialog's builtin buttons (either BUTTON_POSITIVE, BUTTON_NEGATIVE, or BUTTON_NEUTRAL)
     * then the dialog is automatically dismissed.
     *
     * @param dialog the dialog that received the click.
     * @param which  the button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dialog and which are ignored, so every button wired to this listener opens the system
        // Wi-Fi settings. The app's activity stays in the back stack.
        // Start the WiFi configuration activity.
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
