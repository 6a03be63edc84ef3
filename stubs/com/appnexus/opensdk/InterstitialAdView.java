// Stand-in for com.appnexus.opensdk.InterstitialAdView (AppNexus SDK, not served). Its blank
// placeholder loads like any AdView; show() opens it and it closes at once (onAdExpanded then
// onAdCollapsed on the main thread). The close delay and targeting it is given are not kept.
package com.appnexus.opensdk;

import android.content.Context;

public class InterstitialAdView extends AdView {

    public InterstitialAdView(Context context) {
        super(context);
    }

    public void setCloseButtonDelay(int closeButtonDelay) {
    }

    public void setAge(String age) {
    }

    public void setGender(GENDER gender) {
    }

    public int show() {
        final AdListener listener = mAdListener;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdExpanded(InterstitialAdView.this);
                    listener.onAdCollapsed(InterstitialAdView.this);
                }
            }
        });
        return 0;
    }
}
