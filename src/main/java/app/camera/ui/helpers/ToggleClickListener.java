package app.camera.ui.helpers;

import android.view.View;

/**
 * A click listener that toggles a status icon: a selected icon stands for the option turned off.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final StatusFragment fragment;

    public ToggleClickListener(StatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean enabled = view.isSelected();
        view.setSelected(!enabled);
        if (fragment.listener != null) {
            fragment.listener.onStatusChanged(enabled);
        }
    }
}
