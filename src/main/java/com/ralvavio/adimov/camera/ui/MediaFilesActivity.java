/*
 * Shows one video page and a banner ad under a toolbar with up navigation. The page is a
 * VideoFilesFragment built from the "play_url" extra and held by a ViewPager with a single page.
 * onCreate also draws the layout behind a transparent status bar and installs a default StrictMode
 * VM policy on Nougat and above. The banner's pause, resume and destroy calls follow the activity
 * lifecycle.
 */
package com.ralvavio.adimov.camera.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import app.camera.ui.helpers.VideoFilesFragment;


import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import com.ralvavio.adimov.camera.R;
import com.google.android.gms.ads.AdView;

/**
 * The class for the media files
 */

public class MediaFilesActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        // Unlike the other screens, finish() runs before the dispatcher is called here.
        finish();
        getOnBackPressedDispatcher().onBackPressed();
    }
    /**
     * The Ad View
     */
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currentApiVersion = Build.VERSION.SDK_INT;
        // These flags let the content extend under the status bar while keeping stable insets, so
        // the transparent color set next lets the layout show through.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Make the status bar transparent
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_media_files);
        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        MobileAds.initialize(this);
        // The value may be null if the extra is absent; it is handed unchanged to the fragment
        // factory.
        String mPlayUrl = getIntent().getStringExtra("play_url");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Check for no actionBar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.video));
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The anonymous adapter is created with a fragment manager from getSupportFragmentManager() and the flag 1.
        viewPager.setAdapter(
                new FragmentPagerAdapter(getSupportFragmentManager(), 1) {
                    @Override
                    public Fragment getItem(int position) {
                        // Position is ignored, and since getCount() returns 1, only position 0 is
                        // ever requested.
                        return VideoFilesFragment.newInstance(mPlayUrl);
                    }

                    @Override
                    public int getCount() {
                        return 1;
                    }
                });

        // Reset the VM policy on Nougat and above
        if (currentApiVersion >= Build.VERSION_CODES.N) {
            // A builder with no detection enabled builds an empty policy, which replaces any VM
            // policy set earlier in the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        adView = findViewById(R.id.adView3);
        AdRequest.Builder adRequest =
                new AdRequest.Builder();
        // The ad request follows MobileAds.initialize, which runs earlier in onCreate.
        adView.loadAd(adRequest.build());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() runs first, then onBackPressed finishes again and calls the dispatcher.
        finish();
        onBackPressed();
        // Returning true reports the up event as handled.
        return true;
    }

    @Override
    public void onDestroy() {
        // Here the banner is destroyed before super.onDestroy(), unlike in onPause and onResume,
        // where super runs first.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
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
