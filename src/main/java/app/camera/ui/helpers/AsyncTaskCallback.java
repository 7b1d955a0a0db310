/*
 * Reacts to the lifecycle events of an executed command on behalf of MainActivity, logging under
 * the activity's log tag. Both finishing and failing cancel the activity's running task, so the
 * task ends once the command is over.
 */
package app.camera.ui.helpers;

import android.util.Log;

import ffmpeg.standin.ExecuteResponseHandler;

import com.ralvavio.adimov.camera.ui.MainActivity;

public class AsyncTaskCallback extends ExecuteResponseHandler {
    public final MainActivity activity;

    public AsyncTaskCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        Log.e(activity.logTag, "on start");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinish() {
        Log.i(activity.logTag, "on finnish");
        // Finishing cancels the running task unless it is already cancelled.
        if (!activity.runningTask.isCancelled()) {
            activity.runningTask.cancel(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgress(String timeElapsed) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(String message) {
        Log.i(activity.logTag, message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailure(String message) {
        // Failure also cancels the running task before logging, behind the same check, so a task
        // that is already cancelled is not cancelled again.
        if (!activity.runningTask.isCancelled()) {
            activity.runningTask.cancel(true);
        }
        Log.e(activity.logTag, message);
    }
}
