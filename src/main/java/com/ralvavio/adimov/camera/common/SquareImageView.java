/*
 * An image view that always measures square. After normal measuring, the height is replaced by the
 * measured width, so the width decides both sides.
 */
package com.ralvavio.adimov.camera.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Extends AppCompatImageView only to change how it is measured.
 */
public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // super.onMeasure must run first, so that getMeasuredWidth holds the value from this pass.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
