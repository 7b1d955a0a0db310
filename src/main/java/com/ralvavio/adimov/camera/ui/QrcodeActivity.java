package com.ralvavio.adimov.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import b.b.c.l;
import b.t.m;

import c.d.b.b.a.e_2;

import e.a.a.a.b_2;
import e.a.a.b.a.a_2;

import com.ralvavio.adimov.camera.R;
import com.google.android.gms.ads.AdView;

import java.util.Objects;

/**
 * Class for a QR code
 */

public class QrcodeActivity extends l {

    @Override
    public void onBackPressed() {
        o.a();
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
        // getStringExtra returns null when the launching intent lacks this extra.
        String barCodeValue =
                getIntent().getStringExtra("EXTRA_SESSION_ID");
        b_2 qrCodeEncoder =
                new b_2(barCodeValue);
        Bitmap bitmap;
        try {
            c.d.e.c.b_2 matrix = qrCodeEncoder.a(qrCodeEncoder.e);
            // Throws a NullPointerException before any pixels are built if f is null.
            Objects.requireNonNull(qrCodeEncoder.f);
            int width = matrix.j;
            int height = matrix.k;
            // Render the matrix as black modules on a white background
            int[] pixels = new int[width * height];
            for (int row = 0; row < height; row++) {
                // The layout is row-major: (column, row) lives at row * width + column. For
                // example, a 25x25 matrix gives 625 ints, and (3, 2) sits at index 53.
                int offset = row * width;
                for (int column = 0; column < width; column++) {
                    pixels[offset + column] = matrix.a(column, row) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width copies the array row by row with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (c.d.e.b_2 exception) {
            // a_2 is unchecked, so an encoding failure propagates out of onCreate and setup stops
            // here.
            throw new a_2("Failed to create QR image from text due to underlying exception", exception);
        }
        ImageView qrCode = findViewById(R.id.my_qr_code);
        qrCode.setImageBitmap(bitmap);
        Toolbar mToolBar = findViewById(R.id.toolbar);
        m.s(this);
        adView = findViewById(R.id.adView4);
        e_2.a_2 adRequest =
                new e_2.a_2();
        adView.b(new e_2(adRequest));
        mToolBar.setTitle(R.string.pre_about_qr_code);
        w().x(mToolBar);
        b.b.c.a_2 ab = x();
        Objects.requireNonNull(ab).m(true);
    }

    @Override
    public boolean B() {
        // Routes B() through onBackPressed so both exit paths run o.a().
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is assigned only after the QR bitmap has been built.
        if (adView != null) {
            adView.a();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.c();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.d();
        }
    }
}
