// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads, not served). The rewarded
// video it hands out loads a blank placeholder video; show() plays it through on the main thread
// (opened, started, rewarded with the placeholder's item, closed), as a watched video does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    /**
     * Each call makes a new placeholder here, while the real method hands out one shared rewarded
     * video object, so listener and load state are not shared between calls.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new PlaceholderRewardedVideoAd();
    }

    private static final class PlaceholderRewardedVideoAd implements RewardedVideoAd {
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener mListener;
        private boolean mLoaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoaded = true;
                    if (mListener != null) {
                        mListener.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return mLoaded;
        }

        @Override
        public void show() {
            if (!mLoaded) {
                return;
            }
            mLoaded = false;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onRewardedVideoAdOpened();
                        mListener.onRewardedVideoStarted();
                        mListener.onRewarded(new RewardItem() {
                        });
                        mListener.onRewardedVideoAdClosed();
                    }
                }
            });
        }

        /**
         * Pause and resume do nothing in this stub, as there is no video to hold or restart.
         */
        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            mListener = null;
        }
    }
}
