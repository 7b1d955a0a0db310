/*
 * The base for codec wrappers: a name taken from the runtime class for log tags, a listener, and a
 * frame queue capped at ten.
 */
package app.media.codec;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public abstract class FrameCodec {
	public final String name;

	public interface CodecListener {
	}

	public final CodecListener listener;

	public final BlockingQueue<Frame> frameQueue;

	public FrameCodec(CodecListener listener) {
		this.name = getClass().getSimpleName();
		this.listener = listener;
		frameQueue = new ArrayBlockingQueue<>(10);
	}
}
