package app.camera.ui.helpers;

/**
 * A Runnable implementation used to end the execution of the app.
 */
public final class ExitAppRunnable implements Runnable {

    public static final ExitAppRunnable INSTANCE = new ExitAppRunnable();

    public ExitAppRunnable() {
    }

    /**
     * Runs executing this Runnable.
     */
    @Override
    public void run() {
        // Ends the whole process with status 0, so no activity lifecycle callbacks run.
        System.exit(0);
    }
}
