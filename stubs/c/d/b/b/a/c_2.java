package c.d.b.b.a;

/**
 * Stand-in for the ad SDK's banner listener.
 */
public abstract class c_2 {
    /** The banner loaded. */
    public void f() {
    }
}
