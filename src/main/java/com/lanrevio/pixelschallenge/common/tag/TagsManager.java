/*
 * Downloads the locale-specific tags JSON with Volley and stores it in the tags preferences,
 * together with the time of saving in seconds. Re-downloads are limited to one every two hours.
 * downloadTagsIfNecessary checks that limit first, and downloadTags skips it. On success the JSON
 * is saved before the optional, weakly held listener is told, so the listener can read it back
 * through getTags. Saving also triggers profile selection.
 */
package com.lanrevio.pixelschallenge.common.tag;

import android.util.Log;

import com.mopub.volley.DefaultRetryPolicy;
import com.mopub.volley.Request;
import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.StringRequest;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.callback.TagsListener;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.model.Locale;
import com.lanrevio.pixelschallenge.utils.AppLog;
import com.lanrevio.pixelschallenge.utils.AppUtils;
import com.lanrevio.pixelschallenge.utils.NetworkUtils;

import java.lang.ref.WeakReference;

public class TagsManager {


    private static final int SOCKET_TIMEOUT_MS = 5000;
    /**
     * Null when the no-arg constructor is used, and then both callbacks are skipped; the weak
     * reference lets the listener be collected while a request is pending.
     */
    private WeakReference<TagsListener> mTagsListenerWeakRef;
    private static final String PREF_TAGS = "tags";
    /**
     * Stores seconds since the epoch of the last save; a missing value reads as 0, meaning tags
     * were never saved.
     */
    private static final String PREF_DATETIME_IN_SECONDS_LAST_DOWNLOAD_TAGS = "datetime_last_download_tags";
    //refresh the tags every 2 hours
    private static final long DELAY_IN_SECONDS_DOWNLOAD_TAGS = 2 * 60 * 60L;

    public TagsManager(TagsListener tagsListener) {
        mTagsListenerWeakRef = new WeakReference<>(tagsListener);
    }

    public TagsManager() {
    }

    /**
     * Filled with the bucket name, the app version code (which must be an integer for %d) and the
     * locale ISO code.
     */
    public static final String TAGS_URL_FORMAT = "https://%s.s3.amazonaws.com/android/%d/%s/tags.json";

    /**
     * Sends nothing and calls no listener method when the flag is false or no game locale is set.
     */
    private void downloadTags(boolean canDownloadTags) {
        if (canDownloadTags) {
            AppLog.d("[TAG] Download tags...");
            Locale gameLocale = GameSettingsManager.getGameLocale();
            if (gameLocale != null) {
                String urlTags = String.format(TAGS_URL_FORMAT, AppUtils.getBucketName(), AppController.getInstance().getVCode(), gameLocale.getIso());
                AppLog.d("[TAG] Url tags: " + urlTags);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, urlTags,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Saving comes first so the listener sees the new tags and the new
                                // timestamp.
                                saveTags(response);
                                if (mTagsListenerWeakRef != null && mTagsListenerWeakRef.get() != null) {
                                    mTagsListenerWeakRef.get().onSuccessTagsDownload();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.d("error: %s", error.getLocalizedMessage());
                        if (mTagsListenerWeakRef != null && mTagsListenerWeakRef.get() != null) {
                            mTagsListenerWeakRef.get().onErrorTagsDownload();
                        }
                    }
                });

                // 5000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry uses
                // the same 5000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS,
                        1,
                        1.0f));
                NetworkUtils.getInstance(AppController.getInstance()).addToRequestQueue(stringRequest);
            }
        }
    }

    public void downloadTags() {
        downloadTags(true);
    }

    public void downloadTagsIfNecessary() {
        AppLog.d("[TAG] Download tags if necessary");
        downloadTags(canDownloadTags());
    }

    /**
     * Static, so JSON from other sources can be stored too; commit writes synchronously, and
     * profile selection runs only after the new tags are stored.
     */
    public static void saveTags(String jsonTags) {
        Log.d("[TAG]", "[TAG] Save tags: " + jsonTags);
        AppController.editorTags.putString(PREF_TAGS, jsonTags);
        AppController.editorTags.putLong(PREF_DATETIME_IN_SECONDS_LAST_DOWNLOAD_TAGS, System.currentTimeMillis() / 1000);
        AppController.editorTags.commit();
        ProfileManager.selectProfileIfNecessary();
    }

    /**
     * Example: last save at 1000 s means a download is allowed again from 1000 + 7200 = 8200 s
     * onward.
     */
    public static boolean canDownloadTags() {
        return (AppController.prefsTags.getLong(PREF_DATETIME_IN_SECONDS_LAST_DOWNLOAD_TAGS, 0) == 0 ||
                AppController.prefsTags.getLong(PREF_DATETIME_IN_SECONDS_LAST_DOWNLOAD_TAGS, 0) + DELAY_IN_SECONDS_DOWNLOAD_TAGS <= (System.currentTimeMillis() / 1000));
    }

    /**
     * Returns an empty string when no tags have been saved yet.
     */
    public static String getTags() {
        return AppController.prefsTags.getString(PREF_TAGS, "");
    }

    /**
     * Image URLs are resolved per screen density folder, with the image name appended as given.
     */
    public static String getUrlImgRes(String imageName) {
        return String.format("https://%s.s3.amazonaws.com/res/img/tags/drawable-%s/%s", AppUtils.getBucketName(), AppUtils.getStringDensity(), imageName);
    }
}
