/*
 * Shows web page loading in the host activity's action bar. While loading, the title is a
 * localized loading label with the percentage, and at 100 it switches to the page title stored on
 * the activity. That title is filled when the page reports one.
 */
package com.bridano.sdkandroid;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ActivityWebChromeClient extends WebChromeClient {
    final WebViewActivity activity;
    ActivityWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(activity.localizer.getLocalizedString("android_webview_loading") + " (" + newProgress + "%) " ); //add the progress display to the action bar
        }

        // The loading label is replaced only at full progress, using whatever pageTitle holds at
        // that moment; a null or empty value gives a blank title.
        if (newProgress == 100) {
            if (activity.getSupportActionBar() != null) {
                if (activity.pageTitle == null || activity.pageTitle.length() == 0) {
                    activity.getSupportActionBar().setTitle("");
                } else {
                    activity.getSupportActionBar().setTitle(activity.pageTitle); //set the title in the action bar
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A configured title override wins over the page's own title whenever it is not null.
        activity.pageTitle = activity.titleConfig.getTitleOverride() == null ? view.getTitle() : activity.titleConfig.getTitleOverride(); //set the page title
    }
}
