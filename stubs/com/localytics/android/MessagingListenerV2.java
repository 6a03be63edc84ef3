// Stand-in for com.localytics.android.MessagingListenerV2 (the Localytics SDK, not served): the
// callbacks Localytics makes around in-app and push messages. The stand-in Localytics only keeps
// the listener and never calls it.
package com.localytics.android;

import android.support.v4.app.NotificationCompat;

public interface MessagingListenerV2 {

    boolean localyticsShouldShowInAppMessage(InAppCampaign campaign);

    boolean localyticsShouldDelaySessionStartInAppMessages();

    void localyticsWillDisplayInAppMessage();

    void localyticsDidDisplayInAppMessage();

    void localyticsWillDismissInAppMessage();

    void localyticsDidDismissInAppMessage();

    InAppConfiguration localyticsWillDisplayInAppMessage(InAppCampaign campaign, InAppConfiguration configuration);

    boolean localyticsShouldShowPushNotification(PushCampaign campaign);

    boolean localyticsShouldShowPlacesPushNotification(PlacesCampaign campaign);

    NotificationCompat.Builder localyticsWillShowPlacesPushNotification(NotificationCompat.Builder builder, PlacesCampaign campaign);

    NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign);
}
