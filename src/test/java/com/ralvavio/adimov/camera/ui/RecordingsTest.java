/*
 * Tests the recordings screens. LogFilesListActivity lists camera folders under IpWebcam in the
 * app's external Movies directory, with ad banners mixed in. MediaFilesActivity lists the .mp4
 * files of one movie folder and offers play and delete in a dialog. list and openMedia create
 * files on disk and build the activities. rows, fileDialog and press read and drive the
 * RecyclerView rows and dialogs, idling the main looper after each action so posted work has run.
 */
package com.ralvavio.adimov.camera.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.SpyNetApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.camera.ui.helpers.MediaFileFragment;
import app.camera.ui.helpers.PlayVideoListener;
import app.camera.ui.helpers.VideoFilesFragment;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * The folder the list scans. Folders made by one list call remain for later calls in the same
     * test, because nothing deletes them.
     */
    File root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "IpWebcam");
    File movie;
    MediaFilesActivity media;
    MediaFileFragment fragment;

    LogFilesListActivity list(int folders) {
        // Each folder gets a movie subfolder, the path the click test expects in play_url.
        for (int i = 0; i < folders; i++) new File(root, "cam" + i + "/movie").mkdirs();
        LogFilesListActivity activity = Robolectric.buildActivity(LogFilesListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    Set<String> rows(RecyclerView recycler, int id) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(id);
            // A row without the given id counts as "banner". Being a Set, several banners collapse
            // into one entry and row order is ignored.
            names.add(name == null ? "banner" : name.getText().toString());
        }
        return names;
    }

    void openMedia() throws Exception {
        // createMovieFile builds a file under a folder derived from the URL. Its parent, the movie
        // folder, ends in IpWebcam/httpcamera:8080/movie, as the play test checks.
        movie = SpyNetApplication.createMovieFile("http://camera:8080/").getParentFile();
        // Three .mp4 files, plus a .txt and a .mp4.part that the list must leave out.
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4", "notes.txt", "d.mp4.part"}) new File(movie, name).createNewFile();
        media = Robolectric.buildActivity(MediaFilesActivity.class, new Intent().putExtra("play_url", movie.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity's single fragment holds the recycler and the files array.
        fragment = (MediaFileFragment) media.getSupportFragmentManager().getFragments().get(0);
    }

    AlertDialog fileDialog(int row) {
        fragment.recycler.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog the row click opened is the latest one shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsBannersBeforeEveryEighthFolder() {
        LogFilesListActivity activity = list(0);
        // With no folders, the list still holds one item: a banner.
        assertEquals(1, activity.items.size());
        assertEquals(Set.of("banner"), rows(activity.findViewById(R.id.recycler_view_log), R.id.textName));
        // A dot folder is not listed, so two folders give 3 rows with the banner first.
        new File(root, ".hidden").mkdirs();
        activity = list(2);
        RecyclerView recycler = activity.findViewById(R.id.recycler_view_log);
        assertEquals(3, recycler.getChildCount());
        assertNull(recycler.getChildAt(0).findViewById(R.id.textName));
        assertEquals(Set.of("banner", "cam0", "cam1"), rows(recycler, R.id.textName));
        // Ten folders give 12 items: banners at positions 0 and 8, with 7 folders between them and
        // 3 after. MenuAdapter reports view type 1 for banners and 0 for folders.
        activity = list(10);
        assertEquals(12, activity.items.size());
        for (int i = 0; i < 12; i++) {
            boolean banner = i == 0 || i == 8;
            assertEquals(banner, activity.items.get(i) instanceof AdView);
            assertEquals(banner ? 1 : 0, new app.camera.ui.helpers.MenuAdapter(activity.items, null).getItemViewType(i));
        }
        // The second banner must have its listener set.
        assertNotNull(((AdView) activity.items.get(8)).listener);
    }

    @Test
    public void folderClickOpensItsMovieFolderAndBackTheMainScreen() {
        // With one folder, row 0 is the banner and row 1, clicked next, is cam0.
        LogFilesListActivity activity = list(1);
        ((RecyclerView) activity.findViewById(R.id.recycler_view_log)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaFilesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(root, "cam0/movie").getPath(), intent.getStringExtra("play_url"));
        // Back starts MainActivity and finishes this activity.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mediaFilesListOnlyTheMp4Files() throws Exception {
        openMedia();
        assertEquals("Video", media.getSupportActionBar().getTitle());
        assertEquals(Set.of("a.mp4", "b.mp4", "c.mp4"), rows(fragment.recycler, R.id.fileName));
        View icon = ((ViewGroup) fragment.recycler.getChildAt(0)).getChildAt(0);
        // Matching the width-and-state value means no MEASURED_STATE_TOO_SMALL bit is set; the
        // icon must also be square.
        assertEquals(icon.getMeasuredWidth(), icon.getMeasuredWidthAndState());
        assertEquals(icon.getMeasuredWidth(), icon.getMeasuredHeight());
    }

    @Test
    public void playStartsAVideoViewerOnlyForMp4() throws Exception {
        openMedia();
        // The name behind row 1 is taken from the fragment's files, since the test doesn't fix the
        // order.
        String name = fragment.files[1].getName();
        press(fileDialog(1), Dialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(media).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The file is shared as a content URI whose resolver type is video/mp4, while the intent
        // itself asks for any video type.
        assertEquals("content", intent.getData().getScheme());
        assertTrue(intent.getData().getPath().endsWith("/IpWebcam/httpcamera:8080/movie/" + name));
        assertEquals("video/mp4", media.getContentResolver().getType(intent.getData()));
        assertEquals("video/*", intent.getType());
        AlertDialog dialog = fileDialog(0);
        // Calling the listener directly with notes.txt shows that a path not ending in .mp4 starts
        // nothing.
        new PlayVideoListener((VideoFilesFragment) fragment, new File(movie, "notes.txt").getPath()).onClick(dialog, 0);
        assertNull(shadowOf(media).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        openMedia();
        String name = fragment.files[1].getName();
        int[] removed = {0};
        // Counts removals the adapter announces, to check that delete notifies exactly one row.
        fragment.recycler.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed[0] += count;
            }
        });
        // The negative button deletes the file.
        press(fileDialog(1), Dialog.BUTTON_NEGATIVE);
        assertEquals(1, removed[0]);
        assertFalse(new File(movie, name).exists());
        Set<String> rest = new HashSet<>(Set.of("a.mp4", "b.mp4", "c.mp4"));
        rest.remove(name);
        assertEquals(rest, rows(fragment.recycler, R.id.fileName));
        // Two rows remain on screen after the delete.
        assertEquals(2, fragment.recycler.getChildCount());
    }
}
