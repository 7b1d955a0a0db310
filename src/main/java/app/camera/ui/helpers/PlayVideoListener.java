package app.camera.ui.helpers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A click listener that plays a video.
 */
public final class PlayVideoListener implements DialogInterface.OnClickListener {

    /**
     * Only paths ending in lowercase ".mp4" are launched. For any other path the click just closes
     * the dialog.
     */
    public final VideoFilesFragment owner;
    public final String path;

    /**
     * PlayVideoListener constructor.
     *
     * @param owner  the owner fragment that hosts the click listener.
     * @param path   the path of the video.
     */
    public PlayVideoListener(VideoFilesFragment owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    /**
     * This hook is called when a dialog's button has been clicked.
     *
     * @param dialog the dialog that received the click.
     * @param which  the button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismiss the dialog.
        dialog.dismiss();

        // Get the URI of the selected video.
        Uri uri = FileProvider.getUriForFile(owner.requireContext(),
                "com.ralvavio.adimov.camera.files", new File(path));

        // Create an intent to play the video.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Execute intent to play the video.
        if (path.endsWith(".mp4")) {
            try {
                intent.setAction(Intent.ACTION_VIEW);
                // The wildcard video type lets the system offer any installed video player for the
                // content URI.
                intent.setDataAndType(uri, "video/*");
                owner.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no player installed the exception is only logged, so the dialog is gone and
                // nothing plays.
                e.printStackTrace();
            }
        }
    }
}
