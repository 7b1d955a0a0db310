package app.media.codec;

import android.media.MediaCodec;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Feeds the queued PCM through pendingBuffer to the AAC codec and hands its output and format to
 * the Muxer, until interrupted or an error occurs.
 */
public final class AacEncoderLoop implements Runnable {
	public final AacEncoder encoder;

	public AacEncoderLoop(AacEncoder encoder) {
		this.encoder = encoder;
	}

	@Override
	public void run() {
		Muxer muxer = (Muxer) encoder.listener;
		long timestamp = 0;
		encoder.pendingBuffer = null;

		while (!Thread.currentThread().isInterrupted()) {
			try {
				// take the next samples; a part that didn't fit the codec's buffer stays pending
				if (encoder.pendingBuffer == null) {
					Frame frame = encoder.frameQueue.poll(10, TimeUnit.MILLISECONDS);
					if (frame != null) {
						encoder.pendingBuffer = ByteBuffer.wrap(frame.data);
						timestamp = frame.timestamp;
					}
				}

				ByteBuffer pending = encoder.pendingBuffer;
				if (pending != null) {
					int inputBufferIndex = encoder.codec.dequeueInputBuffer(1000);
					if (inputBufferIndex >= 0) {
						ByteBuffer inputBuffer = encoder.inputBuffers[inputBufferIndex];
						inputBuffer.clear();
						int size = Math.min(inputBuffer.remaining(), pending.remaining());
						inputBuffer.put(pending.array(), pending.position(), size);
						pending.position(pending.position() + size);
						encoder.codec.queueInputBuffer(inputBufferIndex, 0, size, timestamp, 0);
						if (!pending.hasRemaining()) encoder.pendingBuffer = null;
					}
				}

				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				int outputBufferIndex = encoder.codec.dequeueOutputBuffer(bufferInfo, 1000);

				if (outputBufferIndex >= 0) {
					ByteBuffer outputBuffer = encoder.outputBuffers[outputBufferIndex];
					byte[] data = new byte[bufferInfo.size];
					outputBuffer.position(bufferInfo.offset);
					outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
					outputBuffer.get(data, 0, bufferInfo.size);
					encoder.codec.releaseOutputBuffer(outputBufferIndex, false);
					if (muxer != null) muxer.onEncodedPacket(encoder, data, bufferInfo);
				} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					encoder.outputBuffers = encoder.codec.getOutputBuffers();
				} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					if (muxer != null) muxer.onFormatChanged(encoder, encoder.codec.getOutputFormat());
				}
			} catch (InterruptedException x) {
				break;
			} catch (Exception x) {
				Log.e(encoder.name, "unexpected exception while encoding", x);
				break;
			}
		}

		Log.d(encoder.name, "encoder loop stopped");
	}
}
