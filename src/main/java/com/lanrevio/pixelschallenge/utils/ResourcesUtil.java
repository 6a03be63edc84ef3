package com.lanrevio.pixelschallenge.utils;

import android.content.Context;

/**
 * Resources looked up by name.
 */
public class ResourcesUtil {

    /**
     * @return the string with this resource name, in the locale of the context, or "" if none
     */
    public static String getStringFromResources(Context context, String resName) {
        int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name; "" is returned instead of throwing.
        return resId == 0 ? "" : context.getString(resId);
    }
}
