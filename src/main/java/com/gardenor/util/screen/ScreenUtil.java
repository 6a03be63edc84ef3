package com.gardenor.util.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.IntDef;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.gardenor.util.R;
import com.gardenor.util.resource.ResourcesUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Util for Screen information
 *
 */
public final class ScreenUtil {

    // private constructor. No instantiation as it is a Util
    private ScreenUtil() {
    }

    /**
     * @param context : app/activity context
     * @return the width of the screen
     */
    public static int getScreenWidth(final Context context) {
        // -1 marks a null context, since a real width is never negative.
        return context == null ? -1 : getScreenSize(context).x;
    }

    /**
     * @param context : app/activity context
     * @return the height of the screen
     */
    public static int getScreenHeight(final Context context) {
        return context == null ? -1 : getScreenSize(context).y;
    }

    /**
     * @param context : app/activity context
     * @return the size of the screen in a Point.
     */
    public static Point getScreenSize(final Context context) {
        // Callers that read x or y from the result must check for null themselves.
        if (context == null) return null;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point result = new Point();

        // From API 17 the real size includes the system bars; before that the usable size leaves
        // them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(result);
        } else {
            wm.getDefaultDisplay().getSize(result);
            // Bar heights from resources are added back so both branches report the full display
            // height.
            result.y += getNavigationBarHeight(context);
            result.y += getStatusBarHeight(context);
        }
        return result;
    }

    public static int getNavigationBarHeight(final Context context) {
        return ResourcesUtil.getAndroidViewDimen(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(final Context context) {
        return ResourcesUtil.getAndroidViewDimen(context, "status_bar_height");
    }

    /**
     * @param activity : activity window containing the status bar
     * @return the height of the status bar as currently rendered in the window.
     */
    public static int getStatusBarHeightWhenRendered(final Activity activity) {
        // The top of the visible frame is the status bar height, and it is 0 while the bar is
        // hidden or before the window is laid out.
        final int statusBarHeight;
        final Rect visibleFrame = new Rect();
        final Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        statusBarHeight = visibleFrame.top;
        return statusBarHeight;
    }

    /**
     * @param context : app/activity context
     * @return the screen orientation, can be Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE or
     * Configuration.ORIENTATION_UNDEFINED if the context is invalid
     */
    public static int getScreenOrientation(final Context context) {
        // ORIENTATION_UNDEFINED for a null context makes both landscape and portrait checks return
        // false.
        return context == null ? Configuration.ORIENTATION_UNDEFINED : context.getResources().getConfiguration().orientation;
    }

    /**
     * @param context : app/activity context
     * @return true if the device screen is in landscape
     */
    public static boolean isOrientationLandscape(final Context context) {
        return getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @param context : app/activity context
     * @return true if the device screen is in portrait
     */
    public static boolean isOrientationPortrait(final Context context) {
        return getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * @param context : app/activity context
     * @return the smallest width of the screen
     */
    public static int getSmallestWidth(final Context context) {
        // Checked here because getScreenSize returns null for a null context.
        if (context == null) return -1;

        final Point screenSize = getScreenSize(context);
        // Smallest side whatever the orientation, e.g. 1080x1920 gives 1080 in both portrait and
        // landscape.
        return Math.min(screenSize.x, screenSize.y);
    }

    /**
     * @param context : app/activity context
     * @return the biggest width of the screen
     */
    public static int getBiggestWidth(final Context context) {
        if (context == null) return -1;

        final Point screenSize = getScreenSize(context);
        return Math.max(screenSize.x, screenSize.y);
    }

    /**
     * @param context : app/activity context
     * @return the default density of the screen
     */
    public static float getDensity(final Context context) {
        // Throws on a null context, unlike the size helpers above.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Values are ordered from lowest to highest density, with TV and DEFAULT placed outside that
     * order.
     */
    public static final int LDPI = 0, MDPI = 1, HDPI = 2, XHDPI = 3, XXHDPI = 4, XXXHDPI = 5, TV = 6, DEFAULT = 7;

    @IntDef({LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI, TV, DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DPI_TYPES {
    }

    ;

    /**
     * @param context : app context
     * @return the density type of the screen, one of the {@link DPI_TYPES} values
     */
    @SuppressWarnings("ResourceType")
    public static int getDensityType(final Context context) {
        int dpi = DEFAULT;
        // Intermediate densities are rounded into the nearest bucket: 280 goes to XHDPI, 360, 400
        // and 420 to XXHDPI, 560 to XXXHDPI; any other value gives DEFAULT.
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                dpi = LDPI;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                dpi = MDPI;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                dpi = HDPI;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_280:
                dpi = XHDPI;
                break;

            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_420:
                dpi = XXHDPI;
                break;

            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH:
                dpi = XXXHDPI;
                break;

            case DisplayMetrics.DENSITY_TV:
                dpi = TV;
                break;

            default:
                dpi = DEFAULT;
                break;
        }
        return dpi;
    }

    public static int getToolbarHeight(final Context context) {
        final TypedValue tv = new TypedValue();
        // Resolves the attribute from this library's resources against the context's theme; an
        // unresolved attribute leaves tv.data at 0.
        context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
    }
}
