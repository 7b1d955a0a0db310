package com.ralvavio.adimov.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

/**
 * Edit Text Preference that is allow to reformat String preview
 */
public class EditTextPreferences extends EditTextPreference {

    // The summary format
    public CharSequence summaryFormat;

    public EditTextPreferences(Context context) {
        super(context);
        // summaryFormat is captured once from getSummary() at construction, so every constructor must
        // repeat this assignment.
        summaryFormat = getSummary();
    }

    public EditTextPreferences(Context context, AttributeSet attrs) {
        super(context, attrs);
        summaryFormat = getSummary();
    }

    public EditTextPreferences(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        summaryFormat = getSummary();
    }

    /**
     * The value is stored through super.setText first; the summary is rebuilt only when a format exists.
     */
    @Override
    public void setText(String value) {
        super.setText(value);
        // Check for a summary format
        if (summaryFormat != null) {
            // A null value is formatted as an empty string, so "%s" never shows the text "null". A
            // malformed format throws.
            setSummary(String.format(summaryFormat.toString(),
                    value == null ? "" : value));
        }
    }
}
