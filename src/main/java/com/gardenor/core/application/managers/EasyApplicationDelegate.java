/*
 * Wires an Application's start-up and tracks its activities. The application's own onCreate calls
 * this onCreate, which wraps its work between EasyTimingManager start and end marks, registers for
 * activity lifecycle callbacks, and optionally sets up rating and Localytics. Activity start,
 * resume, pause, stop and destroy events are forwarded to EasyApplicationStateManager so it knows
 * the last visible activity. A resume also marks the app as being in the foreground, and
 * onTrimMemory with UI_HIDDEN marks it as being in the background. onSilentInApp and the
 * state-listener callbacks are empty hooks for subclasses.
 */
package com.gardenor.core.application.managers;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.localytics.android.InAppCampaign;
import com.localytics.android.Localytics;
import com.gardenor.core.application.timing.EasyTimingManager;
import com.gardenor.core.gcm.SilentPushMessagingListener;
import com.gardenor.core.rate.manager.EasyRateHelper;
import com.gardenor.core.rate.manager.EasyRateManager;

/**
 * Base application delegate
 * Delegate your Application calls to this class to benefit from cool features!
 */
public class EasyApplicationDelegate implements Application.ActivityLifecycleCallbacks, EasyApplicationStateManager.EasyApplicationStateListener {
    /**
     * To rate the app
     */
    private EasyRateHelper mEasyRateHelper;
    /**
     * To keep track of your pushes
     */
    protected String mLocalyticsKey;
    /**
     * Application to inject cool features
     */
    private Application mApplication;

    @SuppressWarnings("unused")
    public void onCreate(Application application, @NonNull String localyticsKey) {
        // Passes a null rate helper, so the rating setup below is skipped.
        onCreate(application, null, localyticsKey);
    }

    /**
     * Warn start creation
     */
    public void onCreate(Application application, @Nullable EasyRateHelper easyRateHelper, @Nullable String localyticsKey) {
        // Comes first so the measured creation time covers every step up to onAppEndCreate; it
        // also replaces the timing instance, dropping older marks.
        EasyTimingManager.onAppStartCreate();
        mApplication = application;

        mEasyRateHelper = easyRateHelper;
        mLocalyticsKey = localyticsKey;

        // From here on, every activity of the application reports its lifecycle to this delegate.
        mApplication.registerActivityLifecycleCallbacks(this);
        // Rating is wired only when a helper is given. Only then is the delegate added as a state
        // listener, so its foreground and background callbacks fire only in that case. init
        // configures the rate manager before checkCurrentVersion queries it.
        if (mEasyRateHelper != null) {
            EasyApplicationStateManager.get(mApplication).addStateListener(this);
            EasyRateManager.get(mApplication).init(mEasyRateHelper);
            EasyRateManager.get(mApplication).checkCurrentVersion();
        }

        // TextUtils.isEmpty is true for both null and "", so either value skips Localytics setup.
        if (!TextUtils.isEmpty(mLocalyticsKey)) {
            Localytics.autoIntegrate(mApplication, mLocalyticsKey);
            Localytics.setMessagingListener(new SilentPushMessagingListener(mApplication) {
                @Override
                protected void onSilentInApp(@NonNull InAppCampaign inAppCampaign) {
                    // The qualified this routes to the outer delegate's method, so a subclass
                    // override receives the silent in-app campaigns.
                    EasyApplicationDelegate.this.onSilentInApp(inAppCampaign);
                }
            });
        }
        // Closes the creation measurement begun at onAppStartCreate; the duration is kept until
        // the splash screen tags it.
        EasyTimingManager.onAppEndCreate();
    }

    /**
     * Handle Localytics in-app in silent push
     *
     * @param inAppCampaign Campaign
     */
    public void onSilentInApp(@NonNull InAppCampaign inAppCampaign) {

    }

    /**
     * Handle Memory trim
     *
     * @param level Trim level
     */
    public void onTrimMemory(int level) {
        // Only UI_HIDDEN, which the system sends once all of the app's UI is hidden, counts as
        // going to the background; other trim levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            EasyApplicationStateManager.get(mApplication).setApplicationInBackground();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        EasyApplicationStateManager.get(activity).setActivityChange(activity, true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        EasyApplicationStateManager.get(activity).setActivityChange(activity, false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Foreground is set before the activity change; listeners are notified only if the app was
        // previously marked as being in the background.
        EasyApplicationStateManager.get(activity).setApplicationInForeground(activity);
        EasyApplicationStateManager.get(activity).setActivityChange(activity, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The stored last activity is cleared only if it is this same activity, so a pause that
        // arrives after the next activity has started leaves that newer one in place.
        EasyApplicationStateManager.get(activity).setActivityChange(activity, false);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        EasyApplicationStateManager.get(activity).setActivityChange(activity, false);
    }

    @Override
    public void onBecameForeground(Activity toActivity, long millisInBackground) {

    }

    @Override
    public void onBecameBackground() {

    }
}
