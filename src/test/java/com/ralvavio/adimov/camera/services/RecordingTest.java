/*
 * Checks recording through MainActivity: the record button starts an FFmpegTask that copies the
 * live stream into an mp4, which the recordings screens then list, and a stream that ffmpeg cannot
 * read cancels the task. record() reuses MainActivityTest.start() and keeps its activity and
 * service, and stop() resets Rig afterwards because that class's own teardown does not run here.
 */
package com.ralvavio.adimov.camera.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.camera.ui.helpers.MediaFileFragment;
import app.camera.ui.menu.MenuItem;

import ffmpeg.standin.FFmpegTask;

import com.ralvavio.adimov.camera.SpyNetApplication;
import com.ralvavio.adimov.camera.ui.LogFilesListActivity;
import com.ralvavio.adimov.camera.ui.MainActivity;
import com.ralvavio.adimov.camera.ui.MediaFilesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    MainActivity a;
    StreamService s;
    FFmpegTask task;

    void record() throws Exception {
        // Set before start() builds the service, and cleared again in stop() so other tests see
        // the default.
        Rig.realH264 = true;
        MainActivityTest t = new MainActivityTest();
        t.start(true, true, "logo");
        a = t.a;
        s = t.s;
        assertEquals(View.GONE, a.statusFragment.recIcon.getVisibility());
        a.controlsFragment.recordButton.performClick();
        task = a.runningTask;
        assertEquals(View.VISIBLE, a.statusFragment.recIcon.getVisibility());
    }

    /** Waits (bounded) for ffmpeg to end, then runs the handler's calls. */
    void finished() throws Exception {
        Rig.await(() -> task.process != null && !task.process.isAlive());
        MainActivityTest.idle(50);
    }

    boolean logged(int level, String text) {
        // Level 6 is android.util.Log.ERROR, so this looks for error-level lines under the
        // activity's log tag.
        return ShadowLog.getLogsForTag(a.logTag).stream().anyMatch(l -> l.type == level && l.msg.contains(text));
    }

    @After
    public void stop() {
        Rig.realH264 = false;
        Rig.stop();
    }

    @Test
    public void recordingCopiesTheStreamIntoAnMp4ThatTheRecordingsScreensList() throws Exception {
        record();
        File folder = new File(SpyNetApplication.storageRoot, "http127001:" + s.server.port + "/movie");
        // Frames are fed until the first file reaches 4000 bytes, with a cap of 1500 rounds.
        for (int k = 0; k < 1500 && (folder.listFiles().length == 0 || folder.listFiles()[0].length() < 4000); k++) Rig.frames(s, k, k);
        a.controlsFragment.recordButton.performClick();
        assertEquals(View.GONE, a.statusFragment.recIcon.getVisibility());
        finished();
        // Stopping cancels the task, and ffmpeg must have logged its banner and signal 15 at error
        // level.
        assertTrue(task.isCancelled() && logged(6, "ffmpeg version") && logged(6, "received signal 15"));
        File movie = folder.listFiles()[0];
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=codec_name,width", "-of", "csv", movie.getPath()).start();
        // ffprobe must find an H.264 video stream 176 pixels wide in the file.
        assertEquals("stream,h264,176", new String(probe.getInputStream().readAllBytes()).trim());

        LogFilesListActivity list = Robolectric.buildActivity(LogFilesListActivity.class).setup().get();
        // The second list entry is titled with the folder for this address.
        assertEquals(folder.getParentFile().getName(), ((MenuItem) list.items.get(1)).title);
        MediaFilesActivity media = Robolectric.buildActivity(MediaFilesActivity.class,
                new Intent().putExtra("play_url", folder.getPath())).setup().get();
        MainActivityTest.idle(100);
        MediaFileFragment files = (MediaFileFragment) media.getSupportFragmentManager().getFragments().get(0);
        assertEquals(movie, files.files[0]);
    }

    @Test
    public void aStreamThatCannotBeReadFailsIntoTheCallbackWhichCancelsTheTask() throws Exception {
        // A login on the stream makes ffmpeg's read fail with 401, which must cancel the task,
        // hide the record icon and leave the activity open.
        Rig.set("pref_login", "admin");
        record();
        finished();
        assertTrue(task.isCancelled() && logged(6, "401 Unauthorized"));
        assertEquals(View.GONE, a.statusFragment.recIcon.getVisibility());
        assertFalse(a.isFinishing());
    }
}
