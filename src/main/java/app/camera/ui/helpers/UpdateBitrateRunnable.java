/*
 * Pushes a captured pair of bitrates to the overlay. The values are fixed at construction and
 * applied when the runnable runs.
 */
package app.camera.ui.helpers;

import com.ralvavio.adimov.camera.ui.MainActivity;

public final class UpdateBitrateRunnable implements Runnable {
    public final MainActivity.CameraControls host;
    public final int videoBitrate;
    public final int audioBitrate;

    public UpdateBitrateRunnable(MainActivity.CameraControls host,
                                 int videoBitrate, int audioBitrate) {
        this.host = host;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
    }

    @Override
    public final void run() {
        // The int rates widen to long, and the overlay prints them divided by 1000.
        host.activity.overlayFragment.setBitrateText(videoBitrate, audioBitrate);
    }
}
