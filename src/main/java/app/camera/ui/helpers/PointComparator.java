package app.camera.ui.helpers;

import android.graphics.Point;

import java.util.Comparator;

/**
 * This interface imposes a total ordering on some collection of objects.
 * The Comparator can be passed to a sort method (such as Collections.sort
 * or Arrays.sort) to allow precise control over the sort order.
 */
public final class PointComparator implements Comparator {

    /**
     * Raw Comparator: both arguments must be Points, or the casts throw ClassCastException.
     */
    public static final PointComparator INSTANCE = new PointComparator();

    /**
     * Compares its two Point arguments for order.
     * Returns a negative integer, zero, or a positive integer as the first
     * point is less than, equal to, or greater than the second.
     *
     * @param left  the left point object.
     * @param right the right point object.
     * @return a negative integer, zero, or a positive integer as the first point is less than,
     * equal to, or greater than the second.
     */
    @Override
    public int compare(Object left, Object right) {
        // Orders ascending by x, then by y: (640,480) < (1280,720) < (1280,960). Comparing without
        // subtraction means large values can't overflow.
        int width1 = ((Point) left).x;
        int width2 = ((Point) right).x;

        // Compare the width values first.
        if (width1 > width2) {
            return 1;
        } else if (width1 < width2) {
            return -1;
        }

        // Compare the height values.
        int height1 = ((Point) left).y;
        int height2 = ((Point) right).y;

        return Integer.compare(height1, height2);
    }
}
