package app.camera.ui.helpers;

import android.content.DialogInterface;

import com.ralvavio.adimov.camera.ui.MainActivity;

/**
 * A click listener that moves the activity to the background.
 */
public final class MinimizeClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    /**
     * MinimizeClickListener constructor.
     *
     * @param activity the activity where the listener is set.
     */
    public MinimizeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * This hook is called when a dialog's button has been clicked. If the clicked button was one of
     * the dialog's builtin buttons (either BUTTON_POSITIVE, BUTTON_NEGATIVE, or BUTTON_NEUTRAL)
     * then the dialog is automatically dismissed.
     *
     * @param dialog the dialog that received the click.
     * @param which  the button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passing true moves the whole task back even if this activity is not its root. The
        // activity is not finished and keeps its state.
        activity.moveTaskToBack(true);
    }
}
