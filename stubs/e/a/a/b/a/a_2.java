package e.a.a.b.a;

/**
 * Stand-in for a QR code library's unchecked exception.
 */
public class a_2 extends RuntimeException {
    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
