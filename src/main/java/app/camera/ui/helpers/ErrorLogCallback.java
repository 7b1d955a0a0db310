/*
 * Command response handler that logs progress and success messages at error level under the
 * activity's tag; other events keep the base handler's behaviour.
 */
package app.camera.ui.helpers;

import android.util.Log;

import ffmpeg.standin.ExecuteResponseHandler;

import com.ralvavio.adimov.camera.ui.MainActivity;

public class ErrorLogCallback extends ExecuteResponseHandler {
    public final MainActivity activity;

    public ErrorLogCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgress(String message) {
        // Each progress line is logged as it arrives.
        Log.e(activity.logTag, message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(String message) {
        Log.e(activity.logTag, message);
    }
}
