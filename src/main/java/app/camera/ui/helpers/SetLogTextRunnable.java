/*
 * Carries a log text to the overlay fragment. The text is fixed at construction and shown when the
 * runnable runs, and null or empty text hides the line.
 */
package app.camera.ui.helpers;

import com.ralvavio.adimov.camera.ui.MainActivity;

public final class SetLogTextRunnable implements Runnable {
    public final MainActivity.CameraControls host;
    public final String logText;

    public SetLogTextRunnable(MainActivity.CameraControls host, String logText) {
        this.host = host;
        this.logText = logText;
    }

    @Override
    public final void run() {
        host.activity.overlayFragment.setLogText(logText);
    }
}
