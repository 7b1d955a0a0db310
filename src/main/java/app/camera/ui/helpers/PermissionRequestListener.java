package app.camera.ui.helpers;

import android.content.DialogInterface;

import com.ralvavio.adimov.camera.ui.MainActivity;

import java.util.List;

/**
 * A click listener that makes a request of permissions.
 */
public final class PermissionRequestListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    /**
     * Raw list, so every element must be a String, or toArray into String[] throws
     * ArrayStoreException.
     */
    public final List permissions;

    /**
     * PermissionRequestListener constructor.
     *
     * @param activity    the main activity.
     * @param permissions the permission names.
     */
    public PermissionRequestListener(MainActivity activity, List permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /**
     * Ask the user to grant the missing permissions.
     *
     * @param dialog the dialog that received the click.
     * @param which  the button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 42 is passed along with the permission array. Code that identifies this request must use
        // the same number.

        // Ask the user to grant the missing permissions.
        androidx.core.app.ActivityCompat.requestPermissions(activity, (String[]) permissions.toArray(new String[0]), 42);
    }
}
