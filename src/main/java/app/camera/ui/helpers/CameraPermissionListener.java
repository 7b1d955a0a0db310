/*
 * Dialog button handler for a permissions prompt: when the camera permission is among the listed
 * ones, it warns with a long toast and closes the app.
 */
package app.camera.ui.helpers;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.ui.MainActivity;

import java.util.List;
import java.util.Objects;

public final class CameraPermissionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final List permissions;

    public CameraPermissionListener(MainActivity activity, List permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Objects.requireNonNull(activity);
        // Only the camera permission ends the app; a list holding just other permissions leaves
        // the click with no effect.
        if (permissions.contains("android.permission.CAMERA")) {
            Toast.makeText(activity, R.string.warning_no_camera_permission, Toast.LENGTH_LONG).show();
            activity.finishApp();
        }
    }
}
