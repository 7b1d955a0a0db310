package app.camera.common;

public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * Reads a decimal integer; null or text that is not one gives the fallback.
     */
    public static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException x) {
            return fallback;
        }
    }
}
