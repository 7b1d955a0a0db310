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
     * Replaces the inherited onClick() outright, so no editor opens: the value goes to the change listener.
     */
    @Override
    public void onClick() {
        callChangeListener(getText());
    }
}
