/*
 * Forwards each scroll change of a WebView to one optional listener, after the WebView has handled
 * the change itself.
 */
package com.gardenor.core.ads.immersive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView telling a listener about its scroll changes.
 */
public class EasyScrollAwareWebView extends WebView {

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener mOnScrollListener;

    public EasyScrollAwareWebView(Context context) {
        super(context);
    }

    public EasyScrollAwareWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyScrollAwareWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept. A new call replaces the old one, and null stops the forwarding.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent call runs first, so the WebView's own scroll handling is finished before the
        // listener sees the new offsets (l, t) and the old ones (oldl, oldt).
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
