package com.ralvavio.adimov.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

public class EditTextLockedPreference extends EditTextPreferences {

    public EditTextLockedPreference(Context context) {
        super(context);
    }

    public EditTextLockedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextLockedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the inherited u() outright; the parent's u() is never called from here.
     */
    @Override
    public void u() {
        b(c0);
    }
}
