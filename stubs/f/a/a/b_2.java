package f.a.a;

/**
 * Stand-in for an FFmpeg library's response handler: a() start, b() finish, c(text) progress,
 * d(text) success, e(text) failure. Every call arrives on the main thread.
 */
public class b_2 {
    public void a() {
    }

    public void b() {
    }

    public void c(String text) {
    }

    public void d(String text) {
    }

    public void e(String text) {
    }
}
