package com.gardenor.core.ads.immersive.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardenor.core.R;
import com.gardenor.core.ads.immersive.model.Skin;
import com.gardenor.core.ads.immersive.widgets.EasyScrollAwareWebView;

import java.util.Collections;
import java.util.Map;

public class EasyImmersiveWebViewFragment extends EasyImmersiveChildFragment implements EasyScrollAwareWebView.OnScrollListener {
    private static final String TAG = "ImmersiveWebViewFrag";
    private static final String OPEN_OUTSIDE_PREFIX = "out://";
    private static final String URL = "uri";
    private EasyScrollAwareWebView mWebview;
    /**
     * Set only once a page whose URL equals the start URL has finished loading.
     */
    private boolean mLoaded;
    private MenuItem mBackMenuItem;

    public static EasyImmersiveWebViewFragment newInstance(int adId, Skin skin, int position, String url) {
        Bundle args = getBundle(adId, skin, position);
        args.putString(URL, url);
        EasyImmersiveWebViewFragment fragment = new EasyImmersiveWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.easy_fragment_immersive_webview, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.easy_toolbar);
        toolbar.setBackgroundColor(mSkin.getBackgroundColor());
        // Captured by the client below so onPageFinished can compare against the start URL.
        final String toLoad = getArguments().getString(URL);
        mWebview = (EasyScrollAwareWebView) rootView.findViewById(R.id.easy_webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                updateBackMenuItem();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Exact match only; if the start URL redirects elsewhere, mLoaded stays false and
                // onVisible reloads on the next showing.
                if (TextUtils.equals(url, toLoad)) {
                    mLoaded = true;
                }
                updateBackMenuItem();
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older-API path: every navigation counts as a GET with no headers, and both
                // overloads share one helper.
                return shouldOverrideUrlLoading(view, "GET", url == null ? null : Uri.parse(url), Collections.<String, String>emptyMap());
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A null request yields a null method, so the helper returns false and the view
                // loads normally.
                return shouldOverrideUrlLoading(view, request == null ? null : request.getMethod(), request == null ? null : request.getUrl(), request == null ? null : request.getRequestHeaders());
            }

            // GET requests to "out://<url>" are opened outside of the app
            private boolean shouldOverrideUrlLoading(WebView webView, @Nullable String method, @Nullable Uri uri, @Nullable Map<String, String> headers) {
                if ("GET".equalsIgnoreCase(method) && uri != null && !TextUtils.isEmpty(uri.toString()) && uri.toString().startsWith(OPEN_OUTSIDE_PREFIX)) {
                    String outgoingUrl = uri.toString().substring(OPEN_OUTSIDE_PREFIX.length());
                    Uri outgoingUri = Uri.parse(outgoingUrl);
                    if (outgoingUri.isHierarchical()) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndNormalize(outgoingUri);
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "Unable to open outgoing webpage", e);
                        }
                    }
                }
                return false;
            }
        });
        mWebview.setOnScrollListener(this);
        mWebview.loadUrl(toLoad);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mToolbar != null) {
            // Any item in the toolbar menu acts as back; it reports handled only when the view had
            // history to go back to.
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean handled;
                    if (mWebview == null || !mWebview.canGoBack()) {
                        handled = false;
                    } else {
                        mWebview.goBack();
                        handled = true;
                    }
                    return handled;
                }
            });
        }
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        if (visible && !mLoaded) {
            mWebview.loadUrl(getArguments().getString(URL));
        }
    }

    @Override
    protected void styleToolbar() {
        super.styleToolbar();
        mToolbar.inflateMenu(R.menu.easy_immersive);
        Menu menu = mToolbar.getMenu();
        mBackMenuItem = menu.findItem(R.id.easy_webview_back);
        // The icon contrasts with the skin color: a white arrow for a "black" skin (any case), a
        // black arrow otherwise.
        mBackMenuItem.setIcon("black".equalsIgnoreCase(mSkin.getColor()) ? R.drawable.ic_arrow_back_white_24dp : R.drawable.ic_arrow_back_black_24dp);
        // Page callbacks that ran before the menu existed skipped this update, so it is applied
        // now.
        updateBackMenuItem();
    }

    private void updateBackMenuItem() {
        if (mBackMenuItem != null && mWebview != null) {
            // E.g. on the start URL the item stays hidden even with history; after following a
            // link it shows once canGoBack() is true.
            mBackMenuItem.setVisible(!TextUtils.equals(mWebview.getOriginalUrl(), getArguments().getString(URL)) && mWebview.canGoBack());
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the vertical offset t is passed on.
        onVerticalScrollChanged(t);
    }
}
