/*
 * Checks that QrcodeActivity draws the EXTRA_SESSION_ID string as a QR code, titles its toolbar
 * "Session ID", passes pause, resume and destroy on to its ad view, and finishes on back. The
 * bitmap is read back pixel by pixel and decoded with ZXing, so the test proves the code scans
 * back to the same text, not only that an image was shown.
 */
package com.ralvavio.adimov.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvavio.adimov.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QrcodeActivityTest {
    @Test
    public void showsTheSessionIdAsAQrCode() throws Exception {
        Intent intent = new Intent().putExtra("EXTRA_SESSION_ID", "abc-123");
        ActivityController<QrcodeActivity> controller = Robolectric.buildActivity(QrcodeActivity.class, intent).setup();
        QrcodeActivity activity = controller.get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.my_qr_code)).getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // getPixels fills the array row by row with stride width, the layout RGBLuminanceSource
        // takes.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pixel : pixels) {
            // Every pixel must be exactly black or exactly white, with no grey in between.
            assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
        }
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        // Decoding must return exactly the text that went into the intent extra.
        assertEquals("abc-123", new QRCodeReader().decode(binary).getText());
        assertEquals("Session ID", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // The ad view's paused flag must follow pause and resume, and its destroyed flag must
        // follow destroy.
        controller.pause();
        assertTrue(activity.adView.paused);
        controller.resume();
        assertFalse(activity.adView.paused);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertTrue(activity.adView.destroyed);
    }
}
