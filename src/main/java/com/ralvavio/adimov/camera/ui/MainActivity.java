/*
 * Shows the stream service's camera preview under a stack of fragments: an overlay for address and
 * resolution, status icons, controls, and a logo or slideshow screen saver. onResume runs
 * checkStart, which asks for permissions and then starts and binds StreamService once the camera
 * is allowed. onServiceConnected wires the service proxy into the controls, registers
 * CameraControls for events and hands over any preview surface that already exists, since surface
 * and binding can arrive in either order. Pinch steps go to the service through a raw binder
 * transaction. Recording runs FFmpeg against the service's own HTTP stream. The dialogs share the
 * dialogShowing flag so that no two are stacked.
 */
package com.ralvavio.adimov.camera.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.camera.ui.helpers.AdDialogClickListener;
import app.camera.ui.helpers.AdLoadCallback;
import app.camera.ui.helpers.AsyncTaskCallback;
import app.camera.ui.helpers.CameraPermissionListener;
import app.camera.ui.helpers.ControlsFragment;
import app.camera.ui.helpers.DialogCancelListener;
import app.camera.ui.helpers.ErrorLogCallback;
import app.camera.ui.helpers.ExitAppRunnable;
import app.camera.ui.helpers.FadeFragment;
import app.camera.ui.helpers.GestureTouchListener;
import app.camera.ui.helpers.LogoFragment;
import app.camera.ui.helpers.MinimizeClickListener;
import app.camera.ui.helpers.OverlayFragment;
import app.camera.ui.helpers.PermissionRequestListener;
import app.camera.ui.helpers.SetLogTextRunnable;
import app.camera.ui.helpers.ShowAdOnClickListener;
import app.camera.ui.helpers.ShowControlsRunnable;
import app.camera.ui.helpers.SlideshowFragment;
import app.camera.ui.helpers.StatusFragment;
import app.camera.ui.helpers.UpdateBitrateRunnable;
import app.camera.ui.helpers.UpdateFpsRunnable;
import app.camera.ui.helpers.UpdateZoomRunnable;
import app.camera.ui.helpers.WifiSettingsClickListener;
import app.camera.ui.helpers.ZoomTouchListener;
import app.network.monitor.IStreamService;
import app.network.monitor.StreamCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ffmpeg.standin.FFmpeg;
import ffmpeg.standin.FFmpegTask;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.SpyNetApplication;
import com.ralvavio.adimov.camera.services.StreamService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the camera preview of the stream service with its overlay, status icons, controls
 * and screen saver.
 */
public class MainActivity extends AppCompatActivity implements StatusFragment.StatusListener,
        FadeFragment.FadeListener, ServiceConnection, SurfaceHolder.Callback {
    /** Delay between finishing the screen and ending the process. */
    public static final long EXIT_DELAY = 500;
    /** The binder transaction of StreamServiceBinder.setFactor. */
    public static final int TRANSACTION_SET_FACTOR = 17;

    /**
     * Main-thread handler: binder callbacks and the delayed process exit are posted here.
     */
    public final String logTag = "MainActivity";
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DialogHandler dialogHandler = new DialogHandler();
    public final CameraControls cameraControls = new CameraControls(this);
    /**
     * Not set anywhere in this class; AdLoadCallback receives the load result.
     */
    public InterstitialAd interstitialAd;
    /**
     * The last recording task started; a new recording replaces it, and isRecording reads it.
     */
    public FFmpegTask runningTask;
    /**
     * Set by DialogHandler.show and checked by checkStart, so a permission or Wi-Fi dialog is not
     * shown over another dialog.
     */
    public boolean dialogShowing;
    public OverlayFragment overlayFragment;
    public StatusFragment statusFragment;
    public ControlsFragment controlsFragment;
    public FadeFragment fadeFragment;
    public IStreamService service;
    /**
     * True once bindService succeeded; it guards both unbind calls and stops checkStart from
     * binding twice.
     */
    public boolean bound;
    /** The preview surface, null while it doesn't exist. */
    public Surface surface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen saver type is read once here. After recreation, fragment() returns the
        // existing fade fragment, so a changed preference only takes effect on a fresh screen.
        setContentView(R.layout.activity_main);
        boolean slideshow = "slideshow".equals(SettingsActivity.preferences(this)
                .getString("pref_screen_saver", "logo"));
        // fragment() reuses whatever the fragment manager restored, so the casts depend on each
        // container always holding the same fragment type.
        overlayFragment = (OverlayFragment) fragment(R.id.overlay_container, new OverlayFragment());
        statusFragment = (StatusFragment) fragment(R.id.status_container, new StatusFragment());
        controlsFragment = (ControlsFragment) fragment(R.id.controls_container, new ControlsFragment());
        fadeFragment = (FadeFragment) fragment(R.id.screen_saver_container,
                slideshow ? new SlideshowFragment() : new LogoFragment());
        // The listener is set on the reused fragment too, because the restored instance would
        // otherwise call the old activity.
        fadeFragment.listener = this;
        fadeFragment.setActive(true);

        SurfaceView preview = findViewById(R.id.preview);
        preview.getHolder().addCallback(this);
        GestureDetector tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Its true becomes the detector's result for the down event, which is what lets
                // the rest of the tap, and onSingleTapUp, be seen.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                controlsFragment.setControlsVisible(true);
                return true;
            }
        });
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // getScaleFactor is the span ratio since the previous scale event, for
                        // example 1.05 when the fingers spread 5% since the last step. Each step
                        // is sent on its own as a relative factor.
                        setFactor(detector.getScaleFactor());
                        return true;
                    }
                });
        // The preview feeds both the scale and tap detectors. The overlay only feeds taps, so a
        // pinch on the overlay does not zoom.
        preview.setOnTouchListener(new ZoomTouchListener(scaleDetector, tapDetector));
        findViewById(R.id.overlay_container).setOnTouchListener(new GestureTouchListener(tapDetector));

        // Runs FFmpeg once with -version at startup, and its result goes to ErrorLogCallback.
        FFmpeg.execute(new String[]{"-version"}, new ErrorLogCallback(this));
        MobileAds.initialize(this);
        InterstitialAd.load(this, getString(R.string.interstitial),
                new AdRequest.Builder().build(), new AdLoadCallback(this));
    }

    /** The fragment in the container, added first when the screen is new. */
    private Fragment fragment(int containerId, Fragment fresh) {
        Fragment existing = getSupportFragmentManager().findFragmentById(containerId);
        if (existing != null) {
            return existing;
        }
        // commitNow attaches the fragment synchronously, so onCreate can use it right after this
        // returns.
        getSupportFragmentManager().beginTransaction().add(containerId, fresh).commitNow();
        return fresh;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the system permission or Wi-Fi screens re-checks
        // the state.
        checkStart();
        showState();
    }

    @Override
    public void onDestroy() {
        // unbindService on a connection that is not bound throws, hence the guard. Because the
        // service was also started, unbinding here leaves it running.
        if (bound) {
            unbindService(this);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly; only the exit dialog's
        // buttons can.
        dialogHandler.showExitDialog();
    }

    /**
     * Asks for the missing permissions; with the camera allowed, starts the stream and, when
     * streaming is limited to Wi-Fi, asks for Wi-Fi without it.
     */
    public void checkStart() {
        List<String> missing = new ArrayList<>();
        List<String> needed = new ArrayList<>();
        needed.add(Manifest.permission.CAMERA);
        needed.add(Manifest.permission.RECORD_AUDIO);
        // Storage is only needed when the screen saver is the slideshow.
        if (fadeFragment instanceof SlideshowFragment) {
            needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Showing a dialog sets dialogShowing, which also suppresses the Wi-Fi dialog later in
        // this same call. Example: the camera is allowed but audio is not, so missing is
        // [RECORD_AUDIO], the permission dialog shows, the service still starts, and no Wi-Fi
        // dialog follows.
        if (!missing.isEmpty() && !dialogShowing) {
            dialogHandler.showPermissionDialog(missing);
        }
        if (!missing.contains(Manifest.permission.CAMERA)) {
            if (!bound) {
                Intent intent = new Intent(this, StreamService.class);
                // Started before binding so the service outlives the binding. bound takes
                // bindService's result, so a failed bind is retried on the next checkStart.
                startService(intent);
                bound = bindService(intent, this, BIND_AUTO_CREATE);
            }
            // Wi-Fi-only defaults to true when the preference was never written.
            if (SettingsActivity.preferences(this).getBoolean("pref_wifi_only", true)
                    && StreamService.getWifiAddress(this) == null && !dialogShowing) {
                dialogHandler.showWifiDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 42 is handled. Clearing the flag lets checkStart show a dialog again
        // for permissions that are still missing.
        if (requestCode == 42) {
            dialogShowing = false;
            checkStart();
        }
    }

    /** Shows the address, resolution and status icons of the service. */
    public void showState() {
        // Runs outside the try, so the record icon updates even with no service.
        showRecording();
        try {
            // A RemoteException from any call skips the setters after it.
            if (service != null) {
                overlayFragment.setAddressText(StreamService.getWifiAddress(this), service.getStreamPort());
                overlayFragment.setResolutionText(service.getPreviewSize());
                statusFragment.setStreamingIconVisible(service.isServerStarted());
                statusFragment.setAudioIconVisible(!SettingsActivity.isAudioDisabled(this));
                statusFragment.setMangocamIconVisible(service.isMangoEnabled());
            }
        } catch (RemoteException e) {
            Log.e(logTag, "cannot read the service state", e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = IStreamService.IStreamServiceStub.asInterface(binder);
        // The controls get the same proxy, and lose it again in onServiceDisconnected.
        controlsFragment.service = service;
        try {
            service.registerCallback(cameraControls);
            // The surface may have been created while service was still null, when previewOn did
            // nothing, so it is handed over here.
            if (surface != null) {
                service.setPreviewSurface(surface);
            }
        } catch (RemoteException e) {
            Log.e(logTag, "cannot reach the service", e);
        }
        showState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // bound stays true: a BIND_AUTO_CREATE binding is reconnected by the system when the
        // service comes back, so checkStart does not bind again.
        service = null;
        controlsFragment.service = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
        previewOn(surface);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        // The service is told there is no surface, so it stops drawing to one that no longer
        // exists.
        previewOn(null);
    }

    private void previewOn(Surface target) {
        try {
            if (service != null) {
                service.setPreviewSurface(target);
            }
        } catch (RemoteException e) {
            Log.e(logTag, "cannot set the preview surface", e);
        }
    }

    /** Zooms the camera by the factor of a pinch step. */
    public void setFactor(double factor) {
        if (service == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Written by hand instead of through the proxy. The token must match the descriptor
            // the service enforces, and the order token then double must match how transaction 17
            // reads its data.
            data.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
            data.writeDouble(factor);
            service.asBinder().transact(TRANSACTION_SET_FACTOR, data, reply, 0);
            // Rethrows an exception the service wrote into the reply.
            reply.readException();
        } catch (RemoteException e) {
            Log.e(logTag, "cannot zoom", e);
        } finally {
            // Both parcels go back to the pool on every path, including the early failure of
            // transact.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * The record button: FFmpeg copies the live stream of this device into a new movie file, or,
     * while it runs, stops.
     */
    public void record() {
        if (isRecording()) {
            // Stops the running task instead of starting another; isRecording then depends on the
            // task reporting itself cancelled.
            runningTask.cancel(true);
        } else if (service != null) {
            try {
                String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                        + service.getStreamPort() + "/";
                // -c copy writes the input streams unchanged into the file, without re-encoding.
                String[] args = {"-i", url, "-c", "copy", SpyNetApplication.createMovieFile(url).getPath()};
                runningTask = FFmpeg.execute(args, new AsyncTaskCallback(this) {
                    @Override
                    public void onFinish() {
                        // onFinish refreshes the icon when the task ends by itself, not just when
                        // the button is pressed.
                        super.onFinish();
                        showRecording();
                    }
                });
            } catch (RemoteException e) {
                Log.e(logTag, "cannot read the stream port", e);
            }
        }
        // Also runs when service is null and nothing started, so the icon matches the current
        // state.
        showRecording();
    }

    /** True while the recording task runs. */
    public boolean isRecording() {
        return runningTask != null && !runningTask.isCancelled();
    }

    /** The rec_cam icon shows while a recording runs. */
    public void showRecording() {
        // recIcon is null until the status fragment's view exists.
        if (statusFragment.recIcon != null) {
            statusFragment.recIcon.setVisibility(isRecording() ? View.VISIBLE : View.GONE);
        }
    }

    /** The audio icon: a muted stream while it is off. */
    @Override
    public void onStatusChanged(boolean enabled) {
        try {
            if (service != null) {
                // enabled false maps to setMuted(true).
                service.setMuted(!enabled);
            }
        } catch (RemoteException e) {
            Log.e(logTag, "cannot mute", e);
        }
    }

    /** The screen saver went away: the controls come back. */
    @Override
    public void onOverlayHidden(FadeFragment fragment) {
        controlsFragment.setControlsVisible(true);
    }

    /** The exit ad is over, or there was none: the app ends. */
    public void onAdFinished() {
        // Ends the app whether or not an ad was shown.
        finishApp();
    }

    /**
     * Stops the service, cancels the running task and finishes; the process ends a little later
     * through ExitAppRunnable.
     */
    public void finishApp() {
        // Unbinding before stopService matters: a service that still has an auto-create binding is
        // not destroyed by stopService.
        if (bound) {
            unbindService(this);
            bound = false;
        }
        stopService(new Intent(this, StreamService.class));
        if (runningTask != null) {
            runningTask.cancel(true);
        }
        finish();
        // finish alone leaves the process alive. The runnable is posted on the main-looper handler
        // and runs EXIT_DELAY, 500 ms, later.
        handler.postDelayed(ExitAppRunnable.INSTANCE, EXIT_DELAY);
    }

    /**
     * The screen's dialogs; each sets dialogShowing while it shows and clears it when cancelled.
     */
    public class DialogHandler {
        /**
         * Explicit alias of the enclosing activity, used as the dialogs' context and passed to the
         * button listeners.
         */
        public final MainActivity outer = MainActivity.this;

        public AlertDialog show(AlertDialog.Builder builder) {
            // Set before showing. Only the cancel listener from here, or the button listeners, can
            // clear it; dismissing a dialog through a button does not invoke onCancel.
            outer.dialogShowing = true;
            return builder.setOnCancelListener(new DialogCancelListener(this)).show();
        }

        public void showPermissionDialog(List<String> missing) {
            show(new AlertDialog.Builder(outer)
                    .setTitle(R.string.dialog_warning)
                    .setMessage(R.string.dialog_permissions)
                    .setPositiveButton(R.string.dialog_accept_button, new PermissionRequestListener(outer, missing))
                    .setNegativeButton(R.string.dialog_refuse_button, new CameraPermissionListener(outer, missing)));
        }

        public void showWifiDialog() {
            show(new AlertDialog.Builder(outer)
                    .setTitle(R.string.dialog_no_wifi)
                    .setMessage(R.string.dialog_no_wifi_message)
                    .setPositiveButton(R.string.dialog_wifi_settings, new WifiSettingsClickListener(outer))
                    .setNegativeButton(R.string.dialog_minimize, new MinimizeClickListener(outer)));
        }

        public void showExitDialog() {
            show(new AlertDialog.Builder(outer)
                    .setMessage(R.string.dialog_exit)
                    .setPositiveButton(R.string.dialog_exit_button, new AdDialogClickListener(outer))
                    .setNegativeButton(R.string.dialog_cancel_button, (dialog, which) -> dialog.cancel()));
        }

        public void showErrorDialog(String message, CameraControls controls) {
            show(new AlertDialog.Builder(outer)
                    .setTitle(R.string.dialog_error)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new ShowAdOnClickListener(controls)));
        }
    }

    /**
     * The service's events, posted to the main thread for the overlay, the controls and the error
     * dialog.
     */
    public static class CameraControls extends StreamCallback.StreamCallbackStub {
        /**
         * Holds the activity strongly for as long as the service keeps this callback registered.
         */
        public final MainActivity activity;

        public CameraControls(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLogText(String text) {
            activity.handler.post(new SetLogTextRunnable(this, text));
        }

        @Override
        public void onBitrate(int videoBitrate, int audioBitrate) {
            activity.handler.post(new UpdateBitrateRunnable(this, videoBitrate, audioBitrate));
        }

        @Override
        public void onFrameRate(float fps) {
            activity.handler.post(new UpdateFpsRunnable(this, fps));
        }

        @Override
        public void onZoom(float zoom) {
            activity.handler.post(new UpdateZoomRunnable(this, zoom));
        }

        @Override
        public void onShowControls() {
            activity.handler.post(new ShowControlsRunnable(this));
        }

        @Override
        public void onError(final String message) {
            activity.handler.post(() -> {
                // Showing a dialog for an activity that is finishing or destroyed fails, because
                // its window is gone by the time the post runs.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.dialogHandler.showErrorDialog(message, this);
                }
            });
        }
    }
}
