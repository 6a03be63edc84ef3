/*
 * Launches the movie activity for a placement's campaign along one of two paths. showVideo takes
 * the full path when the manager is enabled, not disabled by the server and not already playing.
 * That path marks playback, fetches a missing thumbnail, records view tracking and passes the
 * shared settings and an optional animation. When the manager is enabled but those conditions
 * fail, a plain launch sends any matching campaign with fresh default settings. Both paths call
 * the listener before starting the activity and set currentCampaign.
 */
package com.bridano.sdkandroid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridano.sdkandroid.core.AssetDownloader;
import com.bridano.sdkandroid.core.AssetType;
import com.bridano.sdkandroid.core.BaseVideoManager;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CampaignViewTask;
import com.bridano.sdkandroid.core.EventTracker;
import com.bridano.sdkandroid.core.Logger;
import com.bridano.sdkandroid.core.SdkConfig;
import com.bridano.sdkandroid.core.VideoSessionManager;
import com.bridano.sdkandroid.core.VideoSettings;

public class VideoPlayerManager extends BaseVideoManager {

    VideoPlayerManager(Context context, SdkConfig config) {
        super(context, config);
    }

    /**
     * Plain launch: leaves playing untouched, fires no tracking or view task, and takes its
     * campaign from getCampaign rather than the ready-only lookup.
     */
    private void playCampaign(Context context, String placementId) {
        Campaign campaign = getCampaign(placementId);//retrieves a campaign matching the placement id given as argument

        Logger.log(config != null && config.isValid(), "com.bridano.sdkandroid", "[BridaNo] Playing a video for the placement " + placementId, Logger.Level.LOG_INFO); //displaying a log info message

        if (context != null) {
            if (config.getListener() != null) {
                config.getListener().bridaNoViewWillAppear();//view will appear callback
            }

            currentCampaign = campaign;
            Intent intent = new Intent(context, MovieActivity.class);//intent creation
            Bundle bundle = new Bundle();
            bundle.putSerializable("campaign", campaign);//add the campaign  to the bundle
            bundle.putSerializable("settings", new VideoSettings());
            intent.putExtras(bundle);//add the contents to the intent
            // The new-task flag lets startActivity work when the context is not an Activity, such
            // as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//add a flag to the intent
            context.startActivity(intent);//start the activity
        } else {
            Logger.log(config != null && config.isValid(), "com.bridano.sdkandroid", "[BridaNo] You must pass a valid context", Logger.Level.LOG_ERROR);
        }
    }

    private void playCampaignWithAnimation(Context context, String placementId, int animationId) {
        // Clears the playing flag first; it is set true again only when a ready campaign, a
        // context and settings are all present, so any other outcome leaves it false.
        setPlaying(false);
        Campaign campaign = getReadyCampaign(placementId); //retrieves a campaign matching the placement id given as argument

        if (campaign != null) {
            Logger.log(config != null && config.isValid(), "com.bridano.sdkandroid", "[BridaNo]\u00a0Playing a video for the placement " + placementId, Logger.Level.LOG_INFO);//displaying a log info message

            if (context != null && settings != null) {
                playing = true;
                if (config.getListener() != null) {
                    config.getListener().bridaNoViewWillAppear();//view will appear callback
                }


                currentCampaign = campaign;

                // Download the thumbnail if needed
                if(currentCampaign.getThumbnailUrl() != null && !hasAsset(currentCampaign, AssetType.Kind.vc_thumbnails)) {
                    new AssetDownloader(mContext.getApplicationContext(), campaign.getThumbnailUrl(), AssetDownloader.Type.THUMBNAIL, campaign);
                    campaign.setStatus(Campaign.Status.TSAVE);
                }

                // View tracking needs both a tracking id and a session id; without either, the
                // launch still goes ahead untracked.
                if (settings.getTrackingId() != null &&
                        sessionInfo != null && sessionInfo.getSessionId() != null) {
                    EventTracker.track(EventTracker.EventType.VIEW, null, settings.getTrackingId(), null, null, sessionInfo.getSessionId());
                }

                new CampaignViewTask(this, settings.getPlacementId(), campaign, this, 0, 0);

                Intent intent = new Intent(context, MovieActivity.class);//intent creation
                Bundle bundle = new Bundle();
                bundle.putSerializable("campaign", campaign);//add the campaign  to the bundle
                bundle.putSerializable("settings", settings);

                // -1 means no animation, so the extra is left out of the bundle.
                if (animationId != -1) {
                    bundle.putInt("animation", animationId);
                }

                intent.putExtras(bundle);//add the contents to the intent
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//add a flag to the intent
                context.startActivity(intent);//start the activity
                // The session manager is told that a video started right after the activity launch
                // is requested.
                VideoSessionManager.getInstance().onVideoStarted();
            } else {
                Logger.log(config != null && config.isValid(), "com.bridano.sdkandroid", "[BridaNo] You must pass a valid context", Logger.Level.LOG_ERROR);
            }
        } else {
            Logger.log(config != null && config.isValid(), "com.bridano.sdkandroid", "[BridaNo] No video is ready to play for the placement code given : " + placementId, Logger.Level.LOG_ERROR);
            // The unavailability is reported as error 1501 only when an error tracking id, a
            // session id and config are all present; otherwise only the log remains.
            if (settings != null && settings.getErrorTrackingId() != null &&
                    sessionInfo != null && sessionInfo.getSessionId() != null &&
                    config != null) {
                EventTracker.track(EventTracker.EventType.ERROR,
                        EventTracker.Severity.Error,
                        settings.getErrorTrackingId(),
                        "1501 : Video not available",
                        "BridaNoManager - " + getManagerName() + " - " + placementId,
                        sessionInfo.getSessionId());
            }
        }
    }


    @Override
    public void showVideo(Context context, String placementId, int animationId) {
        // Example: enabled true with serverDisabled true goes to playCampaign; enabled true with
        // playing true also goes to playCampaign; enabled false only logs, whatever the other
        // flags are.
        if (enabled && !serverDisabled && !playing) {
            playCampaignWithAnimation(context, placementId, animationId);
        } else if (enabled) {
            playCampaign(context, placementId);
        } else {
            Logger.log(config != null && config.isValid(), "com.bridano.sdkandroid", "[BridaNo] BridaNo was disabled by our server, canceling video.", Logger.Level.LOG_INFO);
        }
    }
}
