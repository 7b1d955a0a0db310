package c.d.b.b.a;

/**
 * Stand-in for the ad SDK's full-screen content callback.
 */
public abstract class j {
    /** The ad was dismissed. */
    public void a() {
    }

    /** The ad failed to show. */
    public void b(a_2 error) {
    }

    /** The ad was shown. */
    public void c() {
    }
}
