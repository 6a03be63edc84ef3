/*
 * Base class for rewarded-video ads that starts Chartboost on construction, forwards activity
 * lifecycle calls to it, and turns ad callbacks into game effects. Subclasses implement loading
 * and showing, and call onVideoLoaded, onVideoStarted, onRewardEarned and onVideoClosed as their
 * ad network reports progress. showAd stores the Reward that those callbacks later read.
 * videoWatchedTillEnd carries the watched-to-end result from onRewardEarned to onVideoClosed, so
 * each ad is expected to run start, then an optional reward, then close.
 */
package com.lanrevio.pixelschallenge.ads.rewarded_videos;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.analytics.apps_flyer.AfHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaProfileHelper;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.model.Reward;
import com.lanrevio.pixelschallenge.model.events.VideoLoadedEvent;
import com.lanrevio.pixelschallenge.model.events.VideoWatchedEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseRewardedVideoDelegate {
    protected static final String TAG ="RewardedVideoDelegate";

    /**
     * Held weakly so this delegate does not keep the activity alive; every get() must handle null
     * once the activity is collected.
     */
    protected WeakReference<Activity> mActivityWeakReference;
    protected boolean videoWatchedTillEnd;
    protected Reward mReward;

    public BaseRewardedVideoDelegate(Activity activity){
        mActivityWeakReference = new WeakReference<>(activity);
        // Runs before any subclass constructor body or field initializer, so an override of init
        // cannot rely on subclass fields.
        init(activity);
    }

    public void showAd(Reward reward) {
        // Stored before startAd because the network callbacks read mReward when they credit and
        // report.
        mReward = reward;
        startAd();
    }


    protected abstract void startAd();

    public abstract void loadVideo();

    public abstract boolean isAdAvailable();

    protected void init(Activity pActivity) {
        Chartboost.startWithAppId(pActivity, pActivity.getString(R.string.chartboost_app_id), pActivity.getString(R.string.chartboost_app_signature));
        Chartboost.onCreate(pActivity);
    }

    public void onStart(Activity pActivity) {
        Chartboost.onStart(pActivity);
    }

    public void onResume(Activity pActivity) {
        Chartboost.onResume(pActivity);
    }

    public void onPause(Activity pActivity) {
        Chartboost.onPause(pActivity);
    }

    public void onStop(Activity pActivity) {
        Chartboost.onStop(pActivity);
    }

    public void onDestroy(Activity pActivity) {
        Chartboost.onDestroy(pActivity);
    }

    public boolean onBackPressed(Activity pActivity) {
        return Chartboost.onBackPressed();
    }

    protected void onVideoLoaded(){
        EventBus.getDefault().post(new VideoLoadedEvent());
    }

    protected void onVideoStarted(){
        // Reset for each ad so that a reward from a previous ad does not mark this one as watched.
        videoWatchedTillEnd = false;
        AdsLifetimeValueManager.getInstance().addRewardToLtv();

        if (mActivityWeakReference.get()!=null){
            AfHelper.tagAfViewedAd(mActivityWeakReference.get(), "RewardVideo");
        }

        Log.d(TAG, "Reward Video Started");

        LocaProfileHelper.updateAdRelatedProfiles();
    }

    protected void onVideoClosed(){
        LocaHelper.tagLocaEventAdDisplayed("RewardVideo");
        // Reports false when the ad closed before onRewardEarned ran.
        LocaHelper.tagLocaRewardVideoDisplayed(videoWatchedTillEnd, mReward.getType());

        Log.d(TAG, "Video closed.");

        // Requests the next video right away so that one is ready for the following showAd.
        loadVideo();

    }

    protected void onRewardEarned(){
        Log.d(TAG, "Reward Video watched");
        videoWatchedTillEnd = true;
        EventBus.getDefault().post(new VideoWatchedEvent(mReward));
        // Reward types other than "Coins" and "Spins" credit nothing here, but the
        // VideoWatchedEvent above is still posted.
        if (mReward.getType().equals("Coins")){
            PlayerManager.getInstance().creditCoins(mReward.getCount());
        } else if (mReward.getType().equals("Spins")){
            PlayerManager.getInstance().creditSpins(mReward.getCount());
        }
    }





}
