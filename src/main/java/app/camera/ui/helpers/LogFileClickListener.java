package app.camera.ui.helpers;

import android.content.Intent;
import android.view.View;

import com.ralvavio.adimov.camera.ui.LogFilesListActivity;
import com.ralvavio.adimov.camera.ui.MediaFilesActivity;

import app.camera.ui.menu.MenuClickListener;

import java.io.File;

/**
 * A click listener that opens a log file.
 */
public final class LogFileClickListener implements MenuClickListener {

    public final LogFilesListActivity activity;

    /**
     * LogFileClickListener constructor.
     *
     * @param activity the activity where the listener is set.
     */
    public LogFileClickListener(LogFilesListActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when a log entry view has been clicked.
     *
     * @param view the view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold the log name. A view without a tag throws
        // NullPointerException in toString().
        // Get the name of the log to be reproduced.
        String logName = view.getTag().toString();

        // Create an intent to open a log file.
        Intent intent = new Intent(activity, MediaFilesActivity.class);
        // For logDirectory "/d" and tag "x", play_url becomes "/d/x/movie". MediaFilesActivity
        // must read the same extra key.
        intent.putExtra("play_url", activity.logDirectory + File.separator +
                logName + File.separator + "movie");

        // Execute intent to play the log file.
        activity.startActivity(intent);
    }
}
