package com.gardenor.util.context;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;

/**
 * Static utility methods for contexts.
 */
public final class ContextUtil {

    private ContextUtil() {
        // Static utils only
    }

    /**
     * Unwraps the given context until an {@link Activity} is found.
     *
     * @param context the context, possibly a {@link ContextWrapper} around an activity
     * @return the activity behind the context, or null if there is none
     */
    @Nullable
    public static Activity scanForActivity(Context context) {
        // A null context, or a null base context while unwrapping, ends with null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A context that is neither an activity nor a wrapper cannot lead to one, so the
            // search stops.
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
