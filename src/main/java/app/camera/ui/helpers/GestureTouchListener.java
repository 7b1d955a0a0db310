/*
 * Touch listener that feeds each event to a gesture detector, whose result decides whether the
 * touch is consumed.
 */
package app.camera.ui.helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;

    public GestureTouchListener(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // performClick runs on every event, move and up events included.
        view.performClick();
        return detector.onTouchEvent(event);
    }
}
