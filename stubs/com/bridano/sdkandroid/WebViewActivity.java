// Stand-in for the BridaNo SDK web page screen (not served): shows the "url" extra in a WebView
// whose progress and title go to the action bar through ActivityWebChromeClient; "title" overrides
// the page title.
package com.bridano.sdkandroid;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends AppCompatActivity {
    Localizer localizer;
    String pageTitle;
    TitleConfig titleConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localizer = new Localizer(this);
        titleConfig = new TitleConfig(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ActivityWebChromeClient(this));
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * SDK strings, read from the string resource of the same name.
     */
    static class Localizer {
        private final Context mContext;

        Localizer(Context context) {
            mContext = context;
        }

        String getLocalizedString(String key) {
            int id = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
            return id == 0 ? key : mContext.getString(id);
        }
    }

    static class TitleConfig {
        private final String mTitleOverride;

        TitleConfig(String titleOverride) {
            mTitleOverride = titleOverride;
        }

        String getTitleOverride() {
            return mTitleOverride;
        }
    }
}
