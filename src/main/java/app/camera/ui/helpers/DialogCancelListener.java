package app.camera.ui.helpers;

import android.content.DialogInterface;

import com.ralvavio.adimov.camera.ui.MainActivity;

/**
 * A cancel listener that clears the dialog flag of the main activity.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Only cancelling clears dialogShowing. A dialog closed by dismiss() alone does not reach this
     * listener and leaves the flag set.
     */
    public final MainActivity.DialogHandler owner;

    /**
     * OnCancelListener constructor.
     *
     * @param owner the object hosting the cancel listener.
     */
    public DialogCancelListener(MainActivity.DialogHandler owner) {
        this.owner = owner;
    }

    /**
     * This method will be invoked when the dialog is canceled.
     *
     * @param dialog the dialog that was canceled will be passed into the method.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Mark the dialog as no longer showing.
        owner.outer.dialogShowing = false;
    }
}
