package com.gardenor.util.resource;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.gardenor.util.primitives.ReflectionUtil;

import java.lang.reflect.Field;

/**
 * A utilities class which provides useful methods for resources management.
 * <p><b>Warning:</b>Use case may be limited, make sure this class will fit your needs before using it.</p>
 */
public class ResourcesUtil {
    private final static String TAG = "ResourcesUtil";

    /**
     * Get resource name from its id
     *
     * @param context    The application context
     * @param resourceId The resource id
     * @return The associated resource entry name as a string, eg "action_settings"
     */
    public static String getResourceNameFromId(Context context, int resourceId) {
        // This returns null when the context is null. getResourceEntryName throws for an unknown
        // id.
        return context == null ? null : context.getResources().getResourceEntryName(resourceId);
    }

    /**
     * Get android view size corresponding to the name.
     *
     * @param context    The application context
     * @param identifier The resource identifier, eg "status_bar_height" or "navigation_bar_width"
     * @return The associated dimen, -1 if a null context is passed.
     */
    public static int getAndroidViewDimen(Context context, String identifier) {
        // The result is -1 for a null context, 0 when the platform has no such dimen, and a pixel
        // size otherwise.
        int result = -1;
        if (context != null) {
            Resources resources = context.getResources();
            // The lookup is limited to the "android" package, so only platform dimens can be found
            // this way.
            int resourceId = resources.getIdentifier(identifier, "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            } else {
                result = 0;
            }
        }

        return result;
    }

    /**
     * Returns the resource id by field name.
     *
     * @param resourceClass The R.class to browse.
     * @param resourceName  The name of the requested resource.
     * @return The requested resource id. 0 if not found.
     */
    public static int getResourceId(Class<?> resourceClass, String resourceName) {
        Field field = ReflectionUtil.getField(resourceClass, resourceName);
        if (field != null) {
            try {
                // R class fields are static, so no instance is needed to read them.
                return field.getInt(null);
            } catch (IllegalAccessException e) {
                Log.w(TAG, "Unable to find resource with name " + resourceName, e);
            }
        }

        // 0 is returned for a missing field or inaccessible access. 0 is never a valid resource
        // id.
        return 0;
    }
}
