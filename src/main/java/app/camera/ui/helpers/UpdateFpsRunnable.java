/*
 * Applies a captured frame rate to the overlay when run; a rate of zero or below hides the frame
 * rate line.
 */
package app.camera.ui.helpers;

import com.ralvavio.adimov.camera.ui.MainActivity;

public final class UpdateFpsRunnable implements Runnable {
    public final MainActivity.CameraControls host;
    public final float fps;

    public UpdateFpsRunnable(MainActivity.CameraControls host, float fps) {
        this.host = host;
        this.fps = fps;
    }

    @Override
    public final void run() {
        host.activity.overlayFragment.setFpsText(fps);
    }
}
