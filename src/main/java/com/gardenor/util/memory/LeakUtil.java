package com.gardenor.util.memory;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Parcelable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.widget.TextView;

import com.gardenor.util.primitives.ReflectionUtil;

import java.lang.reflect.Field;

/**
 * Static utility methods working around framework memory leaks.
 */
public final class LeakUtil {

    /**
     * Not instantiable: the class holds only static methods.
     */
    private LeakUtil() {
        // Static utils only
    }

    /**
     * The {@link android.media.AudioManager} keeps the context it was created with; it is taken
     * from the application context so it cannot hold an activity.
     *
     * @param base the base context of an activity
     * @return a context giving out the audio service of the application
     */
    public static Context getLeakFreeContext(Context base) {
        // Only the audio service is redirected; every other service still comes from the base
        // context.
        return new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                // When no application context is available, the base context's audio service is
                // returned.
                if (Context.AUDIO_SERVICE.equals(name) && getApplicationContext() != null) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
    }

    /**
     * The text saved by a {@link TextView} keeps its {@link NoCopySpan}s (watchers, spell checker),
     * which reference the view; they are removed from the saved state.
     *
     * @param state the state saved by a TextView, may be null
     */
    public static void fixNoCopySpanLeak(Parcelable state) {
        if (state instanceof TextView.SavedState) {
            // When the lookup gives no field, the state is left unchanged.
            Field textField = ReflectionUtil.getField(TextView.SavedState.class, "text");
            if (textField != null) {
                try {
                    // If reading the field is refused, the spans stay and the state is kept as is.
                    Object text = textField.get(state);
                    if (text instanceof Spannable) {
                        Spannable spannable = (Spannable) text;
                        // getSpans returns an array, so removing spans inside the loop does not
                        // disturb the iteration.
                        for (NoCopySpan span : spannable.getSpans(0, spannable.length(), NoCopySpan.class)) {
                            spannable.removeSpan(span);
                        }
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }
}
