package app.media.codec;

import android.hardware.Camera;

/**
 * Forwards each camera preview frame, with a microsecond timestamp, to the session's sink, and
 * keeps a smoothed preview frame rate.
 */
public final class PreviewFpsMeter implements Camera.PreviewCallback {
	public final CameraSession session;

	public PreviewFpsMeter(CameraSession session) {
		this.session = session;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		CameraControl.FrameSink frameSink = session.frameSink;
		if (frameSink != null) {
			frameSink.onFrame(data, System.nanoTime() / 1000L);
		}

		// A zero start time opens a new window. The frame that opens it starts the clock but is
		// not counted.
		if (session.fpsStartTime == 0) {
			session.fpsStartTime = System.currentTimeMillis();
			session.fpsFrameCount = 0;
		} else {
			session.fpsFrameCount++;
			if (session.fpsFrameCount == 50) {
				long now = System.currentTimeMillis();
				long elapsedTime = now - session.fpsStartTime;
				// For example, 50 frames in 2000 ms gives 25 fps.
				float fps = (float) session.fpsFrameCount / elapsedTime * 1000;
				if (session.fps == 0) session.fps = fps;
				else session.fps = (4 * session.fps + fps) / 5;
				session.fpsStartTime = 0;
			}
		}
	}
}
