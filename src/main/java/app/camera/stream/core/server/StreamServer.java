package app.camera.stream.core.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP server of the live FLV stream on all interfaces: each GET of "/" gets, on its own thread,
 * the FLV header, the sequence headers and the Muxer's tags from the next key frame on.
 */
public class StreamServer implements Runnable {
    public static final String TAG = "StreamServer";

    public final int port;
    public final Context context;
    public volatile boolean videoEnabled;
    public volatile boolean audioEnabled;
    public volatile boolean muxerVideo;
    public volatile boolean muxerAudio;
    public volatile boolean muxerActive;
    /** The settings holding "pref_login" and "pref_password"; no login, no check. */
    public volatile SharedPreferences options;
    public final ServerSocket serverSocket;
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Thread thread = new Thread(this, TAG);

    public StreamServer(Context context, int port) throws IOException {
        this.context = context;
        this.port = port;
        serverSocket = new ServerSocket(port);
        thread.start();
    }

    public void setOptions(SharedPreferences options) {
        this.options = options;
    }

    /** True while a client is being served. */
    public boolean isStreamActive() {
        for (Client client : clients) {
            if (client.streaming) return true;
        }
        return false;
    }

    /**
     * Called by the Muxer for each tag of the live stream. A client starts at a key frame, and
     * gets each track's sequence header before that track's first tag and again when it changes.
     */
    public void writeTag(byte[] tag, boolean keyFrame, byte[] videoHeader, byte[] audioHeader) {
        boolean video = tag[0] == 9;
        for (Client client : clients) {
            if (!client.streaming || !(video ? client.video : client.audio)) continue;
            if (!client.started) {
                if (client.video && !keyFrame) continue;
                client.started = true;
                if (client.video) client.sendHeader(1, videoHeader);
                if (client.audio) client.sendHeader(4, audioHeader);
            }
            client.sendHeader(video ? 1 : 4, video ? videoHeader : audioHeader);
            if ((client.headers & (video ? 1 : 4)) != 0) client.queue.offer(tag);
        }
    }

    /** Stops listening (the port is free on return) and ends the clients. */
    public void close() {
        try {
            serverSocket.close();
            // a socket closed while accept blocks is released when the accepting thread returns
            thread.join();
        } catch (IOException | InterruptedException x) {
            Log.w(TAG, "cannot close the server socket", x);
        }
        for (Client client : clients) {
            client.close();
        }
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                client.thread.start();
            } catch (IOException x) {
                Log.d(TAG, "server socket closed: " + x.getMessage());
            }
        }
    }

    boolean authorized(String authorization) {
        SharedPreferences options = this.options;
        String login = options != null ? options.getString("pref_login", "") : "";
        if (login == null || login.isEmpty()) return true;
        String credentials = login + ":" + options.getString("pref_password", "");
        return ("Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).equals(authorization);
    }

    /** One HTTP client with the queue of the tags it has still to get. */
    public class Client implements Runnable {
        public final Socket socket;
        public final Thread thread = new Thread(this, TAG + " client");
        public final BlockingQueue<byte[]> queue = new ArrayBlockingQueue<>(500);
        public volatile boolean streaming;
        public boolean started;
        /** The tracks whose sequence header is queued, as FLV header flags. */
        public int headers;
        /** The sequence header last queued for each track, by its flag. */
        private final byte[][] sent = new byte[5][];
        public boolean video;
        public boolean audio;

        public Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String request = in.readLine();
                String authorization = null;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("authorization:")) authorization = line.substring(14).trim();
                }
                OutputStream out = new BufferedOutputStream(socket.getOutputStream());
                if (request == null || !request.startsWith("GET / ")) {
                    reply(out, "404 Not Found", "");
                } else if (!authorized(authorization)) {
                    reply(out, "401 Unauthorized", "WWW-Authenticate: Basic realm=\"SpyNet\"\r\n");
                } else if (!muxerActive) {
                    reply(out, "503 Service Unavailable", "");
                } else {
                    video = videoEnabled && muxerVideo;
                    audio = audioEnabled && muxerAudio;
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/x-flv\r\nCache-Control: no-cache\r\n"
                            + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(new byte[]{'F', 'L', 'V', 1, (byte) ((audio ? 4 : 0) | (video ? 1 : 0)), 0, 0, 0, 9, 0, 0, 0, 0});
                    out.flush();
                    streaming = true;
                    while (true) {
                        out.write(queue.take());
                        if (queue.isEmpty()) out.flush();
                    }
                }
            } catch (IOException | InterruptedException x) {
                Log.d(TAG, "client closed: " + x.getMessage());
            } finally {
                clients.remove(this);
                close();
            }
        }

        void sendHeader(int track, byte[] header) {
            if (header != null && !Arrays.equals(header, sent[track])) {
                queue.offer(header);
                headers |= track;
                sent[track] = header;
            }
        }

        private void reply(OutputStream out, String status, String headers) throws IOException {
            out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }

        public void close() {
            thread.interrupt();
            try {
                socket.close();
            } catch (IOException x) {
                Log.w(TAG, "cannot close the client", x);
            }
        }
    }
}
