/*
 * Builds the emulated device every service test starts from, then reads the service's output back.
 * start registers a camera with two preview sizes and four zoom ratios, installs encoder lambdas
 * for H.264 and AAC and a paced microphone source, picks a free port, writes the settings and
 * creates StreamService. It returns only once the video encoder thread waits for frames. frames
 * then feeds preview frames whose bytes all equal k, and get, tag and video read the FLV stream
 * back over HTTP and check that each video tag carries frame k.
 */
package com.ralvavio.adimov.camera.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.preference.PreferenceManager;

import com.ralvavio.adimov.camera.H264Clip;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The device of the service tests: camera, H.264 and AAC codecs, microphone, settings. */
class Rig {
    /**
     * PCM chunks the audio encoder lambda received, in order, cleared at each start; a
     * synchronized list, so appends from the codec lambda and reads from a test need no locking of
     * their own.
     */
    static final List<byte[]> pcm = Collections.synchronizedList(new ArrayList<>());
    static org.robolectric.android.controller.ServiceController<StreamService> service;
    /**
     * Receives the 13 bytes get reads right after a 200 response. Since it is shared, each get
     * overwrites the previous one.
     */
    static final byte[] header = new byte[13];
    /**
     * Microphone samples repeated in this order, so encoded PCM can be matched against a known
     * pattern.
     */
    static final short[] SAMPLES = {20000, -20000, 100};
    /** Real H.264 (a test pattern) from the video codec instead of the units that carry k. */
    static boolean realH264;

    /**
     * settings are key/value pairs in the form set takes.
     */
    static StreamService start(Object... settings) throws Exception {
        pcm.clear();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        // Extends the camera's parameter string with a 176x144 current preview size, 320x240 and
        // 176x144 as supported sizes, and zoom ratios in hundredths, so 1.0x, 1.5x, 2.0x and 3.0x.
        p.unflatten(p.flatten() + ";preview-size=176x144;preview-size-values=320x240,176x144;zoom-supported=true;max-zoom=3;zoom-ratios=100,150,200,300");
        // Released before the service opens camera 0 for itself.
        camera.release();
        // frame k: SPS, PPS (they carry the frame's size) and an IDR slice when k % 4 == 1, else a
        // P slice; the units carry k
        ShadowMediaCodec.addEncoder("video/avc", realH264 ? H264Clip.encoder(176, 144) : new CodecConfig(115200, 64, (in, out) -> {
            // Empty input produces no output unit at all.
            if (!in.hasRemaining()) return;
            byte k = in.get(0);
            // Worked size: a 176x144 frame is 38016 bytes and 38016 >> 10 = 37, while a 240x320
            // frame gives 115200 >> 10 = 112. A change of frame size therefore changes the SPS and
            // PPS bytes a viewer receives.
            byte size = (byte) (in.remaining() >> 10);
            if (k % 4 == 1) out.put(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, size, 0, 0, 0, 1, 0x68, -50, size});
            // The slice is a start code, a type byte, then k twice; for k = 2 it is
            // 0,0,0,1,0x41,2,2.
            out.put(new byte[]{0, 0, 0, 1, (byte) (k % 4 == 1 ? 0x65 : 0x41), k, k});
        }));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new CodecConfig(2048, 64, (in, out) -> {
            byte[] b = new byte[in.remaining()];
            in.get(b);
            pcm.add(b);
            // Every audio input yields the same two-byte output unit, whatever its content.
            out.put(new byte[]{0x21, 0x10});
        }));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The 20 ms sleep per read paces the capture thread instead of letting it spin.
                sleep(20);
                // Writes 16-bit samples low byte first, taking SAMPLES[i / 2 % 3]. Bytes 0-1 carry
                // 20000, bytes 2-3 carry -20000 and bytes 4-5 carry 100, then the cycle repeats.
                for (int i = 0; i < size; i += 2) {
                    short s = SAMPLES[i / 2 % 3];
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        // Binding port 0 lets the OS pick a free port; closing it again leaves that port for the
        // service to bind.
        ServerSocket free = new ServerSocket(0);
        free.close();
        // pref_port is appended last, so it overrides any pref_port the caller passed, because a
        // later put in the same editor wins.
        settings = Arrays.copyOf(settings, settings.length + 2);
        settings[settings.length - 2] = "pref_port";
        settings[settings.length - 1] = "" + free.getLocalPort();
        set(settings);
        // Only onCreate is driven; tests then reach the service through its fields and its binder.
        service = Robolectric.buildService(StreamService.class).create();
        StreamService s = service.get();
        // the encoder loop waits for frames (it drops those queued before it runs)
        await(() -> s.muxer.videoEncoder.thread.getState() == Thread.State.TIMED_WAITING);
        return s;
    }

    static void stop() {
        // Calling stop twice, or without a start, does nothing because service is nulled.
        if (service != null) service.destroy();
        service = null;
    }

    /**
     * settings alternate key and value. A Boolean value is stored with putBoolean and anything
     * else is cast to String, so numbers must be passed as strings, as the port is. commit returns
     * only after the write, unlike apply.
     */
    static void set(Object... settings) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1] instanceof Boolean) e.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
            else e.putString((String) settings[i], (String) settings[i + 1]);
        }
        e.commit();
    }

    /** A binder of another "process": asInterface gives the proxy on it. */
    static IBinder remote(IBinder local) {
        // A new Binder has no attached interface, so asInterface finds no local object and builds
        // a proxy. Every transaction is forwarded to local with the same code, data and reply.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * The argument follows the interface token: a String is written with writeString, anything
     * else must be a Double. readException rethrows an exception the service put into reply, such
     * as the SecurityException for a wrong token.
     */
    static void transact(IBinder binder, int code, String token, Object arg) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(token);
        if (arg instanceof String) data.writeString((String) arg);
        else data.writeDouble((Double) arg);
        binder.transact(code, data, reply, 0);
        reply.readException();
    }

    static void module(StreamService s, String name) throws Exception {
        // Sends the module name with transaction code 2; the tests use it to rebuild Recorder or
        // StreamServer, and an unknown name changes nothing.
        transact(s.binder, 2, "com.ralvavio.adimov.camera.services.IStreamService", name);
    }

    /** Camera frames k = from..to, each filled with k. */
    static void frames(StreamService s, int from, int to) {
        for (int k = from; k <= to; k++) {
            // 176*144*3/2 = 38016 bytes, one YUV 4:2:0 frame at the 176x144 preview size. The
            // encoder lambda reads its first byte as k, so a k above 127 wraps when cast to byte.
            byte[] frame = new byte[176 * 144 * 3 / 2];
            Arrays.fill(frame, (byte) k);
            shadowOf(s.camera.camera).invokePreviewCallback(frame);
            // Gives the encoder thread time between frames.
            sleep(5);
        }
    }

    /** GETs "/" with the given Authorization value; returns the body after a 200, else the status. */
    static Object get(StreamService s, String authorization) throws IOException {
        Socket socket = new Socket("127.0.0.1", s.server.port);
        // A 5 s read timeout makes a stalled stream fail the test instead of hanging it.
        socket.setSoTimeout(5000);
        socket.getOutputStream().write(("GET / HTTP/1.1\r\nHost: cam\r\n" + (authorization != null ? "Authorization: " + authorization + "\r\n" : "") + "\r\n").getBytes());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // DataInputStream.readLine reads bytes up to the line end. The following loop skips header
        // lines until the empty line that ends them.
        String status = in.readLine();
        while (!in.readLine().isEmpty()) ;
        // Callers tell the outcomes apart by type: a String status line for anything but 200,
        // otherwise the stream.
        if (!status.contains(" 200 ")) return status;
        // The FLV body starts with a 9-byte file header and a 4-byte previous-tag-size, 13 bytes
        // in all, so the returned stream sits at the first tag.
        in.readFully(header);
        assertEquals("FLV", new String(header, 0, 3));
        return in;
    }

    /**
     * Reads one whole FLV tag together with its trailing 4-byte size field. The 11 header bytes
     * come first, and bytes 1..3 give the data size big-endian; then come that many data bytes and
     * 4 more. For example, size bytes 0,0,12 give a 27-byte array.
     */
    static byte[] tag(DataInputStream in) throws IOException {
        byte[] tag = new byte[11];
        in.readFully(tag);
        tag = Arrays.copyOf(tag, 15 + ((tag[1] & 255) << 16 | (tag[2] & 255) << 8 | tag[3] & 255));
        in.readFully(tag, 11, tag.length - 11);
        return tag;
    }

    /** The next video tag, checked to carry frame k. */
    static byte[] video(DataInputStream in, int k) throws IOException {
        // Non-video tags (type byte other than 9), such as audio tags, are read and dropped.
        byte[] tag = tag(in);
        while (tag[0] != 9) tag = tag(in);
        // Expected tag data for frame 1 is 0x17, packet type 1, composition time 0, a 4-byte
        // length of 3, then 0x65,1,1. Frame 2 gives 0x27 ... 0x41,2,2. The trailing 4-byte size is
        // cut off before the comparison.
        assertEquals(Arrays.toString(new byte[]{(byte) (k % 4 == 1 ? 0x17 : 0x27), 1, 0, 0, 0, 0, 0, 0, 3, (byte) (k % 4 == 1 ? 0x65 : 0x41), (byte) k, (byte) k}),
                Arrays.toString(Arrays.copyOfRange(tag, 11, tag.length - 4)));
        return tag;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, 10 ms apart (about 5 s), and stops early once the condition is
        // true. The final check evaluates the condition once more and fails the test if it still
        // doesn't hold.
        for (int i = 0; i < 500 && !condition.call(); i++) sleep(10);
        assertEquals(true, condition.call());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException x) {
            // Restores the interrupt flag so callers can still see it; the sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }
}
