package c.d.b.b.a;

/**
 * Stand-in for the ad SDK's load error.
 */
public class k extends a_2 {
    public k(String message) {
        super(message);
    }
}
