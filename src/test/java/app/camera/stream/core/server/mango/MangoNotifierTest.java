package app.camera.stream.core.server.mango;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import mangocam.standin.MangocamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MangoNotifierTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    MangocamServer server;

    @Before
    public void setUp() throws Exception {
        server = MangocamServer.start(InetAddress.getLoopbackAddress(), 0);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        prefs.edit().putString("pref_port", "8090").putString("pref_session_id", "old").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    String notify(String server) throws Exception {
        prefs.edit().putString("pref_mango_server", server).commit();
        MangoNotifier mango = new MangoNotifier(app);
        mango.audioEnabled = true;
        mango.thread.join(5000);
        assertFalse(mango.thread.isAlive());
        return prefs.getString("pref_session_id", null);
    }

    @Test
    public void storesTheSessionIdOfTheAnswer() throws Exception {
        assertEquals(MangocamServer.sessionId("http://127.0.0.1:8090"), notify("http://127.0.0.1:" + server.getPort() + "/notify"));
        Map<String, String> last = server.received.get(server.received.size() - 1);
        assertEquals("{stream=http://127.0.0.1:8090, video=false, audio=true}", last.toString());
    }

    @Test
    public void keepsTheIdWhenRefusedOrUnreachable() throws Exception {
        assertEquals("old", notify("http://127.0.0.1:" + server.getPort() + "/wrong"));
        server.close();
        assertEquals("old", notify("http://127.0.0.1:" + server.getPort() + "/notify"));
    }

    @Test
    public void readsTheAnswerInChunks() throws Exception {
        assertEquals("a&b<c", MangoNotifier.readSessionId(new ByteArrayInputStream(
                "<m>\n <session_id>a&amp;b&lt;c</session_id>\n</m>".getBytes())));
        for (String bad : new String[] {"<m><session_id>x</m>", "<m/>"}) {
            try {
                MangoNotifier.readSessionId(new ByteArrayInputStream(bad.getBytes()));
                fail(bad);
            } catch (Exception expected) {
            }
        }
    }

    @Test
    public void closeEndsTheRequestWithoutStoring() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            prefs.edit().putString("pref_mango_server", "http://127.0.0.1:" + silent.getLocalPort() + "/notify").commit();
            MangoNotifier mango = new MangoNotifier(app);
            silent.accept();
            mango.close();
            mango.thread.join(5000);
            assertFalse(mango.thread.isAlive());
            assertEquals("old", prefs.getString("pref_session_id", null));
        }
    }
}
