package com.ralvavio.adimov.camera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.ui.helpers.LogFileClickListener;
import app.camera.ui.helpers.MenuAdapter;
import app.camera.ui.menu.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import com.ralvavio.adimov.camera.R;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Class for a list of log files
 */

public class LogFilesListActivity extends AppCompatActivity {

    /**
     * The position of the first banner.
     */
    public static final int FIRST_BANNER = 0;
    /**
     * The list of file items and banner ads
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Full path to log Directory as string
     */
    public String logDirectory;

    /**
     * Loads an ad into banner at the specified index
     *
     * @param index index where ad will be loaded at
     */
    public final void loadAdAt(final int index) {
        // The specified index may no longer exist in the list.
        if (index >= items.size()) {
            // Indices past the end stop the chain of ad loads.
            return;
        }

        Object item = items.get(index);
        if (item instanceof AdView) {
            final AdView banner = (AdView) item;

            // Set an AdListener on the banner ad to handle loading events.
            banner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Load the next ad in the items list.
                    loadAdAt(index + 8);
                }
            });
            AdRequest.Builder adRequest = new AdRequest.Builder();
            // Only this banner is requested now; the next one is requested from onAdLoaded(), so
            // loads run one after another.
            banner.loadAd(adRequest.build());
        } else {
            throw new ClassCastException("Expected item at index " + index +
                    " to be a banner ad ad.");
        }
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity explicitly instead of returning to the previous entry in the back
        // stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_files_list);
        RecyclerView listOfLogs = findViewById(R.id.recycler_view_log);
        Toolbar mToolBar = findViewById(R.id.toolbar_log);
        mToolBar.setTitle(R.string.files);
        setSupportActionBar(mToolBar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        Objects.requireNonNull(ab).setDisplayHomeAsUpEnabled(true);
        listOfLogs.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listOfLogs.setLayoutManager(linearLayoutManager);
        MobileAds.initialize(this);
        // Resolves to the app's external Movies directory plus "/IpWebcam".
        logDirectory
                = getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                + File.separator + "IpWebcam";
        File file = new File(logDirectory);
        Log.i("Read", String.valueOf(file.canRead()));
        // list() returns null when the path is not a readable directory. Names come back in no
        // guaranteed order.
        String[] directory = file.list();
        // Check for no list of files.
        if (directory != null) {
            for (String f : directory) {
                // Hidden entries, whose names start with a dot, are skipped.
                if (!f.startsWith(".")) items.add(new MenuItem(f));
            }
        }

        // Insert a banner ad before every 8 entries.
        for (int i = FIRST_BANNER; i <= items.size(); i += 8) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.banner));
            items.add(i, adView);
        }
        // Starts the chain at the first banner; the rest load from the callbacks.
        loadAdAt(FIRST_BANNER);
        listOfLogs.setAdapter(new MenuAdapter(items,
                new LogFileClickListener(this)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // Every banner in the list is released, not only the first one.
        for (Object item : items) {
            if (item instanceof AdView) {
                ((AdView) item).destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        for (Object item : items) {
            if (item instanceof AdView) {
                ((AdView) item).pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        for (Object item : items) {
            if (item instanceof AdView) {
                ((AdView) item).resume();
            }
        }
        super.onResume();
    }
}
