package app.camera.ui.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.ui.LogFilesListActivity;
import com.ralvavio.adimov.camera.ui.MainActivity;
import com.ralvavio.adimov.camera.ui.ScreenCaptureRequestActivity;
import com.ralvavio.adimov.camera.ui.SettingsActivity;

/**
 * The buttons over the camera screen: Settings, the recordings list, screen capture and
 * recording. Once shown they hide again after HIDE_DELAY; a tap on the screen shows them.
 */
public class ControlsFragment extends ServiceBoundFragment implements View.OnClickListener {

    public static final long HIDE_DELAY = 10000;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable hideControls = () -> setControlsVisible(false);

    /** The fragment view. */
    public View rootView;

    /** The record button: starts or stops MainActivity's recording. */
    public View recordButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_controls, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        view.findViewById(R.id.settingsButton).setOnClickListener(this);
        view.findViewById(R.id.filesButton).setOnClickListener(this);
        view.findViewById(R.id.screenButton).setOnClickListener(this);
        recordButton = view.findViewById(R.id.recordButton);
        recordButton.setOnClickListener(this);
        setControlsVisible(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(hideControls);
        rootView = null;
        recordButton = null;
    }

    /**
     * Opens the screen of the clicked button; the record button starts or stops the recording.
     *
     * @param view the clicked button.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.recordButton) {
            ((MainActivity) requireActivity()).record();
            return;
        }
        Class<?> screen = id == R.id.settingsButton ? SettingsActivity.class
                : id == R.id.filesButton ? LogFilesListActivity.class
                : ScreenCaptureRequestActivity.class;
        startActivity(new Intent(getContext(), screen));
    }

    /**
     * Shows or hides the buttons; shown, they hide again after HIDE_DELAY.
     *
     * @param visible whether the buttons show.
     */
    public void setControlsVisible(boolean visible) {
        handler.removeCallbacks(hideControls);
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                handler.postDelayed(hideControls, HIDE_DELAY);
            }
        }
    }
}
