package app.camera.ui.helpers;

import com.ralvavio.adimov.camera.ui.MainActivity;

/**
 * Shows the camera controls, then reactivates the fade fragment when one exists; a null fade
 * fragment is skipped.
 */
public final class ShowControlsRunnable implements Runnable {
    public final MainActivity.CameraControls host;

    public /* synthetic */ ShowControlsRunnable(MainActivity.CameraControls host) {
        this.host = host;
    }

    @Override
    public final void run() {
        MainActivity.CameraControls controls = this.host;
        controls.activity.controlsFragment.setControlsVisible(true);
        if (controls.activity.fadeFragment != null) {
            controls.activity.fadeFragment.setActive(true);
        }
    }
}
