package app.camera.ui.helpers;

import android.view.View;

import java.util.Objects;

public final class HideViewRunnable implements Runnable {
    public final FadeFragment fragment;
    public final View view;

    public HideViewRunnable(FadeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void run() {
        // Fails fast on a null fragment before the view is touched.
        Objects.requireNonNull(fragment);
        view.setVisibility(View.GONE);
        fragment.overlayShown = false;
        // The view is already gone and the flag cleared before the listener is told; with no
        // listener, nothing is notified.
        if (fragment.listener != null) {
            fragment.listener.onOverlayHidden(fragment);
        }
    }
}
