// Stand-in for com.google.firebase.appindexing.Action (Firebase App Indexing, not served): a user
// action that only holds the type, name and URLs it was built with.
package com.google.firebase.appindexing;

public class Action {

    private final String mType;
    private final String mName;
    private final String mUrl;
    private final String mWebUrl;

    Action(String type, String name, String url, String webUrl) {
        mType = type;
        mName = name;
        mUrl = url;
        mWebUrl = webUrl;
    }

    @Override
    public String toString() {
        return mType + "(" + mName + ", " + mUrl + (mWebUrl == null ? "" : ", " + mWebUrl) + ")";
    }

    public static class Builder {
        public static final String VIEW_ACTION = "ViewAction";

        private final String mType;
        private String mName;
        private String mUrl;
        private String mWebUrl;

        public Builder(String actionType) {
            mType = actionType;
        }

        public Builder setObject(String name, String url, String webUrl) {
            mName = name;
            mUrl = url;
            mWebUrl = webUrl;
            return this;
        }

        public Action build() {
            return new Action(mType, mName, mUrl, mWebUrl);
        }
    }
}
