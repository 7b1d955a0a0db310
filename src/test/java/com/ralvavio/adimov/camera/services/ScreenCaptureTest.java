/*
 * Checks the consent activity for screen capture, and how StreamService swaps its video source
 * between the camera and a screen projection. answer drives ScreenCaptureRequestActivity to a
 * result and idles the main looper so its broadcast reaches the running service. consent answers
 * OK with a Binder that answers as IMediaProjection, and hands back the stop callback the service
 * registers on it. The 240x320 screen size comes from the mdpi qualifiers, where one dp is one
 * pixel. Rig starts the service and the @After method destroys it.
 */
package com.ralvavio.adimov.camera.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.projection.IMediaProjectionCallback;
import android.os.*;
import android.view.Surface;

import com.ralvavio.adimov.camera.ui.ScreenCaptureRequestActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h320dp-mdpi", shadows = ScreenCaptureTest.Codec.class)
public class ScreenCaptureTest {
    // the host lacks MediaCodec.createInputSurface
    @Implements(android.media.MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        /**
         * Returns a surface backed by a new SurfaceTexture, so the screen encoder gets a non-null
         * input surface for the virtual display to draw into.
         */
        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(0));
        }
    }

    @After
    public void stop() {
        // Destroys the service after each test so Rig's static state doesn't carry over.
        Rig.stop();
    }

    @Test
    public void asksConsentOtherCodesLeaveItOpenTheAnswerIsBroadcast() {
        var a = Robolectric.buildActivity(ScreenCaptureRequestActivity.class).setup().get();
        var consent = shadowOf(a).getNextStartedActivityForResult();
        // The consent screen is requested with code 2536.
        assertEquals(2536, consent.requestCode);
        var data = new Intent();
        // -1 is RESULT_OK, but this result carries request code 1 rather than the consent's code,
        // so the activity must stay open.
        a.onActivityResult(1, -1, data);
        assertFalse(a.isFinishing());
        // On the real answer, the activity broadcasts START_SCREEN_CAPTURE to its own package with
        // the result code and the very same data Intent, and then finishes.
        shadowOf(a).receiveResult(consent.intent, -1, data);
        var sent = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        String x = "com.ralvavio.sampledev.camera.media.";
        assertEquals(x + "START_SCREEN_CAPTURE " + a.getPackageName() + " -1", sent.getAction() + " " + sent.getPackage() + " " + sent.getIntExtra(x + "EXTRA_MEDIA_PROJECTION_RESULT", 0));
        assertSame(data, sent.getParcelableExtra(x + "EXTRA_MEDIA_PROJECTION_INTENT"));
        assertTrue(a.isFinishing());
    }

    private static void answer(int result, Intent data) {
        var a = Robolectric.buildActivity(ScreenCaptureRequestActivity.class).setup().get();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, data);
        // Idling the main looper delivers the broadcast to the service before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Consents to screen capture; returns the projection's stop callback. */
    private static IMediaProjectionCallback consent() {
        var cb = new IBinder[1];
        var b = new Bundle();
        // Every transaction is checked for the IMediaProjection token. Code 1 carries the callback
        // binder the service passes, which is kept in cb; every call returns true with an empty
        // reply.
        b.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder() {
            protected boolean onTransact(int c, Parcel d, Parcel r, int f) {
                d.enforceInterface("android.media.projection.IMediaProjection");
                if (c == 1) cb[0] = d.readStrongBinder();
                return true;
            }
        });
        // -1 is RESULT_OK; the projection binder travels in the extras under the platform's extra
        // key.
        answer(-1, new Intent().putExtras(b));
        // cb[0] stays null if no code 1 transaction arrived, and asInterface then returns null.
        return IMediaProjectionCallback.Stub.asInterface(cb[0]);
    }

    @Test
    public void okEncodesTheScreenUntilTheProjectionStops() throws Exception {
        StreamService s = Rig.start();
        // Kept so the test can prove that switching to the screen and back replaces neither the
        // muxer nor the server.
        Object muxer = s.muxer, server = s.server;
        var projection = consent();
        var screen = s.muxer.videoEncoder;
        var d = s.display.getDisplay();
        // The encoder and the virtual display both take the 240x320 screen size.
        assertEquals("240x320 240x320", screen.width + "x" + screen.height + " " + d.getWidth() + "x" + d.getHeight());
        assertSame(screen.inputSurface, s.display.getSurface());
        // Camera frames arriving during capture must not enter the screen encoder's queue.
        Rig.frames(s, 1, 2);
        assertTrue(screen.frameQueue.isEmpty());
        // Ends the projection. After idling, the display and the input surface are gone and the
        // encoder is back at the 176-pixel camera width.
        projection.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.display == null && s.muxer.videoEncoder.inputSurface == null && s.muxer.videoEncoder.width == 176 && muxer == s.muxer && server == s.server);
        var in = (java.io.DataInputStream) Rig.get(s, null);
        // Waits for the viewer to be active and the encoder to be waiting, because frames queued
        // before its loop runs are dropped.
        Rig.await(() -> s.server.isStreamActive() && s.muxer.videoEncoder.thread.getState() == Thread.State.TIMED_WAITING);
        Rig.frames(s, 1, 1);
        // The first tag is discarded, and video then skips any non-video tags before frame 1's
        // slice.
        Rig.tag(in);
        Rig.video(in, 1);
    }

    @Test
    public void aViewerAcrossTheSwitchGetsEachNewSequenceHeader() throws Exception {
        // Audio is off, so the stream holds video tags only.
        StreamService s = Rig.start("pref_audio_disabled", true);
        var in = (java.io.DataInputStream) Rig.get(s, null);
        Rig.await(s.server::isStreamActive);
        Rig.frames(s, 1, 1);
        // The camera's sequence header, built from frame 1's SPS and PPS with size byte 37 (38016
        // >> 10).
        byte[] camera = Rig.tag(in);
        Rig.video(in, 1);
        var projection = consent();
        // the display draws frame 1 of the screen
        var codec = s.muxer.videoEncoder.codec;
        // Writes a 240x320 frame straight into the screen codec, as the display would. Its first
        // byte 1 makes it frame k = 1, an IDR preceded by SPS and PPS.
        int i = codec.dequeueInputBuffer(1000);
        codec.getInputBuffer(i).put(new byte[240 * 320 * 3 / 2]).put(0, (byte) 1);
        codec.queueInputBuffer(i, 0, 240 * 320 * 3 / 2, 0, 0);
        byte[] header = Rig.tag(in);
        // Type 9, 23 (0x17) and packet type 0: a keyframe video tag that is an AVC sequence
        // header.
        assertEquals("9 23 0", header[0] + " " + header[11] + " " + header[12]);
        // Byte 28 is the size byte inside the SPS: 115200 >> 10 = 112, so the viewer sees the new
        // screen size.
        assertEquals(112, header[28]);
        // Offset 20 (11 tag header bytes, 5 video header bytes, 4 length bytes) is the NAL type of
        // the next tag, and 0x65 marks the IDR slice.
        assertEquals(0x65, Rig.tag(in)[20]);
        projection.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        // After switching back, the camera encoder must be waiting again before frames are fed.
        Rig.await(() -> s.muxer.videoEncoder.thread.getState() == Thread.State.TIMED_WAITING);
        Rig.frames(s, 1, 1);
        // Frame 1 from the camera must reproduce the camera's first sequence header byte for byte.
        assertArrayEquals(camera, Rig.tag(in));
        Rig.video(in, 1);
    }

    @Test
    public void cancelledKeepsTheCameraAndLogs() throws Exception {
        StreamService s = Rig.start();
        var log = new java.util.ArrayList<String>();
        s.binder.registerCallback(new StreamServiceTest.Events(log));
        var camera = s.muxer.videoEncoder;
        // 0 is RESULT_CANCELED, sent without data.
        answer(0, null);
        // The cancel keeps the camera encoder without an input surface and leaves projection null;
        // registered callbacks get one log line.
        assertTrue(camera == s.muxer.videoEncoder && camera.inputSurface == null && s.projection == null);
        assertEquals("[log Screen capture not started; the camera goes on.]", log.toString());
    }
}
