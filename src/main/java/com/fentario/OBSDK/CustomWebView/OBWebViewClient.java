/*
 * Wraps an optional delegate WebViewClient and passes on to it the callbacks overridden here, so a
 * host app can keep its own client while this one sits in front. On every finished page it first
 * asks the shared OBWebViewManager singleton to check the URL and report if needed, then forwards
 * to the delegate. With no delegate set, the URL-loading checks return false so the WebView loads
 * the URL itself. Newer callbacks are forwarded only when the device's API level is at least the
 * level at which that callback was added to WebViewClient.
 */
package com.fentario.OBSDK.CustomWebView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OBWebViewClient extends android.webkit.WebViewClient {
    /**
     * Delegate that receives forwarded callbacks; it stays null until setForwardWebviewClient is
     * called, and while null only this class's own handling runs.
     */
    private android.webkit.WebViewClient forwardWebviewClient;
    /**
     * Passed to OBWebViewManager.getInstance on each page finish; the manager keeps the
     * application context from whichever call creates it first.
     */
    private Context ctx;

    public OBWebViewClient(Context ctx) {
        super();
        this.ctx = ctx;
    }

    /**
     * Can be changed at any time; later callbacks go to the new client, and passing null stops
     * forwarding.
     */
    public void setForwardWebviewClient(android.webkit.WebViewClient forwardWebviewClient) {
        this.forwardWebviewClient = forwardWebviewClient;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The base implementation runs before the delegate sees the event, the same order used in
        // onPageFinished.
        super.onPageStarted(view, url, favicon);

        if (forwardWebviewClient != null) {
            forwardWebviewClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Manage OBSDK properties
        OBWebViewManager.getInstance(ctx).checkUrlOnPageFinishedAndReportIfNeeded(view, url);

        // The manager check above runs whether or not a delegate is set, so tracking does not
        // depend on the host supplying a client.
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The delegate decides whether to take over the load; without one, false lets the WebView
        // load the URL normally.
        if (forwardWebviewClient != null) {
            return forwardWebviewClient.shouldOverrideUrlLoading(view, url);
        }

        return false;
    }


    // Forwarding methods
    //------------------------------------------

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (forwardWebviewClient != null) {
            forwardWebviewClient.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // onPageCommitVisible was added to WebViewClient in API 23, so the delegate is not called
        // below that level.
        if (forwardWebviewClient != null && Build.VERSION.SDK_INT >= 23) {
            forwardWebviewClient.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // onReceivedClientCertRequest exists from API 21; below that the request is not forwarded.
        if (forwardWebviewClient != null && Build.VERSION.SDK_INT >= 21) {
            forwardWebviewClient.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The WebResourceRequest form of onReceivedError exists from API 23; the older
        // String-based overload below is forwarded unconditionally.
        if (forwardWebviewClient != null && Build.VERSION.SDK_INT >= 23) {
            forwardWebviewClient.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // onReceivedHttpError was added in API 23, so it is forwarded only on API 23 or newer.
        if (forwardWebviewClient != null && Build.VERSION.SDK_INT >= 23) {
            forwardWebviewClient.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super is not called, so with no delegate nothing in this class proceeds with or cancels
        // the SslErrorHandler.
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (forwardWebviewClient != null) {
            forwardWebviewClient.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The WebResourceRequest overload exists from API 21; otherwise the base implementation,
        // which returns null, lets the WebView fetch the resource itself.
        if (forwardWebviewClient != null && Build.VERSION.SDK_INT >= 21) {
            return forwardWebviewClient.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // With a delegate, its response (or null) is used as is; super is reached only when no
        // delegate is set.
        if (forwardWebviewClient != null) {
            return forwardWebviewClient.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (forwardWebviewClient != null) {
            return forwardWebviewClient.shouldOverrideKeyEvent(view, event);
        }
        // Without a delegate the base implementation decides whether the WebView should handle the
        // key event.
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload is forwarded only on API 24 or newer; below that the
        // framework calls the String overload above, which still reaches the delegate.
        if (forwardWebviewClient != null && Build.VERSION.SDK_INT >= 24) {
            return forwardWebviewClient.shouldOverrideUrlLoading(view, request);
        }
        return false;
    }


}
