// Stand-in for the recommendation SDK request (not served): a page url and a widget id.
package com.fentario.OBSDK.FetchRecommendations;

public class OBRequest {
    private final String mUrl;
    private final String mWidgetId;

    public OBRequest(String url, String widgetId) {
        mUrl = url;
        mWidgetId = widgetId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getWidgetId() {
        return mWidgetId;
    }
}
