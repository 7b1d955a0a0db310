package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad error.
 */
public class AdError {
    /**
     * Carries only a message; the SDK's error also has a code and a domain.
     */
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
