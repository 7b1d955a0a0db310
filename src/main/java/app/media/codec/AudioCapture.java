package app.media.codec;

import android.media.AudioRecord;

// SKELETON: to be written by the live stream issue.
public class AudioCapture {
    public final String name = "AudioCapture";
    public AudioRecord recorder;
    public byte[] buffer;
    public long startTime;
    public volatile boolean muted;
    public int gainShift;
    public FrameCodec.CodecListener listener;
}
