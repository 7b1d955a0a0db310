package com.ralvavio.adimov.camera.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.camera.ui.helpers.ExitAppRunnable;
import app.camera.ui.helpers.LogoFragment;
import app.camera.ui.helpers.SlideshowFragment;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.services.StreamService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    ServiceController<StreamService> service;
    MainActivity a;

    MainActivity start(boolean granted, boolean wifi, String saver) {
        ShadowChoreographer.setPaused(true);
        if (granted) shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE);
        SettingsActivity.preferences(app).edit().putString("pref_screen_saver", saver).commit();
        if (wifi) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
            shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        }
        service = Robolectric.buildService(StreamService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamService.class), service.get().onBind(null));
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(50);
        return a;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void stop() {
        service.destroy();
    }

    @Test
    public void serviceEventsReachTheOverlayAndAnErrorEndsTheApp() {
        start(true, true, "logo");
        a.cameraControls.onLogText("client 1 joined");
        a.cameraControls.onBitrate(2500000, 64000);
        a.cameraControls.onFrameRate(15f);
        idle(50);
        View overlay = a.overlayFragment.requireView();
        assertEquals("client 1 joined", text(overlay, R.id.logText));
        assertEquals("video 2500 kbit/s, audio 64 kbit/s", text(overlay, R.id.bitrateText));
        assertEquals("15.0 fps", text(overlay, R.id.fpsText));
        a.cameraControls.onError("camera lost");
        idle(50);
        assertEquals("camera lost", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedAndRefusingTheCameraEndsTheApp() {
        start(false, true, "slideshow");
        assertTrue(a.dialogShowing);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(42, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertEquals(a.getString(R.string.warning_no_camera_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutWifiTheDialogOffersSettingsOrMinimisingAndCancelClearsTheFlag() {
        start(true, false, "logo");
        assertTrue(a.dialogShowing);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.dialogHandler.showWifiDialog();
        assertEquals("Minimise", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog().cancel();
        idle(50);
        assertFalse(a.dialogShowing);
        assertEquals(a.getString(R.string.info_ip_unavailable), text(a.overlayFragment.requireView(), R.id.addressText));
    }

    @Test
    public void backShowsTheExitDialogAndFinishAppEndsInOrder() {
        start(true, true, "logo");
        f.a.a.d_2 task = new f.a.a.d_2();
        a.runningTask = task;
        a.onBackPressed();
        assertTrue(a.interstitialAd != null && a.dialogShowing);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(null, a.interstitialAd);
        assertEquals(StreamService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(task.isCancelled() && a.isFinishing() && a.handler.hasCallbacks(ExitAppRunnable.INSTANCE));
    }
}
