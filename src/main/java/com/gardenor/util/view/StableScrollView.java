package com.gardenor.util.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A {@link ScrollView} that keeps its scroll position when a child takes the focus or asks to be
 * shown, and when its size changes: only the user (or code calling scrollTo) moves it.
 */
public class StableScrollView extends ScrollView {

    public StableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument ScrollView constructor exists only from Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * ScrollView takes the delta of its automatic scrolls toward a child rectangle from here, so 0
     * disables them; scrollTo and user drags still move it.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // No automatic scroll to bring a child rectangle on screen
        return 0;
    }
}
