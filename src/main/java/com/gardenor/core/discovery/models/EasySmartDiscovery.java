/*
 * Ad response for a discovery, filled from JSON through the Gson field names, that gives the view
 * its image URL and handles its draw and click events. The first draw fires the impression pixel.
 * A click counts the hit first and then opens the click URL, either through a view intent or
 * through the deep-linking resolver.
 */
package com.gardenor.core.discovery.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.gardenor.core.ads.smart.models.EasyBasicSmartResponse;
import com.gardenor.core.deeplink.exceptions.DeepLinkingException;
import com.gardenor.core.deeplink.manager.DeepLinkingManager;

public class EasySmartDiscovery extends EasyBasicSmartResponse implements IEasyDiscovery {

    // region Static properties

    private static final String LOG_TAG = EasySmartDiscovery.class.getSimpleName();
    // endregion Static properties

    // region Properties

    @SerializedName(value = "image") private String mImage;
    /**
     * Only 1 means open inside; any other value reads as false in isOpenInside.
     */
    @SerializedName(value = "openInside") private int mOpenInside;

    @Override public String getImageURL() {
        return mImage;
    }

    public boolean isOpenInside() {
        return mOpenInside == 1;
    }

    @Override public void onStartDrawing() {
        pixelPrint();
    }

    @Override public void onClick(Context context) {
        hitUrlCounter();
        String url = getClickUrl();

        if (!TextUtils.isEmpty(url)) {
            // Only URLs starting with "http" and not marked open-inside go to an ACTION_VIEW
            // intent. Everything else, including http URLs marked open-inside, goes to the
            // deep-link resolver if one is registered, and otherwise nothing opens.
            if (url.startsWith("http") && !isOpenInside()) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            } else if (DeepLinkingManager.get().hasDeepLinkingResolver()) {
                try {
                    DeepLinkingManager.get().getDeepLinkingResolver().openFromUri(context, Uri.parse(url));
                } catch (DeepLinkingException dle) {
                    Log.e(LOG_TAG, "Could not open deep link: " + dle.getUri());
                }
            }
        }
    }

    // endregion Properties

    // region Public methods

    @Override public String toString() {
        return "Discovery{" +
                "super.toString='" + super.toString() + '\'' +
                ", image='" + mImage + '\'' +
                ", openInside=" + mOpenInside +
                '}';
    }

    // endregion Public methods

}
