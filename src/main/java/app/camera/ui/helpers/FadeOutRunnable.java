package app.camera.ui.helpers;

import android.view.View;

/**
 * A Runnable implementation to be used in the logo fade out transition.
 */
public final class FadeOutRunnable implements Runnable {

    public final LogoFragment target;

    /**
     * FadeOutRunnable constructor.
     *
     * @param target the logo target fragment.
     */
    public FadeOutRunnable(LogoFragment target) {
        this.target = target;
    }

    /**
     * This callback actually run a fade out animation.
     */
    @Override
    public void run() {
        // logoView is null when the fragment has no view. The fade is then skipped and
        // FadeEndRunnable never runs.
        View logoView = target.logoView;

        // if the logo is visible, set its transparency to 75%.
        if (logoView != null) {
            // Alpha 0.25 is reached over 5000 ms, then FadeEndRunnable calls fadeInLogo.
            logoView.animate()
                    .alpha(0.25f)
                    .setDuration(5000)
                    .withEndAction(new FadeEndRunnable(target))
                    .start();
        }
    }
}
