package app.camera.ui.helpers;

/**
 * A Runnable implementation to be used when the logo fade ends.
 */
public final class FadeEndRunnable implements Runnable {

    public final LogoFragment target;

    /**
     * FadeEndRunnable constructor.
     *
     * @param target the logo target fragment.
     */
    public FadeEndRunnable(LogoFragment target) {
        this.target = target;
    }

    /**
     * This callback actually run a fade in animation.
     */
    @Override
    public void run() {
        // FadeOutRunnable sets this as the end action of its 5-second fade, so it runs once that
        // fade is over.
        target.fadeInLogo();
    }
}
