package app.media.codec;

import android.graphics.SurfaceTexture;

/**
 * On each new frame, calls source.onNewFrame while holding source.frameLock, then wakes every
 * thread waiting on that lock.
 */
public final class SurfaceFrameListener implements SurfaceTexture.OnFrameAvailableListener {
	public final SurfaceSource source;

	public SurfaceFrameListener(SurfaceSource source) {
		this.source = source;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (source.frameLock) {
			source.onNewFrame();
			source.frameLock.notifyAll();
		}
	}
}
