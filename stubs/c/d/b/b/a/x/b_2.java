package c.d.b.b.a.x;

import c.d.b.b.a.k;

/**
 * Stand-in for the ad SDK's interstitial load callback.
 */
public abstract class b_2 {
    /** The ad loaded. */
    public void b(Object ad) {
    }

    /** The ad failed to load. */
    public void a(k error) {
    }
}
