/*
 * An autofocus callback that only logs, under the session's name, whether autofocus succeeded.
 */
package app.media.codec;

import android.hardware.Camera;
import android.util.Log;

public final class AutoFocusLogger implements Camera.AutoFocusCallback {
	public final CameraSession session;

	public AutoFocusLogger(CameraSession session) {
		this.session = session;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Log.v(session.name, "autofocus operation " + (success ? "succeeded" : "failed"));
	}
}
