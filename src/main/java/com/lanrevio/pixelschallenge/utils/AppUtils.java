package com.lanrevio.pixelschallenge.utils;

import android.util.DisplayMetrics;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;
import com.gardenor.util.application.AppsUtil;

import java.util.Calendar;

/**
 * Helpers on the app, its resources and its installation.
 */
public class AppUtils {

    /**
     * Storage bucket of the tags and of their images.
     */
    private static final String BUCKET_NAME = "pixelschallenge";

    public static String getBucketName() {
        return BUCKET_NAME;
    }

    /**
     * @return the density folder suffix of the screen, e.g. "xhdpi"
     */
    public static String getStringDensity() {
        int densityDpi = AppController.getInstance().getResources().getDisplayMetrics().densityDpi;
        // Rounds up to the next bucket: 200 dpi gives "hdpi", 400 dpi gives "xxhdpi", anything
        // above 480 dpi gives "xxxhdpi".
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    /**
     * @return the id of the drawable with this name, 0 if none
     */
    public static int getDrawableResourceIdentifier(String name) {
        return com.gardenor.util.resource.ResourcesUtil.getResourceId(R.drawable.class, name);
    }

    /**
     * @return the id with this name, 0 if none
     */
    public static int getIdResourceIdentifier(String name) {
        return com.gardenor.util.resource.ResourcesUtil.getResourceId(R.id.class, name);
    }

    public static String getVersionNameApp() {
        // The application context from AppController is used, so these helpers need no context
        // argument and hold no activity.
        return AppsUtil.getApplicationVersionName(AppController.getInstance());
    }

    public static int getVersionCodeApp() {
        return AppsUtil.getApplicationVersionCode(AppController.getInstance());
    }

    public static boolean isAppInstalled(String packageName) {
        // The package name is checked as given.
        return AppsUtil.isAppInstalled(AppController.getInstance(), packageName);
    }

    /**
     * @param timeMillis a time in milliseconds since the epoch
     * @return the calendar of this time in the local time zone
     */
    public static Calendar unixToCalendar(long timeMillis) {
        // Calendar.getInstance uses the default time zone and locale at the time of the call.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }
}
