/*
 * Runnable that makes the camera controls visible and, when a fade fragment exists, marks it
 * active.
 */
package app.camera.ui.helpers;

import com.ralvavio.adimov.camera.ui.MainActivity;

public final class ShowControlsRunnable implements Runnable {
    public final MainActivity.CameraControls host;

    public ShowControlsRunnable(MainActivity.CameraControls host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.activity.controlsFragment.setControlsVisible(true);
        // The fade fragment may be null, and then activation is skipped.
        if (host.activity.fadeFragment != null) {
            host.activity.fadeFragment.setActive(true);
        }
    }
}
