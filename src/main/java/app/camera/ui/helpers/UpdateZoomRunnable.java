/*
 * Applies a captured zoom factor to the overlay's zoom line when run, through the overlay's zoom
 * format string.
 */
package app.camera.ui.helpers;

import com.ralvavio.adimov.camera.ui.MainActivity;

public final class UpdateZoomRunnable implements Runnable {
    public final MainActivity.CameraControls host;
    public final float zoom;

    public UpdateZoomRunnable(MainActivity.CameraControls host, float zoom) {
        this.host = host;
        this.zoom = zoom;
    }

    @Override
    public final void run() {
        host.activity.overlayFragment.setZoomText(zoom);
    }
}
