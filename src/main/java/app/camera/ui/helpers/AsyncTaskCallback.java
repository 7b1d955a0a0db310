package app.camera.ui.helpers;

import android.util.Log;

import com.ralvavio.adimov.camera.ui.MainActivity;

public class AsyncTaskCallback extends f.a.a.b_2 {
    public final MainActivity activity;

    public AsyncTaskCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a() {
        // Start is logged at error level, while finish and messages use info level.
        Log.e(activity.logTag, "on start");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void b() {
        Log.i(activity.logTag, "on finnish");
        // Finishing cancels the running task unless it is already cancelled. runningTask must be
        // castable to that task type.
        if (!((f.a.a.d_2) activity.runningTask).isCancelled()) {
            ((f.a.a.d_2) activity.runningTask).cancel(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void c(String time_elapsed) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void d(String message) {
        Log.i(activity.logTag, message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void e(String message) {
        // An error also cancels the task before the message is logged.
        if (!((f.a.a.d_2) activity.runningTask).isCancelled()) {
            ((f.a.a.d_2) activity.runningTask).cancel(true);
        }
        Log.e(activity.logTag, message);
    }
}
