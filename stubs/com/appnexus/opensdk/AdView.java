// Stand-in for com.appnexus.opensdk.AdView (AppNexus SDK, not served). loadAd shows a blank
// placeholder and calls the registered AdListener's onAdLoaded on the main thread; the placement
// and keywords it is given are not kept.
package com.appnexus.opensdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {

    public enum GENDER {
    }

    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected AdListener mAdListener;

    AdView(Context context) {
        super(context);
    }

    public void setPlacementID(String placementID) {
    }

    public void addCustomKeywords(String key, String value) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean loadAd() {
        // Never calls onAdRequestFailed, unlike AppNexus, whose requests can fail.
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
