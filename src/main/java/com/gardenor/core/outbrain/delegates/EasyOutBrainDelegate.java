/*
 * Links one viewability text view to a recommendations request. A fetch builds an OBRequest from
 * the url and widget id, stores it, registers the current view against it, then asks
 * OutbrainHelper for recommendations. refreshOBTextView swaps in a new view and registers it again
 * once a request exists. The widget id comes from the two-argument constructor; with the
 * one-argument one, the url-only fetch passes a null widget id.
 */
package com.gardenor.core.outbrain.delegates;

import android.support.annotation.NonNull;

import com.fentario.OBSDK.FetchRecommendations.OBRequest;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsListener;
import com.fentario.OBSDK.Viewability.OBTextView;
import com.gardenor.core.outbrain.helper.OutbrainHelper;

public class EasyOutBrainDelegate {

    private String mWidgetId;
    private OBRequest mOBRequest;
    private OBTextView mOBTextView;

    public EasyOutBrainDelegate(@NonNull OBTextView OBTextView, @NonNull String widgetId) {
        this(OBTextView);
        mWidgetId = widgetId;
    }

    @Deprecated
    public EasyOutBrainDelegate(@NonNull OBTextView OBTextView) {
        mOBTextView = OBTextView;
    }

    public void fetchRecommendations(@NonNull String url, RecommendationsListener recommendationsListener) {
        OBRequest request = new OBRequest(url, mWidgetId);
        fetchRecommendations(request, recommendationsListener);
    }

    @Deprecated
    public void fetchRecommendations(@NonNull String url, @NonNull String widgetId, RecommendationsListener recommendationsListener) {
        OBRequest request = new OBRequest(url, widgetId);
        fetchRecommendations(request, recommendationsListener);
    }


    private void fetchRecommendations(@NonNull OBRequest request, RecommendationsListener recommendationsListener) {
        // The view can be null here only if null was passed to a constructor.
        if (mOBTextView == null)
            throw new RuntimeException("EasyOutBrainDelegate need an OBTextView to track widget viewability");
        // The request is stored before refreshOBTextView so that the registration uses this
        // request.
        mOBRequest = request;
        refreshOBTextView(mOBTextView);
        OutbrainHelper.fetchRecommendations(mOBRequest, recommendationsListener);
    }

    public void refreshOBTextView(@NonNull OBTextView OBTextView) {
        mOBTextView = OBTextView;
        // Before the first fetch there is no request, so the view is only kept and is registered
        // on the next fetch.
        if (mOBRequest != null)
            OutbrainHelper.registerOBTextView(OBTextView, mOBRequest);
    }
}
