package app.media.codec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * The microphone as mono 16-bit PCM, read in buffers of one AAC frame (1024 samples) by
 * AudioRecorderLoop on its own thread and handed to listener (the Muxer).
 */
public class AudioCapture {
	public static final int SAMPLE_RATE = 44100;

	public final String name = "AudioCapture";
	public final AudioRecord recorder;
	public final byte[] buffer = new byte[2048];
	/** Start in milliseconds of the System.nanoTime() clock; sample timestamps count from it. */
	public long startTime;
	public volatile boolean muted;
	public int gainShift;
	public FrameCodec.CodecListener listener;
	public Thread thread;

	public AudioCapture(FrameCodec.CodecListener listener) {
		this.listener = listener;
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4 * buffer.length));
	}

	public void start(long startTime) {
		this.startTime = startTime;
		recorder.startRecording();
		thread = new Thread(new AudioRecorderLoop(this), name);
		thread.start();
	}

	public void close() {
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException x) {
				Log.e(name, "stop recording interrupted");
			}
			thread = null;
		}
		recorder.release();
	}
}
