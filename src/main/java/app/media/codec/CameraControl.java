/*
 * Defines a camera source. configure picks the camera and size, and startPreview and stopPreview
 * drive preview onto a Surface. FrameSink receives raw frame bytes with a presentation time.
 */
package app.media.codec;

import android.graphics.Point;
import android.view.Surface;

import java.io.Closeable;
import java.io.IOException;

public interface CameraControl extends Closeable {

  public interface FrameSink {
    public void onFrame(byte[] data, long pts);
  }

  public boolean isRunning();

  public Surface getSurface();

  public int getRotation();

  public Point getPreviewSize();

  public void setZoom(float value);

  public float getZoom();

  public void setFlash(boolean onOff);

  public boolean isFlashOn();

  public void setSize(int width, int height);

  public float getExposure();

  public void configure(int cameraId, int width, int height) throws IOException;

  public void startPreview(Surface surface) throws IOException;

  public void stopPreview();

  /**
   * Redeclared without IOException, so callers can close without catching it.
   */
  @Override
  public void close();
}
