package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad request, built by its Builder.
 */
public class AdRequest {
    /**
     * Keeps nothing from the builder, which has no settings here, unlike the SDK's builder.
     */
    protected AdRequest(Builder builder) {
    }

    /** The request builder. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
