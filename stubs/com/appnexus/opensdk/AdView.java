// Stand-in for com.appnexus.opensdk.AdView (AppNexus SDK, not served). loadAd shows a blank
// placeholder and calls the registered AdListener's onAdLoaded on the main thread.
package com.appnexus.opensdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AdView extends FrameLayout {

    public enum GENDER {
        UNKNOWN,
        MALE,
        FEMALE
    }

    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected AdListener mAdListener;
    private String mPlacementID;
    private final Map<String, String> mCustomKeywords = new LinkedHashMap<>();

    AdView(Context context) {
        super(context);
    }

    AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlacementID(String placementID) {
        mPlacementID = placementID;
    }

    public void addCustomKeywords(String key, String value) {
        mCustomKeywords.put(key, value);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean loadAd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.LTGRAY);
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(AdView.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mAdListener = null;
    }
}
