/*
 * Builds the fragment's whole view as a single WebView with JavaScript on, then loads the URL
 * found in the host activity's intent. A boolean extra chooses between two setups. One is the
 * SDK's OBWebViewClient, with a chrome client that passes each progress step and the current URL
 * to OBWebViewManager. The other is a plain WebViewClient.
 */
package com.gardenor.core.outbrain.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentario.OBSDK.CustomWebView.OBWebViewClient;
import com.fentario.OBSDK.CustomWebView.OBWebViewManager;
import com.gardenor.core.R;
import com.gardenor.core.base.fragments.EasyBaseFragment;
import com.gardenor.core.outbrain.activities.EasyOutBrainActivity;

/**
 * Shows the url EasyOutBrainActivity was opened with; paid links load through the SDK's
 * OBWebViewClient, which tracks the load and reports its progress.
 */
public class EasyOutBrainFragment extends EasyBaseFragment {

    public static EasyOutBrainFragment getInstance() {
        return new EasyOutBrainFragment();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.easy_fragment_outbrain, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The host activity's intent supplies both the mode flag and the URL. When the flag extra
        // is absent, it counts as false.
        Intent intent = getActivity().getIntent();
        if (intent.getBooleanExtra(EasyOutBrainActivity.EASY_USE_OBWEBVIEW, false)) {
            webView.setWebViewClient(new OBWebViewClient(getActivity()));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Each progress change, from 0 to 100, is reported along with the page URL at
                    // that moment.
                    OBWebViewManager.getInstance(view.getContext()).reportOnProgressAndReportIfNeeded(newProgress, view.getUrl());
                }
            });
        } else {
            // Keeps the links the page opens inside this WebView.
            webView.setWebViewClient(new WebViewClient());
        }
        // Loading starts only after the clients are set, so the first page load already goes
        // through the chosen client.
        webView.loadUrl(intent.getStringExtra(EasyOutBrainActivity.EASY_URL_KEY));
        return webView;
    }
}
