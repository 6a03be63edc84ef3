package com.gardenor.util.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.gardenor.util.R;
import com.gardenor.util.memory.LeakUtil;

/**
 * Delegate that manages custom typeface.
 */
public final class FontDelegate {

    private static final String TAG = "FontDelegate";
    /**
     * Guards the cache, a SimpleArrayMap, which is not thread-safe on its own.
     */
    private static final Object FONT_LOCK = new Object();
    /**
     * Process-wide cache keyed by asset path, so each font file is loaded once and shared by every
     * view.
     */
    private static final SimpleArrayMap<String, Typeface> TYPEFACE_CACHE = new SimpleArrayMap<>();

    private FontDelegate() {
    }

    /**
     * Init the instance
     *
     * @param textView Active instance
     * @param attrs    Attributes for styleable
     * @param defStyle Default style for styleable
     */
    public static void init(TextView textView, AttributeSet attrs, int defStyle) {
        // Skipped in the layout editor, where asset fonts are not loaded, and when there are no
        // XML attributes.
        if (textView != null && attrs != null && !textView.isInEditMode()) {
            // Load field attributes
            final TypedArray a = textView.getContext().obtainStyledAttributes(
                    attrs, R.styleable.FontTextView, defStyle, 0
            );

            // Custom font
            String customFont = a.getString(R.styleable.FontTextView_customTypeface);
            // An absent or empty attribute leaves the view's current typeface untouched.
            if (!TextUtils.isEmpty(customFont)) {
                setTypefaceFromAssets(textView, customFont);
            }

            // TypedArray must be recycled after use; it is released after the font is applied.
            a.recycle();
        }
    }

    /**
     * @param textView       Where it will be use to set the custom font
     * @param fontAssetsPath Asset file to get the typeface from
     */
    public static void setTypefaceFromAssets(@NonNull TextView textView, String fontAssetsPath) {
        final Typeface typeface = fromAssets(textView.getContext(), fontAssetsPath);
        // A failed load keeps the existing typeface instead of clearing it.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Reads a typeface from the assets directory.
     *
     * @param context        A context provides access to assets
     * @param fontAssetsPath Asset file to get the typeface from
     * @return A typeface using the file as a source, or {@code null} if an exception occurred
     * when reading the file
     */
    @Nullable
    public static Typeface fromAssets(@NonNull Context context, String fontAssetsPath) {
        synchronized (FONT_LOCK) {
            Typeface value = TYPEFACE_CACHE.get(fontAssetsPath);
            // Failures are not cached, so a bad path is retried and logged on every call.
            if (value == null) {
                try {
                    value = Typeface.createFromAsset(context.getAssets(), fontAssetsPath);
                    TYPEFACE_CACHE.put(fontAssetsPath, value);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to get custom font", e);
                    value = null;
                }
            }
            return value;
        }
    }

    /**
     * Applies the NoCopySpan leak fix to the saved state.
     *
     * @param superState The source for super persistence, maybe {@code null}
     * @return The super state with the fix applied
     * @see LeakUtil#fixNoCopySpanLeak(Parcelable)
     */
    public static Parcelable onSaveInstanceState(Parcelable superState) {
        LeakUtil.fixNoCopySpanLeak(superState);
        return superState;
    }
}
