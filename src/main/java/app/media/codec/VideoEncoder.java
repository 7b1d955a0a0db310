package app.media.codec;

import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;

// SKELETON: to be written by the live stream issue.
public class VideoEncoder extends FrameCodec {
    public MediaCodec codec;
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    public volatile Surface inputSurface;
    public ByteBuffer currentInput;
    public ByteBuffer currentOutput;

    public VideoEncoder(CodecListener listener) {
        super(listener);
    }
}
