package app.camera.ui.helpers;

import android.view.View;

/**
 * A slideshow click listener.
 */
public final class SlideshowClickListener implements View.OnClickListener {

    public final LogoFragment target;

    /**
     * SlideshowClickListener constructor.
     *
     * @param target the logo target fragment.
     */
    public SlideshowClickListener(LogoFragment target) {
        this.target = target;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Any click starts the logo fade-out. The clicked view itself is not used.
        // Start fading out.
        target.fadeOut();
    }
}
