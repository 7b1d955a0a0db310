package app.camera.stream.core.server;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

// SKELETON: to be written by the live stream issue.
public class StreamServer {
    public final int port;
    public volatile boolean videoEnabled;
    public volatile boolean audioEnabled;
    public volatile boolean muxerVideo;
    public volatile boolean muxerAudio;
    public volatile boolean muxerActive;

    public StreamServer(Context context, int port) throws IOException {
        this.port = port;
    }

    public void setOptions(SharedPreferences options) {
    }

    public boolean isStreamActive() {
        return false;
    }

    public void close() {
    }
}
