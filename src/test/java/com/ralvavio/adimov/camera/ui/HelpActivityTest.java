/*
 * Checks HelpActivity: the toolbar title, an expandable list of five help questions in order with
 * exactly one answer each, and an ad view whose paused and destroyed flags follow the controller's
 * pause, resume and destroy. Navigating up must finish the activity.
 */
package com.ralvavio.adimov.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import com.ralvavio.adimov.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Test
    public void showsTheQuestionsInOrderWithTheirAnswers() {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        HelpActivity activity = controller.get();
        assertEquals("Help", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.generalExpandableListView)).getExpandableListAdapter();
        // Question and answer string ids row by row: group i shows pairs[i][0] and its single
        // child shows pairs[i][1].
        int[][] pairs = {{R.string.help_whatis, R.string.help_whatis_answer}, {R.string.help_usability, R.string.help_usability_answer},
                {R.string.help_baby, R.string.help_baby_answer}, {R.string.help_device, R.string.help_device_answer},
                {R.string.help_connect, R.string.help_connect_answer}};
        assertEquals(5, adapter.getGroupCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(activity.getString(pairs[i][0]), adapter.getGroup(i));
            assertEquals(1, adapter.getChildrenCount(i));
            assertEquals(activity.getString(pairs[i][1]), adapter.getChild(i, 0));
        }
        // Lifecycle calls on the controller must reach the ad view: pause sets paused, resume
        // clears it, and destroy sets destroyed.
        controller.pause();
        assertTrue(activity.adView.paused);
        controller.resume();
        assertFalse(activity.adView.paused);
        // Navigating up is expected to finish this activity.
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertTrue(activity.adView.destroyed);
    }
}
