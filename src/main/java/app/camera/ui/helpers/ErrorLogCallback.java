package app.camera.ui.helpers;

import android.util.Log;

import com.ralvavio.adimov.camera.ui.MainActivity;

/**
 * Both callbacks log the message at error level under the activity's tag and do nothing else.
 */
public class ErrorLogCallback extends f.a.a.b_2 {
    public final MainActivity activity;

    public ErrorLogCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void c(String message) {
        Log.e(activity.logTag, message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void d(String message) {
        Log.e(activity.logTag, message);
    }
}
