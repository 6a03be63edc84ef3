// Stand-in for com.smartadserver.android.library.ui.SASAdView (Smart AdServer SDK, not served).
// loadAd shows a blank placeholder ad and calls the given AdResponseHandler's adLoadingCompleted on
// the main thread; open(url) opens the address with ACTION_VIEW. The fields core's subclasses read
// (mAdElement, mAdViewController, the private mAdWasOpened read by reflection) are kept.
package com.smartadserver.android.library.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    /** Holds the MRAID video controller, when an ad plays a video (never for the placeholder). */
    public static class AdViewController {
        public MRAIDVideoController mMRAIDVideoController;
    }

    public static class MRAIDVideoController {
        public void releasePlayer() {
        }
    }

    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected SASAdElement mAdElement;
    protected AdViewController mAdViewController = new AdViewController();
    private boolean mAdWasOpened;

    public SASAdView(Context context) {
        super(context);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocation(Location location) {
    }

    /**
     * The ids and target are ignored and adLoadingFailed is never called, unlike the SDK, which
     * requests an ad for them and can fail.
     */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
                       final AdResponseHandler handler) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdElement = new SASAdElement();
                mAdWasOpened = false;
                setBackgroundColor(Color.LTGRAY);
                onAdShown();
                if (handler != null) {
                    handler.adLoadingCompleted(mAdElement);
                }
            }
        });
    }

    /** Called once the placeholder is shown, before the handler hears of it. */
    protected void onAdShown() {
    }

    public SASAdElement getCurrentAdElement() {
        return mAdElement;
    }

    public void executeOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public void open(String url) {
        mAdWasOpened = true;
        if (url == null) {
            return;
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignore) {
            // nothing can open the address
        }
    }

    protected void forceFireViewabilityPixels() {
    }

    protected void collapse() {
    }

    public void reset() {
        mAdElement = null;
        removeAllViews();
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void onDestroy() {
        reset();
    }
}
