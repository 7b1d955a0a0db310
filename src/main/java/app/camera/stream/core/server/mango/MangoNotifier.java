package app.camera.stream.core.server.mango;

import android.content.Context;

// SKELETON: to be written by the Mangocam issue.
public class MangoNotifier {
    public volatile boolean videoEnabled;
    public volatile boolean audioEnabled;

    public MangoNotifier(Context context) {
    }

    public void close() {
    }
}
