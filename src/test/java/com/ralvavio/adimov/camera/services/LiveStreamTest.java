/*
 * End-to-end checks of the streaming service through Rig: clients connect over HTTP, get a stream
 * header and then tagged video and audio packets, and the service follows the audio, login, gain
 * and mute preferences. Each test starts a fresh service and stop() tears it down, so no server
 * carries over between tests. Rig.get returns a DataInputStream when the stream opens and the
 * status line otherwise.
 */
package com.ralvavio.adimov.camera.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.media.codec.Muxer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {
    @After
    public void stop() {
        Rig.stop();
    }

    /**
     * Rebuilds a tag's timestamp: bytes 4 to 6 are the low 24 bits, most significant first, and
     * byte 7 holds the top 8 bits, so 23 45 67 01 gives 0x01234567.
     */
    private static int time(byte[] tag) {
        return (tag[4] & 255) << 16 | (tag[5] & 255) << 8 | tag[6] & 255 | (tag[7] & 255) << 24;
    }

    @Test
    public void clientGetsTheHeadersThenTheEncodedFramesInOrder() throws Exception {
        StreamService s = Rig.start();
        DataInputStream in = (DataInputStream) Rig.get(s, null);
        assertEquals(5, Rig.header[4]);
        // Frames are pushed only after the server reports the stream active and the audio header
        // exists, so the two header tags come first.
        Rig.await(() -> s.server.isStreamActive() && s.muxer.audioHeader != null);
        Rig.frames(s, 1, 6);
        assertEquals("[9, 0, 0, 24, 0, 0, 0, 0, 0, 0, 0, 23, 0, 0, 0, 0, 1, 66, 0, 30, -1, -31, 0, 5, 103, 66, 0, 30, 37, 1, 0, 3, 104, -50, 37, 0, 0, 0, 35]",
                Arrays.toString(Rig.tag(in)));
        assertEquals("[8, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, -81, 0, 18, 8, 0, 0, 0, 15]", Arrays.toString(Rig.tag(in)));
        int last = -1;
        // Video frames 1 to 6 must arrive in order with strictly rising timestamps.
        for (int k = 1; k <= 6; k++) {
            byte[] tag = Rig.video(in, k);
            assertTrue(time(tag) > last);
            last = time(tag);
        }
        byte[] tag = Rig.tag(in);
        while (tag[0] != 8) tag = Rig.tag(in);
        assertEquals("[-81, 1, 33, 16]", Arrays.toString(Arrays.copyOfRange(tag, 11, 15)));
    }

    @Test
    public void twoClientsAndOneLeaves() throws Exception {
        StreamService s = Rig.start();
        DataInputStream a = (DataInputStream) Rig.get(s, null);
        DataInputStream b = (DataInputStream) Rig.get(s, null);
        // Waiting until the second client is streaming makes both clients receive frame 1.
        Rig.await(() -> s.server.clients.size() == 2 && s.server.clients.get(1).streaming);
        Rig.frames(s, 1, 2);
        Rig.tag(a);
        Rig.tag(b);
        Rig.video(a, 1);
        Rig.video(b, 1);
        // Closing one client must leave the other one receiving and the stream active.
        a.close();
        Rig.frames(s, 3, 5);
        for (int k = 2; k <= 5; k++) Rig.video(b, k);
        assertTrue(s.binder.isStreamActive());
    }

    @Test
    public void audioOffGivesNoAudioFlagNorTags() throws Exception {
        StreamService s = Rig.start("pref_audio_disabled", true);
        DataInputStream in = (DataInputStream) Rig.get(s, null);
        // The fifth header byte is 1 here against 5 with audio, and every tag read is a video tag
        // (type 9).
        assertEquals(1, Rig.header[4]);
        Rig.await(s.server::isStreamActive);
        Rig.frames(s, 1, 5);
        for (int i = 0; i < 6; i++) assertEquals(9, Rig.tag(in)[0]);
    }

    @Test
    public void loginAsksForTheRightCredentials() throws Exception {
        StreamService s = Rig.start("pref_login", "cam", "pref_password", "pw");
        // No header and a wrong password both get 401; only the configured cam:pw pair opens the
        // stream.
        assertEquals("HTTP/1.1 401 Unauthorized", Rig.get(s, null));
        assertEquals("HTTP/1.1 401 Unauthorized", Rig.get(s, "Basic " + Base64.encodeToString("cam:no".getBytes(), Base64.NO_WRAP)));
        assertTrue(Rig.get(s, "Basic " + Base64.encodeToString("cam:pw".getBytes(), Base64.NO_WRAP)) instanceof DataInputStream);
    }

    @Test
    public void recorderGainMuteAndFlvRules() throws Exception {
        StreamService s = Rig.start();
        Rig.await(() -> !Rig.pcm.isEmpty());
        s.muxer.audioCapture.gainShift = 1;
        // Gain shifts double or halve with clamping: shifting up clips the first two samples at
        // 32767 and -32768 and turns the third into 200, while shifting down gives 10000, -10000
        // and 50.
        Rig.await(() -> last(0) == 32767 && last(1) == -32768 && last(2) == 200);
        s.muxer.audioCapture.gainShift = -1;
        Rig.await(() -> last(0) == 10000 && last(1) == -10000 && last(2) == 50);
        s.binder.setMuted(true);
        Rig.await(() -> last(0) == 0 && last(1) == 0 && last(2) == 0);
        assertArrayEquals(new byte[]{9, 0, 0, 6, 0x23, 0x45, 0x67, 1, 0, 0, 0, 0x17, 1, 0, 0, 0, 5, 0, 0, 0, 17},
                Muxer.tag(9, 0x01234567L, 0x17, 1, new byte[]{5}));
        // After Rig.module on the Recorder, new clients get 503 and the server reports no active
        // muxer.
        Rig.module(s, "Recorder");
        assertEquals("HTTP/1.1 503 Service Unavailable", Rig.get(s, null));
        assertFalse(s.server.muxerActive);
    }

    @Test
    public void muteSurvivesARecorderRestart() throws Exception {
        StreamService s = Rig.start();
        s.binder.setMuted(true);
        Rig.module(s, "Recorder");
        Rig.module(s, "StreamServer");
        Rig.pcm.clear();
        Rig.await(() -> !Rig.pcm.isEmpty());
        // Mute set before the Recorder and StreamServer steps must still zero the new samples.
        assertEquals("0 0 0", last(0) + " " + last(1) + " " + last(2));
    }

    /**
     * Decodes sample i of the newest PCM buffer as a signed 16-bit little-endian value.
     */
    private static int last(int i) {
        byte[] b = Rig.pcm.get(Rig.pcm.size() - 1);
        return (short) (b[2 * i] & 255 | b[2 * i + 1] << 8);
    }
}
