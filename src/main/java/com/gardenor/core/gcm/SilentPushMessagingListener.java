/*
 * Localytics MessagingListenerV2 that intercepts in-app campaigns whose name starts with "silent"
 * and handles them in code instead of displaying them. Such campaigns are never shown. In the
 * foreground, names that also end in "rating_popup" ask the rate manager to launch if needed, and
 * all other silent names go to the subclass's onSilentInApp; in the background they are dropped.
 * Other in-app campaigns, and both push checks, are allowed through, and the display callbacks do
 * nothing.
 */
package com.gardenor.core.gcm;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.localytics.android.InAppCampaign;
import com.localytics.android.InAppConfiguration;
import com.localytics.android.MessagingListenerV2;
import com.localytics.android.PlacesCampaign;
import com.localytics.android.PushCampaign;
import com.gardenor.core.application.managers.EasyApplicationStateManager;
import com.gardenor.core.rate.manager.EasyRateManager;

public abstract class SilentPushMessagingListener implements MessagingListenerV2 {

    public static final String SILENT_PUSH_PREFIX_ID = "silent";

    private Application mApplication;

    public SilentPushMessagingListener(Application application) {
        mApplication = application;
    }

    protected abstract void onSilentInApp(@NonNull InAppCampaign inAppCampaign);

    /**
     * Default action for silent rating campaigns; subclasses may override it.
     */
    protected void onRatingPopupSilentlyAsked(Application application, @NonNull InAppCampaign inAppCampaign) {
        EasyRateManager.get(application).launchIfNeeded();
    }

    /**
     * Case-sensitive prefix test; null or empty names are never silent.
     */
    public static boolean isSilentInApp(String campaignName) {
        return !TextUtils.isEmpty(campaignName) && campaignName.startsWith(SILENT_PUSH_PREFIX_ID);
    }

    /**
     * A suffix test alone; localyticsShouldShowInAppMessage applies it only to names that already
     * passed isSilentInApp.
     */
    public static boolean isRatingPopupSilentlyAsked(String campaignName) {
        return !TextUtils.isEmpty(campaignName) && campaignName.endsWith("rating_popup");
    }

    @Override
    public boolean localyticsShouldShowInAppMessage(@NonNull InAppCampaign inAppCampaign) {
        // Trimmed so surrounding spaces don't defeat the prefix and suffix tests; e.g. "
        // silent_rating_popup " becomes a rating request.
        String campaignName = inAppCampaign.getName().trim();
        boolean isSilentInApp = isSilentInApp(campaignName);
        if (isSilentInApp && !EasyApplicationStateManager.get(mApplication).isAppInBackground()) {
            if (isRatingPopupSilentlyAsked(campaignName)) {
                onRatingPopupSilentlyAsked(mApplication, inAppCampaign);
            } else {
                onSilentInApp(inAppCampaign);
            }
        }
        // Tells Localytics whether to display: false for every silent campaign, whether or not it
        // was handled.
        return !isSilentInApp;
    }

    @Override
    public boolean localyticsShouldDelaySessionStartInAppMessages() {
        // In-app messages at session start are not held back.
        return false;
    }

    @Override
    public void localyticsWillDisplayInAppMessage() {

    }

    @Override
    public void localyticsDidDisplayInAppMessage() {

    }

    @Override
    public void localyticsWillDismissInAppMessage() {

    }

    @Override
    public void localyticsDidDismissInAppMessage() {

    }

    @NonNull
    @Override
    public InAppConfiguration localyticsWillDisplayInAppMessage(@NonNull InAppCampaign inAppCampaign, @NonNull InAppConfiguration inAppConfiguration) {
        // The configuration is passed back unchanged.
        return inAppConfiguration;
    }

    @Override
    public boolean localyticsShouldShowPushNotification(@NonNull PushCampaign pushCampaign) {
        return true;
    }

    @Override
    public boolean localyticsShouldShowPlacesPushNotification(@NonNull PlacesCampaign placesCampaign) {
        return true;
    }

    @Override
    @NonNull
    public NotificationCompat.Builder localyticsWillShowPlacesPushNotification(@NonNull NotificationCompat.Builder notificationBuilder, @NonNull PlacesCampaign placesCampaign) {
        return null;
    }

    @Override
    @NonNull
    public NotificationCompat.Builder localyticsWillShowPushNotification(@NonNull NotificationCompat.Builder notificationBuilder, @NonNull PushCampaign pushCampaign) {
        return null;
    }
}
