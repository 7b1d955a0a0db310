package app.media.codec;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import app.camera.ui.helpers.PointComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The camera through android.hardware.Camera: NV21 preview frames go through PreviewFpsMeter to
 * frameSink. It previews on the screen's surface, or into a SurfaceSource without one.
 */
public class CameraSession implements CameraControl {
	public final String name = "CameraSession";
	public volatile FrameSink frameSink;
	public long fpsStartTime;
	public int fpsFrameCount;
	public volatile float fps;
	public Camera camera;
	public int cameraId;
	public Surface surface;
	public SurfaceSource source;
	public volatile boolean previewing;

	public CameraSession(FrameSink frameSink) {
		this.frameSink = frameSink;
	}

	@Override
	public boolean isRunning() {
		return previewing;
	}

	@Override
	public Surface getSurface() {
		return surface;
	}

	@Override
	public int getRotation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		return info.orientation;
	}

	@Override
	public Point getPreviewSize() {
		if (camera == null) return null;
		Camera.Size size = camera.getParameters().getPreviewSize();
		return new Point(size.width, size.height);
	}

	public int getFrameRate() {
		return camera.getParameters().getPreviewFrameRate();
	}

	/** Picks the camera's zoom ratio nearest to value (1 = no zoom). */
	@Override
	public void setZoom(float value) {
		Camera.Parameters params = camera.getParameters();
		if (!params.isZoomSupported()) return;
		List<Integer> ratios = params.getZoomRatios();
		int best = 0;
		for (int i = 1; i < ratios.size(); i++) {
			if (Math.abs(ratios.get(i) - value * 100) < Math.abs(ratios.get(best) - value * 100)) best = i;
		}
		params.setZoom(best);
		camera.setParameters(params);
	}

	@Override
	public float getZoom() {
		Camera.Parameters params = camera.getParameters();
		return params.isZoomSupported() ? params.getZoomRatios().get(params.getZoom()) / 100f : 1f;
	}

	@Override
	public void setFlash(boolean onOff) {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(onOff ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
	}

	@Override
	public boolean isFlashOn() {
		String mode = camera.getParameters().getFlashMode();
		return mode != null && !Camera.Parameters.FLASH_MODE_OFF.equals(mode);
	}

	public boolean isTorchOn() {
		return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}

	public boolean isAutoFocusOn() {
		String mode = camera.getParameters().getFocusMode();
		return Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(mode);
	}

	/** Restarts the preview at the given size. */
	@Override
	public void setSize(int width, int height) {
		boolean running = previewing;
		stopPreview();
		Camera.Parameters params = camera.getParameters();
		params.setPreviewSize(width, height);
		camera.setParameters(params);
		try {
			if (running) startPreview(surface);
		} catch (IOException x) {
			Log.e(name, "cannot restart the preview", x);
		}
	}

	/** The exposure compensation in EV. */
	@Override
	public float getExposure() {
		Camera.Parameters params = camera.getParameters();
		return params.getExposureCompensation() * params.getExposureCompensationStep();
	}

	public void setExposure(float exposure) {
		Camera.Parameters params = camera.getParameters();
		int index = Math.round(exposure / params.getExposureCompensationStep());
		params.setExposureCompensation(Math.max(params.getMinExposureCompensation(), Math.min(params.getMaxExposureCompensation(), index)));
		camera.setParameters(params);
	}

	/** Opens the camera; the preview size is width x height when the camera offers it. */
	@Override
	public void configure(int cameraId, int width, int height) throws IOException {
		close();
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException x) {
			throw new IOException("cannot open camera " + cameraId, x);
		}
		this.cameraId = cameraId;
		Camera.Parameters params = camera.getParameters();
		for (Camera.Size size : params.getSupportedPreviewSizes()) {
			if (size.width == width && size.height == height) params.setPreviewSize(width, height);
		}
		camera.setParameters(params);
	}

	/** Starts the preview on surface, or into the SurfaceSource when surface is null. */
	@Override
	public void startPreview(Surface surface) throws IOException {
		stopPreview();
		this.surface = surface;
		if (surface != null) {
			try {
				// Camera takes a bare Surface only through its hidden setPreviewSurface.
				Camera.class.getMethod("setPreviewSurface", Surface.class).invoke(camera, surface);
			} catch (ReflectiveOperationException x) {
				throw new IOException("cannot preview on the surface", x);
			}
		} else {
			if (source == null) source = new SurfaceSource();
			camera.setPreviewTexture(source.texture);
		}
		fpsStartTime = 0;
		camera.setPreviewCallback(new PreviewFpsMeter(this));
		camera.startPreview();
		previewing = true;
		if (Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
			camera.autoFocus(new AutoFocusLogger(this));
		}
	}

	@Override
	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
		previewing = false;
	}

	/** The camera's name, id and preview sizes in PointComparator order; null for no such camera. */
	public CameraInfo getInfo(int id) {
		if (id < 0 || id >= Camera.getNumberOfCameras()) return null;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
		Camera other = id == cameraId && camera != null ? camera : Camera.open(id);
		List<Point> sizes = new ArrayList<>();
		for (Camera.Size size : other.getParameters().getSupportedPreviewSizes()) {
			sizes.add(new Point(size.width, size.height));
		}
		if (other != camera) other.release();
		Collections.sort(sizes, PointComparator.INSTANCE);
		return new CameraInfo(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front camera" : "back camera", id, sizes);
	}

	@Override
	public void close() {
		stopPreview();
		if (camera != null) camera.release();
		camera = null;
		if (source != null) source.release();
		source = null;
	}
}
