package com.ralvavio.adimov.camera.services;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import app.camera.stream.core.server.StreamServer;
import app.camera.stream.core.server.mango.MangoNotifier;
import app.media.codec.CameraControl;
import app.media.codec.CameraInfo;
import app.media.codec.CameraSession;
import app.media.codec.Muxer;
import app.network.monitor.IStreamService;
import app.network.monitor.StreamCallback;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.ui.SettingsActivity;

import java.io.IOException;
import java.util.List;

/**
 * The foreground service that streams the camera: it owns the camera (and is its frame sink), and
 * starts its modules "Recorder" (the Muxer), "StreamServer" and "MangocamAdapter" through its own
 * binder's transaction 2, on create and when their settings change. On the broadcast of
 * ScreenCaptureRequestActivity it encodes the screen instead of the camera until the projection stops.
 */
public class StreamService extends Service implements CameraControl.FrameSink, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int NOTIFICATION_ID = 314159;
    public static final int DEFAULT_WIDTH = 640;
    public static final int DEFAULT_HEIGHT = 480;
    public static final String ACTION_START_SCREEN_CAPTURE = "com.ralvavio.sampledev.camera.media.START_SCREEN_CAPTURE";
    public static final String EXTRA_RESULT = "com.ralvavio.sampledev.camera.media.EXTRA_MEDIA_PROJECTION_RESULT";
    public static final String EXTRA_INTENT = "com.ralvavio.sampledev.camera.media.EXTRA_MEDIA_PROJECTION_INTENT";

    public final String TAG = "StreamService";
    public final Object serverLock = new Object();
    public final Object muxerLock = new Object();
    public volatile StreamServer server;
    public MangoNotifier mango;
    public volatile Muxer muxer;
    public volatile CameraSession camera;
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;
    /** Mute of the audio capture, kept for each new one. */
    public volatile boolean muted;
    public SharedPreferences options;
    public final StreamServiceBinder binder = new StreamServiceBinder(this);
    public volatile StreamCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Sends the frame rate and the bitrates to the callback once a second. */
    public final Runnable statusSender = new Runnable() {
        @Override
        public void run() {
            sendStatus();
            handler.postDelayed(this, 1000);
        }
    };
    /** The screen capture that runs, and its virtual display on the video encoder's input surface. */
    public MediaProjection projection;
    public VirtualDisplay display;
    /** The consent of ScreenCaptureRequestActivity: the screen is encoded on RESULT_OK. */
    public final BroadcastReceiver screenCaptureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            startScreenCapture(manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT, Activity.RESULT_CANCELED),
                    intent.getParcelableExtra(EXTRA_INTENT)));
        }
    };

    /**
     * The device's Wi-Fi IPv4 address, or null without a Wi-Fi connection.
     */
    public static String getWifiAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi != null && wifi.isWifiEnabled() ? wifi.getConnectionInfo().getIpAddress() : 0;
        if (ip == 0) {
            return null;
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        options = PreferenceManager.getDefaultSharedPreferences(this);
        startForeground(NOTIFICATION_ID, buildNotification());
        camera = new CameraSession(this);
        try {
            camera.configure(0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
            camera.startPreview(null);
        } catch (IOException | RuntimeException x) {
            Log.e(TAG, "cannot open the camera", x);
            camera.close();
            camera = null;
        }
        restart("Recorder", "StreamServer", "MangocamAdapter");
        options.registerOnSharedPreferenceChangeListener(this);
        handler.postDelayed(statusSender, 1000);
        registerReceiver(screenCaptureReceiver, new IntentFilter(ACTION_START_SCREEN_CAPTURE));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(statusSender);
        options.unregisterOnSharedPreferenceChangeListener(this);
        unregisterReceiver(screenCaptureReceiver);
        MediaProjection projection = this.projection;
        this.projection = null;
        if (display != null) display.release();
        if (projection != null) projection.stop();
        if (camera != null) camera.close();
        camera = null;
        synchronized (muxerLock) {
            if (muxer != null) muxer.close();
            muxer = null;
        }
        synchronized (serverLock) {
            if (server != null) server.close();
            server = null;
            if (mango != null) mango.close();
            mango = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("pref_port".equals(key)) {
            restart("StreamServer", "MangocamAdapter");
        } else if ("pref_mango_enabled".equals(key) || "pref_mango_server".equals(key)) {
            restart("MangocamAdapter");
        } else if ("pref_audio_disabled".equals(key)) {
            // a new Muxer with or without audio, started by the new server that takes its flags
            restart("Recorder", "StreamServer", "MangocamAdapter");
        }
    }

    /** (Re)starts the named modules through transaction 2; a failure goes to the callback. */
    public void restart(String... modules) {
        for (String module : modules) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(binder.getInterfaceDescriptor());
                data.writeString(module);
                binder.transact(2, data, reply, 0);
                reply.readException();
            } catch (RemoteException | RuntimeException x) {
                Log.e(TAG, "cannot start " + module, x);
                sendError(module + ": " + x.getMessage());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /** A camera frame: queued for the video encoder while the Muxer runs and the screen is not encoded. */
    @Override
    public void onFrame(byte[] data, long pts) {
        Muxer muxer = this.muxer;
        if (muxer != null && muxer.isActive() && muxer.videoEncoder.inputSurface == null) muxer.videoEncoder.onFrame(data, pts);
    }

    /**
     * Encodes the screen: the video encoder restarts at the screen's size on an input surface, and
     * a virtual display of the screen draws on it. Without a projection (no consent) or a running
     * stream, the camera stays and the log says so.
     */
    public void startScreenCapture(final MediaProjection projection) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((DisplayManager) getSystemService(DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(metrics);
        synchronized (muxerLock) {
            Muxer muxer = this.muxer;
            try {
                if (projection != null && muxer != null && muxer.isActive()) {
                    if (display != null) display.release();
                    muxer.switchVideo(metrics.widthPixels, metrics.heightPixels, true);
                    this.projection = projection;
                    projection.registerCallback(new MediaProjection.Callback() {
                        @Override
                        public void onStop() {
                            stopScreenCapture(projection);
                        }
                    }, handler);
                    display = projection.createVirtualDisplay(TAG, metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, muxer.videoEncoder.inputSurface, null, null);
                    return;
                }
            } catch (IOException | RuntimeException x) {
                Log.w(TAG, "cannot capture the screen", x);
            }
            sendLogText(getString(R.string.log_screen_capture_not_started));
            if (projection != null) projection.stop();
        }
    }

    /** Back to the camera when the projection that runs has stopped: the encoder at the camera's size. */
    public void stopScreenCapture(MediaProjection stopped) {
        synchronized (muxerLock) {
            if (stopped != projection) return;
            projection = null;
            if (display != null) display.release();
            display = null;
            try {
                Point size = camera.getPreviewSize();
                if (muxer != null) muxer.switchVideo(size.x, size.y, false);
            } catch (IOException | RuntimeException x) {
                Log.e(TAG, "cannot encode the camera again", x);
                sendError(x.getMessage());
            }
        }
    }

    public void sendStatus() {
        StreamCallback callback = this.callback;
        CameraSession camera = this.camera;
        Muxer muxer = this.muxer;
        try {
            if (callback != null && camera != null && camera.fps != 0) callback.onFrameRate(camera.fps);
            if (callback != null && muxer != null && muxer.isActive()) {
                callback.onBitrate(muxer.videoEncoder.bitrate, muxer.aacEncoder != null ? muxer.aacEncoder.bitrate : 0);
            }
        } catch (RemoteException x) {
            Log.w(TAG, "cannot send the status", x);
        }
    }

    /** The notification of the running stream, with its address. */
    public Notification buildNotification() {
        String address = getWifiAddress(this);
        return new NotificationCompat.Builder(this, "default")
                .setSmallIcon(R.drawable.status_streaming)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(address != null ? getString(R.string.info_ip, address, SettingsActivity.getServerPort(this))
                        : getString(R.string.info_ip_unavailable))
                .setOngoing(true)
                .build();
    }

    public void sendLogText(String text) {
        StreamCallback callback = this.callback;
        try {
            if (callback != null) callback.onLogText(text);
        } catch (RemoteException x) {
            Log.w(TAG, "cannot send the log text", x);
        }
    }

    public void sendError(String message) {
        StreamCallback callback = this.callback;
        try {
            if (callback != null) callback.onError(message);
        } catch (RemoteException x) {
            Log.w(TAG, "cannot send the error", x);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static class StreamServiceBinder extends IStreamService.IStreamServiceStub {
        public final StreamService service;
        /** The zoom the pinch steps asked for, between the camera's lowest and highest ratio. */
        public float zoom = 1;

        public StreamServiceBinder(StreamService service) {
            this.service = service;
        }

        /** Zooms by factor, a pinch step, and sends the new zoom. */
        public void setFactor(double factor) {
            CameraSession camera = service.camera;
            if (camera == null) return;
            List<Integer> ratios = camera.camera.getParameters().getZoomRatios();
            if (ratios != null) zoom = Math.max(ratios.get(0), Math.min(ratios.get(ratios.size() - 1), zoom * 100 * (float) factor)) / 100f;
            camera.setZoom(zoom);
            StreamCallback callback = service.callback;
            try {
                if (callback != null) callback.onZoom(camera.getZoom());
            } catch (RemoteException x) {
                Log.w(service.TAG, "cannot send the zoom", x);
            }
        }

        @Override
        public boolean isAutoFocusOn() {
            return service.camera != null && service.camera.isAutoFocusOn();
        }

        @Override
        public boolean isFlashOn() {
            return service.camera != null && service.camera.isFlashOn();
        }

        @Override
        public boolean isMangoEnabled() {
            return service.mango != null;
        }

        @Override
        public boolean isRecording() {
            return service.muxer != null && service.muxer.isActive();
        }

        @Override
        public boolean isServerStarted() {
            return service.server != null;
        }

        @Override
        public boolean isStreamActive() {
            return service.server != null && service.server.isStreamActive();
        }

        @Override
        public boolean isTorchOn() {
            return service.camera != null && service.camera.isTorchOn();
        }

        @Override
        public int getBitrate() {
            return service.muxer != null ? service.muxer.videoEncoder.bitrate : 0;
        }

        @Override
        public float getBrightness() {
            return service.camera != null ? service.camera.getExposure() : 0;
        }

        @Override
        public float getZoom() {
            return service.camera != null ? service.camera.getZoom() : 1;
        }

        @Override
        public int getFrameRate() {
            return service.camera != null ? Math.round(service.camera.fps) : 0;
        }

        @Override
        public Point getPreviewSize() {
            return service.camera != null ? service.camera.getPreviewSize() : null;
        }

        @Override
        public int getState() {
            return service.camera != null && service.camera.isRunning() ? 1 : 0;
        }

        @Override
        public CameraInfo getStreamInfo(int cameraId) {
            return service.camera != null ? service.camera.getInfo(cameraId) : null;
        }

        @Override
        public int getStreamPort() {
            return service.server != null ? service.server.port : 0;
        }

        @Override
        public int getStatus() {
            return (isServerStarted() ? 1 : 0) | (isRecording() ? 2 : 0) | (isMangoEnabled() ? 4 : 0);
        }

        @Override
        public void setExposure(float exposure) {
            if (service.camera != null) service.camera.setExposure(exposure);
        }

        @Override
        public void setMuted(boolean muted) {
            service.muted = muted;
            Muxer muxer = service.muxer;
            if (muxer != null && muxer.audioCapture != null) muxer.audioCapture.muted = muted;
        }

        /** The camera and the encoder restart at the new size. */
        @Override
        public void setResolution(int width, int height) {
            if (service.camera == null) return;
            service.camera.setSize(width, height);
            service.restart("Recorder", "StreamServer");
        }

        @Override
        public void setPreviewSurface(Surface surface) {
            try {
                if (service.camera != null) service.camera.startPreview(surface);
            } catch (IOException x) {
                Log.e(service.TAG, "cannot preview", x);
                service.sendError(x.getMessage());
            }
        }

        @Override
        public void registerCallback(StreamCallback callback) {
            service.callback = callback;
        }
    }
}
