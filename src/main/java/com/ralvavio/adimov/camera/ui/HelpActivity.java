/*
 * Builds a help screen that lists five question groups, each expanding to a single answer string,
 * in an ExpandableListView fed by GroupExpandableAdapter. onCreate inflates the layout, starts a
 * banner ad, installs the toolbar with up navigation and fills the list. Every question is a map
 * key, so a question's position in the list follows the order in which it was inserted. The banner
 * created in onCreate is then paused, resumed and destroyed along with the activity.
 */
package com.ralvavio.adimov.camera.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import app.camera.ui.helpers.GroupClickLogger;
import app.camera.ui.helpers.GroupExpandableAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import com.ralvavio.adimov.camera.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Class for an about info
 */

public class HelpActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        // The back event goes to the dispatcher first, and finish() is called afterwards, so
        // leaving through back always ends this activity.
        getOnBackPressedDispatcher().onBackPressed();
        finish();
    }
    /**
     * No transition animation.
     */
    public static final int NO_ANIMATION = 0;

    /**
     * The Ad View
     */
    public AdView adView;

    /**
     * Instance of this class lifecycle method.
     *
     * @param savedInstanceState mapped state.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad view, toolbar and list lookups below only work after this layout is inflated, so
        // they must stay after this call.
        setContentView(R.layout.activity_help);
        // Mobile Ads is initialized before the first ad request is built.
        MobileAds.initialize(this);
        adView = findViewById(R.id.adView3);
        AdRequest.Builder adRequest =
                new AdRequest.Builder();
        adView.loadAd(adRequest.build());
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(R.string.pref_about_community);
        setSupportActionBar(myToolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // Fails fast with a NullPointerException if getSupportActionBar() returns null.
        Objects.requireNonNull(ab).setDisplayHomeAsUpEnabled(true);
        final ExpandableListView generalExpList = findViewById(R.id.generalExpandableListView);
        // A LinkedHashMap keeps insertion order, so the header list built from keySet() below has
        // the groups in the order they are put here.
        LinkedHashMap<String, List<String>> listHashMap = new LinkedHashMap<>();
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.help_whatis_answer));
        listHashMap.put(getResources().getString(R.string.help_whatis), list);
        // A fresh list is needed before each put; reusing one list would make every question share
        // the same answers.
        list = new ArrayList<>();
        list.add(getResources().getString(R.string.help_usability_answer));
        listHashMap.put(getResources().getString(R.string.help_usability), list);
        list = new ArrayList<>();
        list.add(getResources().getString(R.string.help_baby_answer));
        listHashMap.put(getResources().getString(R.string.help_baby), list);
        list = new ArrayList<>();
        list.add(getResources().getString(R.string.help_device_answer));
        listHashMap.put(getResources().getString(R.string.help_device), list);
        list = new ArrayList<>();
        list.add(getResources().getString(R.string.help_connect_answer));
        listHashMap.put(getResources().getString(R.string.help_connect), list);
        // Two questions that resolve to the same string would share one key, and the later put
        // would replace the earlier one, leaving fewer than five groups.
        final List<String> header = new ArrayList<>(listHashMap.keySet());
        final GroupExpandableAdapter groupExpAdapter
                = new GroupExpandableAdapter(this, header, listHashMap);
        generalExpList.setAdapter(groupExpAdapter);
        generalExpList.setOnGroupClickListener(GroupClickLogger.INSTANCE);
        // Passing 0 for both enter and exit animations shows this screen with no transition.
        overridePendingTransition(NO_ANIMATION, NO_ANIMATION);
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
        // adView stays null until onCreate assigns it, which is why each lifecycle callback checks
        // it first.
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
