// Stand-in for com.twitter.sdk.android.tweetcomposer.TweetComposer (Twitter Kit, not served): the
// tweet is handed to the apps that share text, with its link after the text.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private String mText;
        private URL mUrl;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Intent createIntent() {
            StringBuilder tweet = new StringBuilder();
            if (mText != null) {
                tweet.append(mText);
            }
            if (mUrl != null) {
                tweet.append(tweet.length() > 0 ? " " : "").append(mUrl);
            }
            // Plain ACTION_SEND; Twitter Kit targets the Twitter app or web.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, tweet.toString());
            return intent;
        }
    }
}
