package com.ralvavio.adimov.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralvavio.adimov.camera.services.StreamService;
import com.ralvavio.adimov.camera.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/**
 * The host of the start command: runs SpyNet in Robolectric, the device stood in by its shadows
 * (a 320x240 camera fed at 15 fps, an H.264 codec giving a test pattern (H264Clip), an AAC
 * codec, a silent microphone, Wi-Fi on 127.0.0.1), until -Dspynet.seconds (120) have passed or
 * Ctrl-C.
 */
@RunWith(RobolectricTestRunner.class)
public class SpyNetHost {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera probe = Camera.open(0);
        Camera.Parameters parameters = probe.getParameters();
        parameters.unflatten(parameters.flatten() + ";preview-size=320x240;preview-size-values=320x240");
        probe.release();
        ShadowMediaCodec.addEncoder("video/avc", H264Clip.encoder(320, 240));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(2048, 64, (in, out) -> {
            in.position(in.limit());
            out.put(new byte[]{0x21, 0x10});
        }));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException x) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ShadowChoreographer.setPaused(true);

        ServiceController<StreamService> service = Robolectric.buildService(StreamService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamService.class),
                service.get().onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        TextView address = activity.findViewById(R.id.addressText);
        TextView resolution = activity.findViewById(R.id.resolutionText);
        System.out.println("SpyNet streams on " + address.getText() + "/ (" + resolution.getText() + ")");

        long end = System.currentTimeMillis() + 1000L * Long.getLong("spynet.seconds", 120);
        byte[] frame = new byte[320 * 240 * 3 / 2];
        while (System.currentTimeMillis() < end) {
            shadowOf(service.get().camera.camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idleFor(66, TimeUnit.MILLISECONDS);
            Thread.sleep(66);
        }
        service.destroy();
    }
}
