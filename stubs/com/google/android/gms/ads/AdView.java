package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import c.d.b.b.a.c_2;
import c.d.b.b.a.e_2;
import c.d.b.b.a.f_2;

/**
 * Stand-in for the ad SDK's banner view, which is not rebuilt here: a plain labelled view that
 * answers each load by telling its listener that the ad loaded.
 */
public class AdView extends TextView {
    public c_2 listener;
    public f_2 size;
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

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public void setAdSize(f_2 size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the request: the stand-in has its "ad" at once. */
    public void b(e_2 request) {
        if (listener != null) {
            listener.f();
        }
    }

    /** Destroy. */
    public void a() {
        destroyed = true;
    }

    /** Pause. */
    public void c() {
        paused = true;
    }

    /** Resume. */
    public void d() {
        paused = false;
    }
}
