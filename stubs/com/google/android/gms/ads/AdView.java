package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view, which is not rebuilt here: a plain labelled view that
 * answers each load by telling its listener that the ad loaded.
 */
public class AdView extends TextView {
    public AdListener listener;
    public AdSize size;
    public String adUnitId;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(android.view.Gravity.CENTER);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(0xFFB0BEC5);
        setTextColor(0xFF263238);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the request: the stand-in has its "ad" at once. */
    public void loadAd(AdRequest request) {
        // Ignores the request and runs onAdLoaded at once on the caller's thread; the SDK loads
        // asynchronously and can report a failure instead.
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
