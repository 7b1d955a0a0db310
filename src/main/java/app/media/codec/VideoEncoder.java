package app.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 encoder of the camera frames, run by EncoderLoop. Frames are queued as semi-planar
 * YUV 4:2:0 with timestamps in microseconds from startTime.
 */
public class VideoEncoder extends FrameCodec {
	public static final String MIME_TYPE = "video/avc";

	public final MediaCodec codec;
	public ByteBuffer[] inputBuffers;
	public ByteBuffer[] outputBuffers;
	/** Set only when the screen is encoded; EncoderLoop then leaves frameQueue alone. */
	public volatile Surface inputSurface;
	/** csd-0 and csd-1 of the last output format. */
	public ByteBuffer csd0;
	public ByteBuffer csd1;

	public final int width;
	public final int height;
	public final int frameRate;
	public final int bitrate;
	/** Start in milliseconds of the System.nanoTime() clock. */
	public long startTime;
	public volatile Thread thread;
	private final byte[] frame;

	public VideoEncoder(CodecListener listener, int width, int height, int frameRate, int bitrate) throws IOException {
		super(listener);
		this.width = width;
		this.height = height;
		this.frameRate = frameRate;
		this.bitrate = bitrate;
		this.frame = new byte[width * height * 3 / 2];
		this.codec = MediaCodec.createEncoderByType(MIME_TYPE);
	}

	public void start(long startTime) {
		start(startTime, false);
	}

	/** With surface, the encoder reads the frames drawn on its inputSurface (the screen). */
	public void start(long startTime, boolean surface) {
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, surface ? MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
				: MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		if (surface) inputSurface = codec.createInputSurface();
		codec.start();
		if (!surface) inputBuffers = codec.getInputBuffers();
		outputBuffers = codec.getOutputBuffers();
		this.startTime = startTime;
		thread = new Thread(new EncoderLoop(this), name);
		thread.start();
	}

	/**
	 * Queues an NV21 camera frame (pts in microseconds of System.nanoTime()), its V/U pairs swapped to
	 * the encoder's U/V order. Dropped while the encoder is stopped or the queue is full.
	 */
	public void onFrame(byte[] nv21, long pts) {
		if (thread == null || nv21.length < frame.length) return;
		int ySize = width * height;
		System.arraycopy(nv21, 0, frame, 0, ySize);
		for (int i = ySize; i + 1 < frame.length; i += 2) {
			frame[i] = nv21[i + 1];
			frame[i + 1] = nv21[i];
		}
		frameQueue.offer(new Frame(frame, pts - startTime * 1000L));
	}

	public void close() {
		Thread thread = this.thread;
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException x) {
				Log.e(name, "stop encoding interrupted");
			}
			this.thread = null;
			codec.stop();
		}
		codec.release();
		if (inputSurface != null) inputSurface.release();
	}
}
