package com.ralvavio.adimov.camera.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.view.Surface;

import app.camera.stream.core.server.StreamServer;
import app.camera.stream.core.server.mango.MangoNotifier;
import app.media.codec.CameraInfo;
import app.media.codec.CameraSession;
import app.media.codec.Muxer;
import app.network.monitor.IStreamService;
import app.network.monitor.StreamCallback;

// SKELETON: to be written by the stream service issue.
public class StreamService extends Service {
    public final String TAG = "StreamService";
    public final Object serverLock = new Object();
    public final Object muxerLock = new Object();
    public StreamServer server;
    public MangoNotifier mango;
    public Muxer muxer;
    public CameraSession camera;
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;
    public SharedPreferences options;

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

    public Notification buildNotification() {
        return null;
    }

    public void sendLogText(String text) {
    }

    public void sendError(String message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new StreamServiceBinder(this);
    }

    public static class StreamServiceBinder extends IStreamService.IStreamServiceStub {
        public final StreamService service;

        public StreamServiceBinder(StreamService service) {
            this.service = service;
        }

        public void setFactor(double factor) { }
        @Override public boolean isAutoFocusOn() { return false; }
        @Override public boolean isFlashOn() { return false; }
        @Override public boolean isMangoEnabled() { return false; }
        @Override public boolean isRecording() { return false; }
        @Override public boolean isServerStarted() { return false; }
        @Override public boolean isStreamActive() { return false; }
        @Override public boolean isTorchOn() { return false; }
        @Override public int getBitrate() { return 0; }
        @Override public float getBrightness() { return 0; }
        @Override public float getZoom() { return 0; }
        @Override public int getFrameRate() { return 0; }
        @Override public Point getPreviewSize() { return null; }
        @Override public int getState() { return 0; }
        @Override public CameraInfo getStreamInfo(int cameraId) { return null; }
        @Override public int getStreamPort() { return 0; }
        @Override public int getStatus() { return 0; }
        @Override public void setExposure(float exposure) { }
        @Override public void setMuted(boolean muted) { }
        @Override public void setResolution(int width, int height) { }
        @Override public void setPreviewSurface(Surface surface) { }
        @Override public void registerCallback(StreamCallback callback) { }
    }
}
