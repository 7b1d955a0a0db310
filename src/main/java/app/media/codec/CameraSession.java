package app.media.codec;

import android.graphics.Point;
import android.view.Surface;

// SKELETON: to be written by the stream service issue.
public class CameraSession implements CameraControl {
    public final String name = "CameraSession";
    public volatile FrameSink frameSink;
    public long fpsStartTime;
    public int fpsFrameCount;
    public volatile float fps;

    @Override public boolean isRunning() { return false; }
    @Override public Surface getSurface() { return null; }
    @Override public int getRotation() { return 0; }
    @Override public Point getPreviewSize() { return null; }
    @Override public void setZoom(float value) { }
    @Override public float getZoom() { return 0; }
    @Override public void setFlash(boolean onOff) { }
    @Override public boolean isFlashOn() { return false; }
    @Override public void setSize(int width, int height) { }
    @Override public float getExposure() { return 0; }
    @Override public void configure(int cameraId, int width, int height) { }
    @Override public void startPreview(Surface surface) { }
    @Override public void stopPreview() { }
    @Override public void close() { }
}
