/*
 * Checks what the application does at startup under Robolectric: it creates the "default"
 * notification channel and sets storageRoot under the app's Movies folder. It also checks that
 * createMovieFile turns a stream address into a folder per address that holds mp4 files named by
 * time.
 */
package com.ralvavio.adimov.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SpyNetApplicationTest {
    @Test
    public void startCreatesTheChannelAndTheMovieFolders() {
        SpyNetApplication app = (SpyNetApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default"));
        String root = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator + "IpWebcam";
        assertEquals(root, SpyNetApplication.storageRoot);

        File movie = SpyNetApplication.createMovieFile("http://camera.local:8080/live");
        // The address loses its slashes and dots but keeps the colon, and files go into a movie
        // subfolder.
        File folder = new File(root, "httpcameralocal:8080live/movie");
        assertEquals(folder, movie.getParentFile());
        assertTrue(folder.isDirectory());
        assertTrue(movie.getName().matches("\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.mp4"));

        String longName = "abcdefghij".repeat(7);
        // A 70-character name is cut to its first 63 characters, while a 64-character name is kept
        // whole.
        assertEquals(longName.substring(0, 63),
                SpyNetApplication.createMovieFile(longName).getParentFile().getParentFile().getName());
        String name64 = longName.substring(0, 64);
        assertEquals(name64, SpyNetApplication.createMovieFile(name64).getParentFile().getParentFile().getName());
    }
}
