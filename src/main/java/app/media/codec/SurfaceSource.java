package app.media.codec;

// SKELETON: to be written by the stream service issue.
public class SurfaceSource {
    public final Object frameLock = new Object();

    public void onNewFrame() {
    }
}
