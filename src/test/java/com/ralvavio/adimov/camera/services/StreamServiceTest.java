/*
 * Exercises StreamService through its binder, both directly and through an AIDL proxy built on
 * Rig.remote. It also covers module restarts, lock order, preference switches, callbacks, zoom and
 * teardown. Module restarts go through transaction code 2, whose interface token must equal TOKEN.
 * Transaction 17 takes a double and, going by the assertions, scales the zoom by it. Each test
 * starts the service with Rig.start and the @After method destroys it.
 */
package com.ralvavio.adimov.camera.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.os.RemoteException;

import app.media.codec.Muxer;
import app.network.monitor.IStreamService;
import app.network.monitor.StreamCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StreamServiceTest {
    @After
    public void stop() {
        Rig.stop();
    }

    /**
     * The service checks this descriptor on every transaction and rejects a different one with
     * SecurityException.
     */
    private static final String TOKEN = "com.ralvavio.adimov.camera.services.IStreamService";

    private static IStreamService proxy(StreamService s) {
        // Wrapping s.binder in Rig.remote makes asInterface build a proxy, so every call goes
        // through Parcel marshalling.
        IStreamService proxy = IStreamService.IStreamServiceStub.asInterface(Rig.remote(s.binder));
        assertTrue(proxy instanceof IStreamService.IStreamServiceStub.IStreamServiceProxy);
        return proxy;
    }

    @Test
    public void startsCameraModulesNotificationAndAnswersThroughTheProxy() throws Exception {
        StreamService s = Rig.start();
        // The service runs in the foreground with notification id 314159 on the "default" channel.
        assertEquals(314159, shadowOf(s).getLastForegroundNotificationId());
        assertEquals("default", shadowOf(s).getLastForegroundNotification().getChannelId());
        IStreamService p = proxy(s);
        StreamService.StreamServiceBinder b = s.binder;
        // These are the status and state values right after start; after destroy both read 0.
        assertEquals(3, p.getStatus());
        assertEquals(1, p.getState());
        assertEquals(s.server.port, p.getStreamPort());
        assertEquals(new Point(176, 144), p.getPreviewSize());
        assertEquals("back camera", p.getStreamInfo(0).name);
        // Sizes come in ascending order, the reverse of the preview-size-values Rig put into the
        // parameters.
        assertEquals("[Point(176, 144), Point(320, 240)]", p.getStreamInfo(0).sizes.toString());
        // Transaction 17 with 2.0 takes the zoom from 1.0 to 2.0, one of the configured ratios.
        Rig.transact(p.asBinder(), 17, TOKEN, 2.0);
        assertEquals(2f, p.getZoom(), 0);
        p.setExposure(1f);
        assertEquals(1f, p.getBrightness(), 0);
        p.setMuted(true);
        assertTrue(s.muxer.audioCapture.muted);
        // A new resolution rebuilds the encoder at width 320 while the muxer stays active.
        p.setResolution(320, 240);
        assertEquals(new Point(320, 240), p.getPreviewSize());
        assertEquals(320, s.muxer.videoEncoder.width);
        assertTrue(s.muxer.isActive());
        // A null preview surface leaves the state at 1.
        p.setPreviewSurface(null);
        assertEquals(1, p.getState());
        assertEquals(b.getBitrate(), p.getBitrate());
        assertEquals(b.getFrameRate(), p.getFrameRate());
        // Every boolean getter must give the same answer through the proxy as on the binder
        // itself.
        boolean[] local = {b.isAutoFocusOn(), b.isFlashOn(), b.isMangoEnabled(), b.isRecording(), b.isServerStarted(), b.isStreamActive(), b.isTorchOn()};
        boolean[] remote = {p.isAutoFocusOn(), p.isFlashOn(), p.isMangoEnabled(), p.isRecording(), p.isServerStarted(), p.isStreamActive(), p.isTorchOn()};
        assertEquals(java.util.Arrays.toString(local), java.util.Arrays.toString(remote));
        // A wrong token surfaces as SecurityException through Rig.transact's readException.
        assertThrows(SecurityException.class, () -> Rig.transact(s.binder, 2, "other", "Recorder"));
        Object server = s.server, muxer = s.muxer;
        // An unknown module name must leave both server and muxer untouched.
        Rig.module(s, "Nothing");
        assertSame(server, s.server);
        assertSame(muxer, s.muxer);
        // Rig registers camera 0 only, so index 1 has no stream info.
        assertNull(p.getStreamInfo(1));
    }

    @Test
    public void streamServerRetriesATakenPortThenCopiesTheMuxerFlags() throws Exception {
        StreamService s = Rig.start();
        int port = s.server.port;
        // Closing the server and binding its port in the test makes the restart unable to bind.
        s.server.close();
        ServerSocket taken = new ServerSocket(port);
        long start = System.currentTimeMillis();
        // The restart keeps trying for at least 200 ms before failing with RemoteException. It
        // shows the error toast and leaves server null.
        assertThrows(RemoteException.class, () -> Rig.module(s, "StreamServer"));
        assertTrue(System.currentTimeMillis() - start >= 200);
        assertEquals(s.getString(com.ralvavio.adimov.camera.R.string.error_server_not_started), ShadowToast.getTextOfLatestToast());
        assertNull(s.server);
        taken.close();
        // With the port free again, the restart binds the same port, and the new server copies the
        // muxer's video, audio and active flags.
        Rig.module(s, "StreamServer");
        assertEquals(port, s.server.port);
        assertTrue(s.server.muxerVideo && s.server.muxerAudio && s.server.muxerActive && s.server.videoEnabled && s.server.audioEnabled);
    }

    @Test
    public void recorderRestartWaitingForAServerRestartHoldsNoMuxerLock() throws Exception {
        StreamService s = Rig.start();
        // The recorder restart runs on its own thread because it must block on serverLock.
        Thread recorder = new Thread(() -> {
            try {
                Rig.module(s, "Recorder");
            } catch (Exception x) {
                throw new AssertionError(x);
            }
        });
        // Stands for the step of a server restart that takes muxerLock; it can only finish if
        // nobody else holds muxerLock.
        Thread serverRestartsMuxerStep = new Thread(() -> {
            synchronized (s.muxerLock) {
            }
        });
        synchronized (s.serverLock) { // a server restart on another thread is under way
            recorder.start();
            // BLOCKED means the recorder waits to enter a monitor, here the serverLock this thread
            // holds.
            Rig.await(() -> recorder.getState() == Thread.State.BLOCKED);
            serverRestartsMuxerStep.start();
            // If the blocked recorder held muxerLock, this thread could not finish within 2 s and
            // a real restart would deadlock.
            serverRestartsMuxerStep.join(2000);
            assertFalse(serverRestartsMuxerStep.isAlive());
        }
        // Releasing serverLock lets the recorder finish within 5 s.
        recorder.join(5000);
        assertFalse(recorder.isAlive());
    }

    @Test
    public void mangoFollowsItsSwitchAndRecorderTheAudioSwitch() throws Exception {
        StreamService s = Rig.start();
        assertNull(s.mango);
        // Committing the preference alone creates mango, so the service acts on preference
        // changes.
        Rig.set("pref_mango_enabled", true);
        assertTrue(s.mango != null && s.binder.isMangoEnabled());
        Muxer old = s.muxer;
        // Disabling audio builds a new muxer, stops the old one and clears the audio flags on both
        // server and mango.
        Rig.set("pref_audio_disabled", true);
        assertNotSame(old, s.muxer);
        assertFalse(old.isActive());
        assertFalse(s.server.muxerAudio || s.server.audioEnabled || s.mango.audioEnabled);
        assertTrue(s.muxer.isActive() && s.server.muxerActive);
        // Set by hand so the Recorder restart can be seen to recompute the flag from the
        // audio-less muxer.
        s.server.muxerAudio = true;
        Rig.module(s, "Recorder");
        assertFalse(s.server.muxerAudio);
        // Switching the preference off destroys mango.
        Rig.set("pref_mango_enabled", false);
        assertNull(s.mango);
    }

    @Test
    public void callbacksGetFpsAndZoomLocallyAndThroughTheProxy() throws Exception {
        StreamService s = Rig.start();
        List<String> local = new ArrayList<>(), remote = new ArrayList<>();
        // The local callback is registered on the binder directly, before the zoom factor is
        // applied.
        s.binder.registerCallback(new Events(local));
        // A factor of 1.5 from zoom 1.0 lands exactly on the 1.5 ratio.
        s.binder.setFactor(1.5);
        Events events = new Events(remote);
        // The remote callback reaches Events through a proxy on Rig.remote, so each event is
        // marshalled.
        proxy(s).registerCallback(new StreamCallback.StreamCallbackStub.StreamCallbackProxy(Rig.remote(events)));
        // 51 frames and a second of main-looper time let the service report a frame rate.
        Rig.frames(s, 1, 51);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Rig.transact(s.binder, 17, TOKEN, 2.0);
        // The local list holds only the first zoom event. The remote one gets fps and then zoom
        // 3.0, which is 1.5 times the 2.0 of transaction 17. Bitrate entries are stripped so only
        // fps and zoom are compared.
        assertEquals("[zoom 1.5]", local.toString());
        assertEquals("[fps " + s.camera.fps + ", zoom 3.0]", remote.toString().replaceAll(", bitrate [0-9]+", ""));
        assertTrue(s.camera.fps > 0);
    }

    @Test
    public void smallPinchStepsBuildUpAndPinchingBackActsAtOnce() throws Exception {
        StreamService s = Rig.start();
        // Twenty steps of 1.03 multiply to about 1.81, yet zoom 2.0 is expected, so small steps
        // build up rather than being dropped one by one.
        for (int i = 0; i < 20; i++) s.binder.setFactor(1.03);
        assertEquals(2.0f, s.binder.getZoom(), 0);
        // After a large factor, 0.8 must bring the zoom straight back to 2.0.
        s.binder.setFactor(10);
        s.binder.setFactor(0.8);
        assertEquals(2.0f, s.binder.getZoom(), 0);
    }

    @Test
    public void stoppingClosesEverything() throws Exception {
        StreamService s = Rig.start("pref_mango_enabled", true);
        Camera camera = s.camera.camera;
        Muxer muxer = s.muxer;
        int port = s.server.port;
        IStreamService p = proxy(s);
        // Destroys the service the same way the @After method would.
        Rig.stop();
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(muxer.isActive());
        assertNull(muxer.videoEncoder.thread);
        assertNull(s.mango);
        // Nothing listens on the old port any more.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port));
        // The proxy still answers after destroy, returning 0 and null.
        assertEquals(0, p.getStatus());
        assertEquals(0, p.getState());
        assertNull(p.getPreviewSize());
        assertNull(p.getStreamInfo(0));
    }

    /**
     * Records each callback as a readable string in a list the test owns; onBitrate keeps only the
     * video value.
     */
    static class Events extends StreamCallback.StreamCallbackStub {
        final List<String> list;

        Events(List<String> list) {
            this.list = list;
        }

        @Override public void onLogText(String text) { list.add("log " + text); }
        @Override public void onBitrate(int video, int audio) { list.add("bitrate " + video); }
        @Override public void onFrameRate(float fps) { list.add("fps " + fps); }
        @Override public void onZoom(float zoom) { list.add("zoom " + zoom); }
        @Override public void onShowControls() { list.add("controls"); }
        @Override public void onError(String message) { list.add("error " + message); }
    }
}
