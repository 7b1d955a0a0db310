package app.camera.stream.core.server.mango;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.xml.XmlTextHandler;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.services.StreamService;
import com.ralvavio.adimov.camera.ui.SettingsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * Tells the Mangocam server (the setting "pref_mango_server") this camera's stream address and
 * whether video and audio are on, on its own thread, and keeps the session ID of its XML answer in
 * the setting "pref_session_id". The request is
 * {@code GET <server>?stream=http://<address>:<port>&video=<true|false>&audio=<true|false>}; the
 * answer holds the ID in a {@code session_id} element.
 */
public class MangoNotifier implements Runnable {
    public static final String TAG = "MangoNotifier";
    public static final int TIMEOUT_MS = 15000;

    public volatile boolean videoEnabled;
    public volatile boolean audioEnabled;
    public final Context context;
    public final Thread thread;
    public volatile boolean closed;
    public volatile HttpURLConnection connection;

    public MangoNotifier(Context context) {
        this.context = context;
        this.thread = new Thread(this, TAG);
        this.thread.start();
    }

    /**
     * Stops the notifier: its request is cut off and no session ID is stored from now on.
     */
    public void close() {
        synchronized (this) {
            closed = true;
        }
        thread.interrupt();
        HttpURLConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Notifies the server once. The flags are read only after the creator has let go of the
     * service's serverLock, under which transaction 2 sets them right after the constructor.
     */
    @Override
    public void run() {
        SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
        String server = options.getString("pref_mango_server", context.getString(R.string.mango_server_default));
        try {
            if (context instanceof StreamService) {
                synchronized (((StreamService) context).serverLock) {
                    // waits for the creator to set videoEnabled and audioEnabled
                }
            }
            String address = StreamService.getWifiAddress(context);
            if (address == null) {
                throw new IOException(context.getString(R.string.info_ip_unavailable));
            }
            String stream = "http://" + address + ":" + SettingsActivity.getServerPort(context);
            String sessionId = send(server, stream, videoEnabled, audioEnabled);
            synchronized (this) {
                if (!closed) {
                    options.edit().putString("pref_session_id", sessionId).apply();
                }
            }
        } catch (Exception exception) {
            if (!closed) {
                String text = context.getString(R.string.mango_failed, server,
                        exception.getClass().getSimpleName() + ": " + exception.getMessage());
                Log.w(TAG, text, exception);
                if (context instanceof StreamService) {
                    ((StreamService) context).sendLogText(text);
                }
            }
        }
    }

    /**
     * Sends one notification and gives the session ID of the answer.
     */
    public String send(String server, String stream, boolean video, boolean audio) throws Exception {
        URL url = new URL(server + "?stream=" + URLEncoder.encode(stream, "UTF-8") + "&video=" + video + "&audio=" + audio);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        this.connection = connection;
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A disconnect from close() cuts off the request only once the connection is made
            connection.connect();
            if (closed) {
                throw new InterruptedIOException("closed");
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return readSessionId(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the session ID from the server's XML answer; an answer without one is a failure.
     */
    public static String readSessionId(InputStream in) throws Exception {
        Map<String, String> values = new HashMap<>();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(in, new XmlTextHandler(values));
        String sessionId = values.get("session_id");
        if (sessionId == null || sessionId.isEmpty()) {
            throw new IOException("no session ID in the answer");
        }
        return sessionId;
    }
}
