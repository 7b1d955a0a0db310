package com.ralvavio.adimov.camera.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.camera.ui.helpers.ControlsFragment;
import app.camera.ui.helpers.FadeFragment;
import app.camera.ui.helpers.OverlayFragment;
import app.camera.ui.helpers.StatusFragment;
import app.network.monitor.StreamCallback;

// SKELETON: to be written by the main screen issue.
public class MainActivity extends AppCompatActivity implements StatusFragment.StatusListener {
    public final String logTag = "MainActivity";
    public c.d.b.b.a.x.a_2 interstitialAd;
    public Object runningTask;
    public boolean dialogShowing;
    public OverlayFragment overlayFragment;
    public ControlsFragment controlsFragment;
    public FadeFragment fadeFragment;

    public void onAdFinished() {
    }

    public void finishApp() {
    }

    @Override
    public void onStatusChanged(boolean enabled) {
    }

    public class DialogHandler {
        public final MainActivity outer = MainActivity.this;
    }

    public static class CameraControls extends StreamCallback.StreamCallbackStub {
        public final MainActivity activity;

        public CameraControls(MainActivity activity) {
            this.activity = activity;
        }

        @Override public void onLogText(String text) { }
        @Override public void onBitrate(int videoBitrate, int audioBitrate) { }
        @Override public void onFrameRate(float fps) { }
        @Override public void onZoom(float zoom) { }
        @Override public void onShowControls() { }
        @Override public void onError(String message) { }
    }
}
