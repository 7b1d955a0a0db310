package app.camera.ui.helpers;

// SKELETON: to be written by the main screen issue.
public class ControlsFragment extends ServiceBoundFragment {
    public void setControlsVisible(boolean visible) {
    }
}
