/*
 * Wraps an AAC MediaCodec encoder with a worker thread. start builds an audio MediaFormat from the
 * bitrate, sample rate, channel count and maximum input size, then configures and starts the codec
 * and caches its buffer arrays. Only after that does it launch a thread running AacEncoderLoop on
 * this instance. close reverses this: it ends the thread, then stops the codec and clears the
 * cached arrays and bitrate.
 */
package app.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Call start to configure and start the codec. Closing interrupts and joins the loop thread
 * before stopping the codec.
 */
public class AacEncoder extends FrameCodec implements Closeable {
	public static final String AAC_MIME_TYPE = "audio/mp4a-latm";

	/**
	 * The AAC Main profile, passed to the codec through KEY_AAC_PROFILE.
	 */
	public static final int AAC_PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectMain;

	public final MediaCodec codec;

	public ByteBuffer[] inputBuffers;
	public ByteBuffer[] outputBuffers;

	public int bitrate;

	public volatile ByteBuffer pendingBuffer;

	public Thread thread;

	public AacEncoder(CodecListener listener) throws IOException {
		super(listener);
		this.codec = MediaCodec.createEncoderByType(AAC_MIME_TYPE);
	}

	public void start(int bitrate, int sampleRate, int numChannels, int maxBufferSize) {
		MediaFormat format = MediaFormat.createAudioFormat(AAC_MIME_TYPE, sampleRate, numChannels);

		format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxBufferSize);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, AAC_PROFILE);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();

		// The buffer arrays are fetched after codec.start and before the thread starts, so they
		// are set when the loop begins.
		inputBuffers = codec.getInputBuffers();
		outputBuffers = codec.getOutputBuffers();

		thread = new Thread(new AacEncoderLoop(this));

		thread.start();
		this.bitrate = bitrate;
	}



	@Override
	public void close() {
		// thread is null if start never ran or close has already run.
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException x) {
				// The interruption is only logged, and the codec is stopped anyway.
				Log.e(name, "stop encoding interrupted");
			}
			thread = null;
		}

		codec.stop();
		inputBuffers = null;
		outputBuffers = null;
		bitrate = 0;
	}
}
