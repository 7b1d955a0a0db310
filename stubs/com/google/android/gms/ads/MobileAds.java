package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point, whose start-up the ad stand-ins don't need.
 */
public final class MobileAds {
    private MobileAds() {
    }

    /** Starts the ad SDK before a screen's ads; the stand-in has nothing to start. */
    public static void initialize(Context context) {
    }
}
