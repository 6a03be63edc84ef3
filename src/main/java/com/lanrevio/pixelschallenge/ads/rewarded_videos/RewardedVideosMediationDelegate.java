/*
 * Serves rewarded videos through the Google Mobile Ads rewarded-video singleton and keeps the
 * Chartboost setup and lifecycle from the base class. The constructor builds one AdRequest with
 * per-network extras and starts a load, and every later load reuses that same request. This class
 * is the ad's listener and maps its callbacks onto the base hooks. mAdIsLoading gates
 * isAdAvailable so that it starts a new load only when none is in flight: loadVideo sets the flag,
 * and the loaded or failed-to-load callbacks clear it.
 */
package com.lanrevio.pixelschallenge.ads.rewarded_videos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.chartboost.ChartboostAdapter;
import com.google.ads.mediation.vidcoin.VidcoinAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;
import com.lanrevio.pixelschallenge.R;

/**
 * Rewarded-video delegate backed by the Google Mobile Ads mediation singleton, with extras for
 * AdColony, Chartboost and Bridano.
 */
public class RewardedVideosMediationDelegate extends BaseRewardedVideoDelegate implements RewardedVideoAdListener {

    private static final String TAG = "RewardedVideosDelegate";
    private RewardedVideoAd mAd;
    private AdRequest mAdRequest;
    private String mAdMobId;

    /**
     * Set by loadVideo and cleared by the loaded and failed-to-load callbacks.
     */
    private boolean mAdIsLoading;

    public RewardedVideosMediationDelegate(Activity pActivity) {
        super(pActivity);

        mAd = MobileAds.getRewardedVideoAdInstance(pActivity);
        mAd.setRewardedVideoAdListener(this);

        // Must run before loadAd, which reads mAdRequest.
        prepareRequest(pActivity);

        mAdMobId = pActivity.getString(R.string.admob_reward_video_id);

        mAd.loadAd(mAdMobId, mAdRequest);

    }

    @Override
    public void onResume(Activity pActivity) {
        super.onResume(pActivity);
        // The base class forwards to Chartboost first, then the mediated ad is resumed; pause and
        // destroy follow the same order.
        mAd.resume(pActivity);
    }

    @Override
    public void onPause(Activity pActivity) {
        super.onPause(pActivity);
        mAd.pause(pActivity);
    }

    @Override
    public void onDestroy(Activity pActivity) {
        super.onDestroy(pActivity);
        mAd.destroy(pActivity);
    }

    private void prepareRequest(Context pContext) {
        // Sets static builder fields that AdColonyBundleBuilder.build() reads in the next
        // statement, so this call has to come first.
        prepareAdColonyBundleBuilder(pContext);
        mAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                .addNetworkExtrasBundle(ChartboostAdapter.class, prepareChartBoostExtraBundle())
                .addNetworkExtrasBundle(VidcoinAdapter.class, prepareBridaNoExtraBundle())
        .build();
    }

    private AdRequest getAdRequest() {
        return mAdRequest;
    }

    @Override
    public void loadVideo() {
        // Skips loading when no request was prepared or the ad unit id is empty.
        if(mAdRequest != null && !TextUtils.isEmpty(mAdMobId)) {
            mAd.loadAd(mAdMobId, getAdRequest());
            mAdIsLoading = true;
        }
    }

    @Override
    public boolean isAdAvailable() {
        if(mAd != null && mAd.isLoaded()) {
            return true;
        }
        boolean videoAvailable = false;
        if(mAd != null){
            // The method still returns false after starting a load here; readiness is signalled
            // later by the VideoLoadedEvent that onVideoLoaded posts.
            if (!mAdIsLoading) {
                loadVideo();
            }
        }
        return videoAvailable;
    }

    @Override
    protected void startAd() {
        // Does nothing when no ad is loaded, so no callbacks fire and the Reward stored by showAd
        // goes unused.
        if(mAd != null && mAd.isLoaded()) {
            mAd.show();
        }
    }

    private void prepareAdColonyBundleBuilder(Context pContext) {
        AdColonyBundleBuilder.setZoneId(pContext.getString(R.string.ad_colony_zone_id));
        AdColonyBundleBuilder.setShowPostPopup(false);
        AdColonyBundleBuilder.setShowPrePopup(false);
    }

    private Bundle prepareChartBoostExtraBundle(){
        return new ChartboostAdapter.ChartboostExtrasBundleBuilder().build();
    }

    private Bundle prepareBridaNoExtraBundle(){
        return new Bundle();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        AdColonyAppOptions options = new AdColonyAppOptions();
        // AdColony app options are set again on every successful load, before the base hook posts
        // VideoLoadedEvent.
        options.setRequestedAdOrientation(0);
        options.setAppOrientation(0);
        AdColony.setAppOptions(options);

        onVideoLoaded();
        Log.d(TAG, "Reward video loaded");
        mAdIsLoading = false;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        onVideoStarted();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        onVideoClosed();
    }

    @Override
    public void onRewarded(RewardItem pRewardItem) {
        onRewardEarned();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d(TAG, "Video failed to load");
        // Clearing the flag lets the next isAdAvailable call retry the load.
        mAdIsLoading = false;
    }
}
