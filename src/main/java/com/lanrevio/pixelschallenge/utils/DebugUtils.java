package com.lanrevio.pixelschallenge.utils;

import android.content.Context;
import android.util.Log;

import com.lanrevio.pixelschallenge.AppController;
import com.gardenor.util.io.IOUtil;

import java.io.File;
import java.io.IOException;

/**
 * Tools of the debug screen.
 */
public class DebugUtils {
    private static final String TAG = "DebugUtils";

    /**
     * Copies the database to the app's external files, where it can be read from a computer.
     *
     * @return the path of the copy, null if the copy failed
     */
    public static String exportDatabase(String dbName) {
        Context context = AppController.getInstance();
        // The copy keeps the database's name, replacing an earlier export.
        File copy = new File(context.getExternalFilesDir(null), dbName);
        try {
            // A false result and an IOException both end in null.
            if (IOUtil.copy(context.getDatabasePath(dbName), copy)) {
                return copy.getAbsolutePath();
            }
        } catch (IOException e) {
            // Logged with Log directly, so in every build, unlike AppLog.
            Log.w(TAG, "Unable to export the database", e);
        }
        return null;
    }
}
