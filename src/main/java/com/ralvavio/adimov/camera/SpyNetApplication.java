/*
 * Sets up shared app state at startup. On Android O and later it registers a notification channel,
 * and it always sets the static storage root under the app's external movies folder.
 * createMovieFile builds a timestamped .mp4 path beneath that root, so it relies on onCreate
 * having run first. Before that, storageRoot is null and the path starts with "null".
 */
package com.ralvavio.adimov.camera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpyNetApplication extends MultiDexApplication {

    public static String storageRoot;
    public static File createMovieFile(String url)
    {
        // one folder per source URL, stripped of separators
        String folderName = url.replace("://","").replace("/", "").replace(".", "");
        if (folderName.length() > 64) folderName = folderName.substring(0,63);
        String savePath = storageRoot + "/" + folderName + "/movie";


        File savePathFile = new File (savePath);
        // Creates the folder and any missing parent folders. The movie file itself is not created
        // here.
        savePathFile.mkdirs();


        // Locale.ROOT keeps the format the same on every device. Names read
        // day-month-year_hour-minute-second.mp4.
        String prefix = new SimpleDateFormat ("dd-MM-yyyy_HH-mm-ss", Locale.ROOT).format (new Date());
        String filename = prefix + ".mp4";
        File file = new File (savePathFile, filename);
        return file;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "default";
            CharSequence name = "My Background Service";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // create the notification channel
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // register channel with system
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            // On O and later, a channel must exist before notifications can be posted with this
            // id.
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // The File is joined as a string, so the root becomes the movies directory followed by
        // /IpWebcam.
        storageRoot = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                + File.separator + "IpWebcam";
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, because the setup needs the base context in place.
        MultiDex.install(this);
    }
}
