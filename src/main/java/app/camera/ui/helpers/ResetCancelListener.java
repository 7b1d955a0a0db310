package app.camera.ui.helpers;

import android.content.DialogInterface;

import androidx.preference.SwitchPreferenceCompat;

/**
 * A cancel listener that turns the switch back on when its warning is cancelled.
 */
public final class ResetCancelListener implements DialogInterface.OnCancelListener {
    public final SwitchPreferenceCompat switchPreference;

    public ResetCancelListener(SwitchPreferenceCompat switchPreference) {
        this.switchPreference = switchPreference;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switchPreference.setChecked(true);
    }
}
