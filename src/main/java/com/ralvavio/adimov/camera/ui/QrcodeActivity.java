/*
 * Turns the "EXTRA_SESSION_ID" extra into a QR code image and shows it, with a toolbar that has up
 * navigation and a banner ad. The text is encoded by QRGen into a ZXing BitMatrix, which is copied
 * pixel by pixel into an ARGB bitmap. An encoding failure is rethrown unchecked, so nothing after
 * it in onCreate runs. The banner's pause, resume and destroy calls follow the activity lifecycle.
 */
package com.ralvavio.adimov.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import net.glxn.qrgen.android.QRCode;
import net.glxn.qrgen.core.exception.QRGenerationException;

import com.ralvavio.adimov.camera.R;
import com.google.android.gms.ads.AdView;

import java.util.Objects;

/**
 * Class for a QR code
 */

public class QrcodeActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        finish();
    }

    /**
     * The Ad View
     */
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        String barCodeValue =
                getIntent().getStringExtra("EXTRA_SESSION_ID");
        QRCode qrCodeEncoder =
                new QRCode(barCodeValue);
        Bitmap bitmap;
        try {
            com.google.zxing.common.BitMatrix matrix = qrCodeEncoder.createMatrix(qrCodeEncoder.text);
            // Throws a NullPointerException before any pixels are built if hints is null.
            Objects.requireNonNull(qrCodeEncoder.hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Render the matrix as black modules on a white background
            int[] pixels = new int[width * height];
            for (int row = 0; row < height; row++) {
                int offset = row * width;
                for (int column = 0; column < width; column++) {
                    pixels[offset + column] = matrix.get(column, row) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width matches the row-major layout of the pixels array, one matrix
            // row per bitmap row.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (com.google.zxing.WriterException exception) {
            // QRGenerationException is unchecked, so an encoding failure propagates out of onCreate
            // and setup stops here.
            throw new QRGenerationException("Failed to create QR image from text due to underlying exception", exception);
        }
        ImageView qrCode = findViewById(R.id.my_qr_code);
        qrCode.setImageBitmap(bitmap);
        // The toolbar is looked up here, but its title is set and it is installed only after the
        // ad request.
        Toolbar mToolBar = findViewById(R.id.toolbar);
        MobileAds.initialize(this);
        adView = findViewById(R.id.adView4);
        AdRequest.Builder adRequest =
                new AdRequest.Builder();
        adView.loadAd(adRequest.build());
        mToolBar.setTitle(R.string.pre_about_qr_code);
        // setSupportActionBar must come before getSupportActionBar, or there would be no action
        // bar to enable up navigation on.
        setSupportActionBar(mToolBar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        Objects.requireNonNull(ab).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes up navigation through onBackPressed so both exit paths reach the dispatcher.
        onBackPressed();
        finish();
        // Returning true reports the up event as handled.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null until onCreate assigns it, hence the guard.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
