/*
 * Runs a VideoEncoder's MediaCodec on a worker thread. On each pass, unless an input surface is
 * set, it takes a free input buffer and waits up to a second for a queued Frame. It copies the
 * frame's bytes and timestamp into that buffer. It then drains at most one output event: encoded
 * bytes go to the listener cast to Muxer, a buffer change refreshes the cached array, and a format
 * change caches csd-0 and csd-1. The loop ends on interrupt, on an oversized frame or on any
 * exception.
 */
package app.media.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public final class EncoderLoop implements Runnable {
	public final VideoEncoder encoder;

	public EncoderLoop(VideoEncoder encoder) {
		this.encoder = encoder;
	}

	@Override
	public void run() {
		// Drops frames queued before the loop began, so they are never encoded.
		encoder.frameQueue.clear();

		while (!Thread.currentThread().isInterrupted()) {
			try {
				// feed queued frames to the codec

				if (encoder.inputSurface == null) {
					// The timeout is in microseconds; a negative index means no buffer is free,
					// and the pass goes straight to output.
					int inputBufferIndex = encoder.codec.dequeueInputBuffer(1000);

					if (inputBufferIndex >= 0) {
						ByteBuffer inputBuffer = encoder.inputBuffers[inputBufferIndex];
						inputBuffer.clear();

						// wait for a new frame
						Frame frame = encoder.frameQueue.poll(1, TimeUnit.SECONDS);
						if (frame == null) Log.v(encoder.name, "cannot get the frame, the queue is empty");

						if (frame == null) {
							Log.e(encoder.name, "timeout reading from the queue");
							// An empty submission hands the dequeued buffer back to the codec, so
							// it is not held.
							encoder.codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
						} else {
							byte[] frameData = frame.data;
							if (frameData != null) {
								if (frameData.length > inputBuffer.capacity()) {
									Log.e(encoder.name, "insufficient buffer size (" + inputBuffer.capacity() + "), data length is " + frameData.length);
									// An oversized frame ends the whole loop, not just this frame.
									break;
								}

								inputBuffer.put(frameData);
								encoder.codec.queueInputBuffer(inputBufferIndex, 0, frameData.length, frame.timestamp, 0);
							} else {
								Log.w(encoder.name, "null frame received");
								encoder.codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
							}
						}
					}
				}

				// apply encoded data

				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				int outputBufferIndex = encoder.codec.dequeueOutputBuffer(bufferInfo, 1000);

				if (outputBufferIndex >= 0) {
					ByteBuffer outputBuffer = encoder.outputBuffers[outputBufferIndex];

					// The bytes are copied out before releaseOutputBuffer, because the codec may
					// reuse the buffer once it is released.
					byte[] data = new byte[bufferInfo.size];
					outputBuffer.position(bufferInfo.offset);
					outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
					outputBuffer.get(data, 0, bufferInfo.size);
					encoder.codec.releaseOutputBuffer(outputBufferIndex, false);

					if (encoder.listener != null)
						((Muxer) encoder.listener).onEncodedPacket(encoder, data, bufferInfo);
				} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					encoder.outputBuffers = encoder.codec.getOutputBuffers();
					Log.d(encoder.name, "output buffers changed");
				} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat format = encoder.codec.getOutputFormat();

					// cache codec configuration data

					encoder.csd0 = format.getByteBuffer("csd-0");
					encoder.csd1 = format.getByteBuffer("csd-1");

					Log.i(encoder.name, "output format changed to " + format.toString());

					if (encoder.listener != null)
						((Muxer) encoder.listener).onFormatChanged(encoder, format);
				}

			} catch (InterruptedException x) {
				// poll throws this if the thread is interrupted while waiting for a frame.
				Log.v(encoder.name, "encoder loop interrupted");
				break;
			} catch (Exception x) {
				Log.e(encoder.name, "unexpected exception while encoding", x);
				break;
			}
		}

		Log.d(encoder.name, "encoder loop stopped");
	}
}
