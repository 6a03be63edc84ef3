// Stand-in for the recommendation SDK entry point (not served). It has no recommendation server:
// every fetch answers through the listener's failure path, on the main thread.
package com.fentario.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fentario.OBSDK.CustomWebView.OBWebViewManager;
import com.fentario.OBSDK.Entities.OBRecommendation;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsListener;
import com.fentario.OBSDK.Viewability.OBTextView;

public class Outbrain {

    public static void register(Context context, String partnerKey) throws OutbrainException {
        if (TextUtils.isEmpty(partnerKey)) {
            throw new OutbrainException("partner key is missing");
        }
        OBWebViewManager.getInstance(context).setPartnerKey(partnerKey);
    }

    public static void fetchRecommendations(final OBRequest request, final RecommendationsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOutbrainRecommendationsFailure(new OutbrainException("no recommendation server for " + request.getUrl()));
            }
        });
    }

    public static void registerOBTextView(OBTextView obTextView, String widgetId, String url) {
        Log.i("OBSDK", "viewability " + widgetId + " " + url);
    }

    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }
}
