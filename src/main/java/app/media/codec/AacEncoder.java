package app.media.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Call start2 to configure and start the codec. Closing interrupts and joins the loop thread
 * before stopping the codec.
 */
public class AacEncoder extends FrameCodec implements Closeable {
	public static final String AAC_MIME_TYPE = "audio/mp4a-latm";

	public static final String AAC_FORMAT_PROPERTY = "aac-profile";

	public static final int AAC_AAC_PROFILE = 1;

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

	public void start2(int bitrate, int sampleRate, int numChannels, int maxBufferSize) {
		MediaFormat format = MediaFormat.createAudioFormat(AAC_MIME_TYPE, sampleRate, numChannels);

		format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxBufferSize);
		format.setInteger(AAC_FORMAT_PROPERTY, AAC_AAC_PROFILE);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();

		inputBuffers = codec.getInputBuffers();
		outputBuffers = codec.getOutputBuffers();

		thread = new Thread(new AacEncoderLoop(this));

		thread.start();
		this.bitrate = bitrate;
	}



	@Override
	public void close() {
		// thread is null if start2 never ran or close has already run.
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException x) {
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
