package b.t;

import android.app.Activity;

/**
 * Stand-in for an unnamed library helper: a monotonic clock for frame and sample timestamps, and
 * the ad SDK's start-up, which the ad stand-ins don't need.
 */
public final class m {
    private m() {
    }

    /** Monotonic time in microseconds. */
    public static long o() {
        return System.nanoTime() / 1000L;
    }

    /** Starts the ad SDK for the activity's ads; the stand-in has nothing to start. */
    public static void s(Activity activity) {
    }
}
