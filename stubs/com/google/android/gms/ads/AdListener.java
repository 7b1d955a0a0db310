package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's banner listener.
 */
public abstract class AdListener {
    /** The banner loaded. */
    public void onAdLoaded() {
    }
}
