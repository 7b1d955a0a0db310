/*
 * Reads raw PCM audio in a loop until the thread is interrupted or an exception occurs. Each full
 * buffer is given a timestamp, then either zeroed when muted or scaled by gainShift when it holds
 * 16-bit samples. The buffer then goes to the listener, which is cast to Muxer.
 */
package app.media.codec;

import android.media.AudioFormat;
import android.util.Log;

public class AudioRecorderLoop implements Runnable {
	public final AudioCapture capture;

	public AudioRecorderLoop(AudioCapture capture) {
		this.capture = capture;
	}

	@Override
	public void run() {
		Log.d(capture.name, "recorder loop started");

		while (!Thread.interrupted()) {
			try {

				// read sound samples
				int read = capture.recorder.read(capture.buffer, 0, capture.buffer.length);
				// nanoTime / 1000 is in microseconds, and startTime is multiplied by 1000, so
				// startTime is taken in milliseconds.
				long timestamp = System.nanoTime() / 1000L - capture.startTime * 1000L;

				// Short reads are dropped, and nothing is sent for them.
				if (read == capture.buffer.length) {
					if (capture.muted) {
						for (int i = 0; i < read; i++)
							capture.buffer[i] = 0;
					} else {
						// adjust volume

						if (capture.gainShift != 0 && capture.recorder.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
							for (int i = 0; i < read; i += 2) {
								// Builds a little-endian sample with the high byte sign-extended.
								// For example, bytes 0x00, 0x40 give 16384; with gainShift 1 that
								// becomes 32768 and is clamped to 32767.
								int val = ((capture.buffer[i + 1] << 8) | (capture.buffer[i] & 0xFF));

								if (capture.gainShift > 0) val = val << capture.gainShift;
								else val = val >> -capture.gainShift;
								if (val > Short.MAX_VALUE) val = Short.MAX_VALUE;
								else if (val < Short.MIN_VALUE) val = Short.MIN_VALUE;

								capture.buffer[i] = (byte) (val & 0xFF);
								capture.buffer[i + 1] = (byte) ((val & 0xFFFF) >> 8);
							}
						}
					}

					// handle sound data
					if (capture.listener != null) ((Muxer) capture.listener).onAudioSamples(capture.buffer, timestamp);
				}
			} catch (Exception x) {
				Log.e(capture.name, "unexpected exception while recording", x);
				break;
			}
		}

		Log.d(capture.name, "recorder loop stopped");
	}
}
