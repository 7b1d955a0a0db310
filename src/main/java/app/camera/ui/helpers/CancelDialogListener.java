package app.camera.ui.helpers;

import android.content.DialogInterface;

/**
 * A click listener that cancels the dialog.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {

    /**
     * It holds no state, so one shared instance serves every dialog. It calls cancel() rather than
     * dismiss(), so the dialog's cancel listener also runs.
     */
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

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
        // Cancel the dialog.
        dialog.cancel();
    }
}
