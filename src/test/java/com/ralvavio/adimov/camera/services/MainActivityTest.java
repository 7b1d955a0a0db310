/*
 * Drives MainActivity against a real StreamService from Rig under Robolectric, checking the
 * overlay, status icons, dialogs, screen-saver fades and control buttons. start() sets up
 * permissions, Wi-Fi and the service, binds the activity to the service's binder and builds the
 * activity. Tests then move the paused main looper forward with idle() and read views, dialogs and
 * shadows. RecordingTest reuses start() on its own instance and reads these fields back.
 */
package com.ralvavio.adimov.camera.services;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.camera.ui.helpers.ExitAppRunnable;
import app.camera.ui.helpers.LogoFragment;
import app.camera.ui.helpers.SlideshowFragment;

import ffmpeg.standin.FFmpegTask;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.ui.LogFilesListActivity;
import com.ralvavio.adimov.camera.ui.MainActivity;
import com.ralvavio.adimov.camera.ui.ScreenCaptureRequestActivity;
import com.ralvavio.adimov.camera.ui.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    StreamService s;
    MainActivity a;

    void start(boolean granted, boolean wifi, String saver) throws Exception {
        // Pausing the choreographer means frame callbacks run only as idle() moves the looper
        // clock forward.
        ShadowChoreographer.setPaused(true);
        if (granted) shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE);
        if (wifi) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
            shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        }
        s = Rig.start("pref_screen_saver", saver);
        // Binding to StreamService hands the activity this test's binder, so the activity and the
        // test see the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamService.class), s.binder);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(50);
    }

    /**
     * Moves the main looper forward in 50 ms steps, so messages posted during one step can run in
     * a later one; idle(1100) takes 22 steps, since the loop runs t from 0 to 1050.
     */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns whichever dialog was shown last, so calls made after a dialog changes see the new
     * one.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Destroys the service that Rig holds, so the next test starts a fresh one.
     */
    @After
    public void stop() {
        Rig.service.destroy();
    }

    /**
     * Builds a MotionEvent with one pointer per x value, pointer ids counting up from 0 and every
     * y at 0; the pointer count is the number of values.
     */
    static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
        }
        return MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void appStartsWithPreviewOverlayStatusIconsAndServer() throws Exception {
        start(true, true, "logo");
        View overlay = a.overlayFragment.requireView();
        assertEquals("http://127.0.0.1:" + s.server.port, text(overlay, R.id.addressText));
        assertEquals("176×144", text(overlay, R.id.resolutionText));
        assertEquals(View.VISIBLE, a.statusFragment.streamingIcon.getVisibility());
        assertEquals(View.GONE, a.statusFragment.mangocamIcon.getVisibility());
        // With permissions and Wi-Fi present, the service's callback must be the activity's
        // cameraControls and no dialog may be open.
        assertTrue(s.camera.isRunning() && s.callback == a.cameraControls && !a.dialogShowing);
        assertEquals(StreamService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theAudioIconMutesAndUnmutesTheCapture() throws Exception {
        start(true, true, "logo");
        // Each click toggles the capture's mute flag.
        a.statusFragment.audioIcon.performClick();
        assertTrue(s.muxer.audioCapture.muted);
        a.statusFragment.audioIcon.performClick();
        assertFalse(s.muxer.audioCapture.muted);
    }

    @Test
    public void serviceEventsAndAPinchReachTheOverlayAndAnErrorEndsTheApp() throws Exception {
        start(true, true, "logo");
        s.sendLogText("client 1 joined");
        // Bitrates given in bit/s are shown divided by 1000: 2500000 becomes 2500 and 64000
        // becomes 64 kbit/s.
        s.callback.onBitrate(2500000, 64000);
        s.callback.onFrameRate(15f);
        View preview = a.findViewById(R.id.preview);
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The second pointer goes down at 300, with index 1 in the action's pointer bits, so the
        // spread starts at 200 and the two moves widen it to 400 and then 600.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 100, 300));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 400));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -100, 500));
        idle(50);
        View overlay = a.overlayFragment.requireView();
        assertEquals("client 1 joined", text(overlay, R.id.logText));
        assertEquals("video 2500 kbit/s, audio 64 kbit/s", text(overlay, R.id.bitrateText));
        assertEquals("15.0 fps", text(overlay, R.id.fpsText));
        // After that spread the overlay must read zoom 1.5x.
        assertEquals("zoom 1.5x", text(overlay, R.id.zoomText));
        s.sendError("camera lost");
        idle(50);
        assertEquals("camera lost", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Confirming the error dialog finishes the activity.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedAndRefusingTheCameraEndsTheApp() throws Exception {
        start(false, true, "slideshow");
        assertTrue(a.dialogShowing);
        // Confirming the first dialog requests the three permissions with request code 42.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(42, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        // Refusing through the latest dialog shows the no-camera toast and finishes the activity.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertEquals(a.getString(R.string.warning_no_camera_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutWifiTheDialogOffersSettingsOrMinimisingAndCancelClearsTheFlag() throws Exception {
        start(true, false, "logo");
        assertTrue(a.dialogShowing);
        // The positive button opens the system Wi-Fi settings.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.dialogHandler.showWifiDialog();
        assertEquals("Minimise", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancelling, rather than pressing a button, must still clear dialogShowing, and with no
        // address the overlay shows the unavailable text.
        dialog().cancel();
        idle(50);
        assertFalse(a.dialogShowing);
        assertEquals(a.getString(R.string.info_ip_unavailable), text(a.overlayFragment.requireView(), R.id.addressText));
    }

    @Test
    public void backShowsTheExitDialogAndFinishAppEndsInOrder() throws Exception {
        start(true, true, "logo");
        // A running task is put in place so the exit path can be seen cancelling it.
        FFmpegTask task = new FFmpegTask();
        a.runningTask = task;
        a.onBackPressed();
        assertTrue(a.interstitialAd != null && a.dialogShowing);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(null, a.interstitialAd);
        assertEquals(StreamService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The exit path stops the service, cancels the task, finishes the activity and leaves
        // ExitAppRunnable.INSTANCE posted on the handler.
        assertTrue(task.isCancelled() && a.isFinishing() && a.handler.hasCallbacks(ExitAppRunnable.INSTANCE));
    }

    @Test
    public void logoDimsThenShowsAndAClickBringsTheControlsBack() throws Exception {
        start(true, true, "logo");
        LogoFragment logo = (LogoFragment) a.fadeFragment;
        // After 20 s the screen is dimmed to brightness 0 and the controls are hidden; after 40 s
        // more the logo appears.
        idle(20000);
        assertEquals(0f, a.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(View.GONE, a.controlsFragment.rootView.getVisibility());
        idle(40000);
        assertEquals(View.VISIBLE, logo.rootView.getVisibility());
        logo.rootView.performClick();
        // A click on the logo, with 1100 ms allowed for the fade, hides it and brings the controls
        // back.
        idle(1100);
        assertEquals(View.GONE, logo.rootView.getVisibility());
        assertFalse(logo.overlayShown);
        assertEquals(View.VISIBLE, a.controlsFragment.rootView.getVisibility());
    }

    @Test
    public void slideshowShowsMediaStoreImagesFlingsStepAndADoubleTapHidesIt() throws Exception {
        // Three MediaStore entries give the slideshow its images before the activity starts.
        for (int i = 0; i < 3; i++) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, i + ".jpg");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        start(true, true, "slideshow");
        SlideshowFragment show = (SlideshowFragment) a.fadeFragment;
        // Polls in real time, at most 100 times at 20 ms each, until the slideshow handler has
        // message 1 queued, and only then moves the looper forward.
        for (int i = 0; i < 100 && !show.handler.hasMessages(1); i++) Thread.sleep(20);
        idle(20000);
        assertEquals(3, show.imagePaths.size());
        assertEquals(View.VISIBLE, show.flipper.getVisibility());
        int first = show.currentIndex;
        SlideshowFragment.SlideshowGestureListener gestures = show.new SlideshowGestureListener();
        // A positive x velocity steps forward modulo 3 and shows flipper child 1; a negative one
        // steps back to the first index.
        gestures.onFling(null, null, 3000, 0);
        idle(50);
        assertEquals((first + 1) % 3, show.currentIndex);
        assertEquals(1, show.flipper.getDisplayedChild());
        gestures.onFling(null, null, -3000, 0);
        idle(50);
        assertEquals(first, show.currentIndex);
        // A double tap fades the slideshow out and brings the controls back.
        gestures.onDoubleTap(null);
        idle(1100);
        assertEquals(View.GONE, show.flipper.getVisibility());
        assertEquals(View.VISIBLE, a.controlsFragment.rootView.getVisibility());
    }

    @Test
    public void controlsOpenTheirScreensAndATapShowsThemAgain() throws Exception {
        start(true, true, "logo");
        View controls = a.controlsFragment.rootView;
        int[] ids = {R.id.settingsButton, R.id.filesButton, R.id.screenButton};
        Class<?>[] screens = {SettingsActivity.class, LogFilesListActivity.class, ScreenCaptureRequestActivity.class};
        // Each control button must start its own screen, checked in the same order as the ids.
        for (int i = 0; i < 3; i++) {
            controls.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Ten seconds without touches hides the controls; a tap on the preview, down then up,
        // shows them again.
        idle(10000);
        assertEquals(View.GONE, controls.getVisibility());
        View preview = a.findViewById(R.id.preview);
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
        assertEquals(View.VISIBLE, controls.getVisibility());
    }
}
