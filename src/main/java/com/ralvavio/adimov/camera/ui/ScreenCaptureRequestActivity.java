/*
 * Asks the user for screen-capture consent, then passes the outcome on to the rest of the app.
 * onCreate starts the system consent intent. onActivityResult sends the result code and the
 * returned data intent in a broadcast limited to this app's package, then finishes.
 */
package com.ralvavio.adimov.camera.ui;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A Projection Request.
 */

public class ScreenCaptureRequestActivity extends AppCompatActivity {
    /**
     * Zero value.
     */
    public static final int ZERO_VALUE = 0;
    /**
     * A String for the class.
     */
    public final String className = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The request code 2536 must match the check in onActivityResult.
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                2536);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code only reach super, and the activity stays open.
        if (requestCode == 2536) {
            Intent localIntent =
                    new Intent("com.ralvavio.sampledev.camera.media.START_SCREEN_CAPTURE");
            // setPackage limits delivery to receivers inside this app.
            localIntent.setPackage(getPackageName());
            // The result code is forwarded as is, whatever the user chose, so the receiver must
            // check it.
            localIntent.putExtra("com.ralvavio.sampledev.camera.media.EXTRA_MEDIA_PROJECTION_RESULT", resultCode);
            localIntent.putExtra("com.ralvavio.sampledev.camera.media.EXTRA_MEDIA_PROJECTION_INTENT", data);
            sendBroadcast(localIntent);
            finish();
        }
    }
}
