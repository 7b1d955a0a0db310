/*
 * Stateless shared listener for expandable list group clicks that logs clicks on the group at
 * position 4.
 */
package app.camera.ui.helpers;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

public final class GroupClickLogger implements ExpandableListView.OnGroupClickListener {
    public static final GroupClickLogger INSTANCE = new GroupClickLogger();

    private GroupClickLogger() {
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groupPosition == 4) {
            Log.i("setOnGroupClickListener", String.valueOf(groupPosition));
        }
        // Returning false leaves the list's default expand and collapse handling in place.
        return false;
    }
}
