/*
 * Checks the Mangocam notifier of StreamService against a local MangocamServer. Starting up and
 * changing preferences send the stream address and store the returned session id in
 * pref_session_id, which settings show as text and as a QR code. Failures and switching the
 * notifier off leave the stored id alone. setUp() starts the server on a free loopback port and
 * gives Wi-Fi the loopback address before each test, and tearDown() destroys the service and
 * closes the server.
 */
package com.ralvavio.adimov.camera.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.camera.stream.core.server.mango.MangoNotifier;
import app.network.monitor.StreamCallback;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.ui.EditTextPreferences;
import com.ralvavio.adimov.camera.ui.QrcodeActivity;
import com.ralvavio.adimov.camera.ui.SettingsActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mangocam.standin.MangocamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MangocamTest {
    MangocamServer mango;
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getPort() reads back.
        mango = MangocamServer.start(InetAddress.getLoopbackAddress(), 0);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void tearDown() throws Exception {
        Rig.service.destroy();
        mango.close();
    }

    StreamService start(int port, String path) throws Exception {
        // Every service starts with the notifier on, a stored id of "old" and a server URL built
        // from the given port and path, so a failed notify can be told apart from a successful
        // one.
        return Rig.start("pref_mango_enabled", true, "pref_session_id", "old", "pref_mango_server", "http://127.0.0.1:" + port + path);
    }

    /**
     * Reads the stored session id, or null if none is stored.
     */
    static String id() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("pref_session_id", null);
    }

    @Test
    public void startNotifiesAndTheIdIsShownAndEncoded() throws Exception {
        Rig.set("pref_audio_disabled", true);
        StreamService s = start(mango.getPort(), "/notify");
        // Joining the notifier thread, for at most 5 s, waits for the request and for the answer
        // to be stored.
        s.mango.thread.join(5000);
        String stream = "http://127.0.0.1:" + s.server.port, id = MangocamServer.sessionId(stream);
        // Audio is off, so the request carries audio=false along with the stream address.
        assertEquals("{stream=" + stream + ", video=true, audio=false}", mango.received.get(mango.received.size() - 1).toString());
        assertEquals(id, id());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditTextPreferences entry = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container)).findPreference("pref_session_id");
        assertEquals(id, entry.getSummary().toString());
        entry.performClick();
        // Clicking the entry starts the QR screen, and the decoded QR code must equal the stored
        // id.
        QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.my_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals(id, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText());
    }

    @Test
    public void aNewServerOrPortIsToldToMangocam() throws Exception {
        // The failing /wrong path comes first, then a corrected server preference must lead to a
        // new notify and a new id.
        StreamService s = start(mango.getPort(), "/wrong");
        s.mango.thread.join(5000);
        Rig.set("pref_mango_server", "http://127.0.0.1:" + mango.getPort() + "/notify");
        s.mango.thread.join(5000);
        assertEquals(MangocamServer.sessionId("http://127.0.0.1:" + s.server.port), id());
        // Opening and closing a socket on port 0 yields a port number that is free for the stream
        // server.
        ServerSocket free = new ServerSocket(0);
        free.close();
        Rig.set("pref_port", "" + free.getLocalPort());
        s.mango.thread.join(5000);
        String stream = "http://127.0.0.1:" + free.getLocalPort();
        // Changing the port must notify again with the new address and store the new id.
        assertEquals(stream, mango.received.get(mango.received.size() - 1).get("stream"));
        assertEquals(MangocamServer.sessionId(stream), id());
    }

    @Test
    public void switchOffClosesTheNotifierAndMakesNone() throws Exception {
        // A server socket that accepts but never answers keeps the notifier blocked in the middle
        // of its request.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            StreamService s = start(silent.getLocalPort(), "/notify");
            MangoNotifier notifier = s.mango;
            silent.accept();
            Rig.set("pref_mango_enabled", false);
            // Switching the preference off must end that blocked thread within the 5 s join.
            notifier.thread.join(5000);
            assertFalse(notifier.thread.isAlive());
            Rig.module(s, "MangocamAdapter");
            // After the MangocamAdapter step no notifier remains, the binder reports it off and
            // the old id stays.
            assertNull(s.mango);
            assertFalse(s.binder.isMangoEnabled());
            assertEquals("old", id());
        }
    }

    @Test
    public void failuresKeepTheIdAndAreLogText() throws Exception {
        StreamService s = start(mango.getPort(), "/wrong");
        List<String> texts = new CopyOnWriteArrayList<>();
        s.binder.registerCallback(new StreamCallback.StreamCallbackStub() {
            public void onLogText(String text) { texts.add(text); }
            public void onBitrate(int v, int a) { }
            public void onFrameRate(float fps) { }
            public void onZoom(float zoom) { }
            public void onShowControls() { }
            public void onError(String message) { }
        });
        // One cause per round: the /wrong path gives 404, closing the server refuses the
        // connection, and turning Wi-Fi off leaves no address.
        String[] reasons = {"IOException: HTTP 404", "ConnectException: Connection refused", "IOException: No Wi-Fi address"};
        for (String reason : reasons) {
            if (reason.contains("Connect")) mango.close();
            if (reason.contains("Wi-Fi")) wifi.setWifiEnabled(false);
            Rig.module(s, "MangocamAdapter");
            // Each round runs the MangocamAdapter step again and waits for a log text ending in
            // that cause.
            Rig.await(() -> texts.stream().anyMatch(t -> t.endsWith(reason)));
        }
        assertEquals("old", id());
    }
}
