package app.camera.ui.helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The touch listener to support pinch-to-zoom and click gesture.
 */
public final class ZoomTouchListener implements View.OnTouchListener {

    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    /**
     * ZoomTouchListener constructor.
     *
     * @param scaleDetector the scale detector.
     * @param gestureDetector the gesture detector.
     */
    public ZoomTouchListener(ScaleGestureDetector scaleDetector,
                             GestureDetector gestureDetector) {
        this.scaleDetector = scaleDetector;
        this.gestureDetector = gestureDetector;
    }

    /**
     * Called when a touch event is dispatched to a view.
     * This allows listeners to get a chance to respond before the target view.
     *
     * @param v the View the touch event has been dispatched to.
     * @param event the MotionEvent object containing full information
     *              about the event.
     * @return true if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each event goes to exactly one detector, chosen by that event's pointer count. While two
        // fingers are down only the scale detector sees events, and the gesture detector misses
        // them. The chosen detector's result is returned.
        // Get the zoom level from a pinch motion when the
        // user touches the screen with two fingers.
        return event.getPointerCount() > 1 ? scaleDetector.onTouchEvent(event) :
                // Otherwise pass the event to the gesture detector.
                gestureDetector.onTouchEvent(event);
    }
}
