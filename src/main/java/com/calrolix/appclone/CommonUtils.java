package com.calrolix.appclone;

import android.os.Environment;
import android.support.v7.app.ActionBar;

import java.io.File;

public class CommonUtils {

    public static final String DATA_DIR = "APK Cloner";

    /**
     * Returns whether external storage is available or not ?
     *
     * @return true if available, otherwise false
     */
    public static boolean isExtStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available. Read-only or absent storage returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Creates data dir if not exists and if there is an external storage present. Method returns
     * silently if there is no ext storage or data dir already present.
     */
    public static void createDataDirIfNotExists() {
        if (isExtStorageAvailable()) {
            File root = Environment.getExternalStorageDirectory();
            File dataDir = new File(root, DATA_DIR);
            boolean exists = dataDir.exists();
            // Directories are only created when the path is missing or is not a directory. mkdirs
            // also creates any missing parents.
            if (!(exists && dataDir.isDirectory())) {
                dataDir.mkdirs();
            }
        }
    }

    /**
     * Returns path of data dir
     *
     * @return absolute path of the data dir
     */
    public static String getDataDir() {
        createDataDirIfNotExists();
        // The path is returned even when storage is unavailable or the directory could not be
        // created.
        return new File(Environment.getExternalStorageDirectory(), DATA_DIR).getAbsolutePath();
    }

    /**
     * actionBar must not be null. Call this only after setSupportActionBar.
     */
    public static void setSupportActionBarWithBackButton(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    }
}
