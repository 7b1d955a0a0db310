package app.media.codec;

import android.graphics.SurfaceTexture;

/**
 * The camera's preview target when no screen surface is given: an offscreen SurfaceTexture whose
 * new frames are counted under frameLock.
 */
public class SurfaceSource {
	public final Object frameLock = new Object();
	public final SurfaceTexture texture;
	public long frameCount;

	public SurfaceSource() {
		texture = new SurfaceTexture(0);
		texture.setOnFrameAvailableListener(new SurfaceFrameListener(this));
	}

	/** Called under frameLock for each frame the camera draws. */
	public void onNewFrame() {
		frameCount++;
	}

	public void release() {
		texture.release();
	}
}
