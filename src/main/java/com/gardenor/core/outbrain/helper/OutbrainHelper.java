/*
 * Static entry point to the recommendations SDK. init registers the key and records in isInit
 * whether that worked; fetch and view-registration calls are skipped without error when it failed
 * or never ran. Click handling picks how a recommendation opens. Paid ones flagged for custom tabs
 * go to Chrome Custom Tabs on API 16 and later. Other paid ones and all organic ones open in a
 * webview activity, with the paid flag passed as an extra. That activity is the caller's class or
 * EasyOutBrainActivity, filled through EasyOutBrainActivity.addExtra.
 */
package com.gardenor.core.outbrain.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;

import com.fentario.OBSDK.ChromeCustomTabs.CustomTabActivityHelper;
import com.fentario.OBSDK.Entities.OBRecommendation;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsListener;
import com.fentario.OBSDK.Outbrain;
import com.fentario.OBSDK.OutbrainException;
import com.fentario.OBSDK.Viewability.OBTextView;
import com.gardenor.core.R;
import com.gardenor.core.outbrain.activities.EasyOutBrainActivity;
import com.gardenor.util.context.ContextUtil;

public class OutbrainHelper {

    /**
     * Process-wide flag, written only by init.
     */
    private static boolean isInit = false;

    public static void init(Context context, String key) {
        try {
            Outbrain.register(context, key);
            isInit = true;
        } catch (OutbrainException e) {
            // A failed registration is swallowed; the only trace is isInit staying false.
            isInit = false;
        }
    }

    public static void fetchRecommendations(@NonNull OBRequest request, RecommendationsListener recommendationsListener) {
        if (isInit) {
            // When not initialised, the listener is never called, so callers get neither results
            // nor an error.
            Outbrain.fetchRecommendations(request, recommendationsListener);
        }
    }

    public static void registerOBTextView(OBTextView obTextView, OBRequest request) {
        if (isInit) {
            // The widget id and url come from the same request that was fetched, so the view is
            // tracked against that request.
            Outbrain.registerOBTextView(obTextView, request.getWidgetId(), request.getUrl());

        }
    }

    /**
     * Unlike the rest of the class this is an instance method, so it needs an OutbrainHelper
     * object; it returns the recommendation's own paid flag.
     */
    public boolean isPaidRecommendation(@NonNull OBRecommendation recommendation) {
        return recommendation.isPaid();
    }

    /**
     * A null class makes openWebview fall back to EasyOutBrainActivity.
     */
    public static void handleClickOnRecommendation(Class openingWebViewClazz, @NonNull Context ctx, @NonNull OBRecommendation recommendation) {

        // link to be opened (can be paid or organic)
        String url = Outbrain.getUrl(recommendation);
        // type of recommendation (paid or organic)
        if (recommendation.isPaid()) {
            if (recommendation.shouldOpenInCustomTabs()) {
                // only open paid recommendations  in Custom Tabs
                // in case Custom tabs is not supported in the current android version open the link in an internal webview
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    openChromeTabs(ctx, url);
                } else { //Custom Tabs not supported below JellyBean
                    // For example, a paid custom-tab recommendation on API 15 lands here and opens
                    // in the webview with paid set to true.
                    openWebview(openingWebViewClazz, ctx, recommendation.getSourceName(), url, true);
                }
            } else
                openWebview(openingWebViewClazz, ctx, recommendation.getSourceName(), url, true);
        } else
            openWebview(openingWebViewClazz, ctx, recommendation.getSourceName(), url, false);
    }

    public static void handleClickOnRecommendation(@NonNull Context ctx, @NonNull OBRecommendation recommendation) {
        handleClickOnRecommendation(null, ctx, recommendation);
    }

    public static void openSupport(Class openingWebViewClazz, @NonNull Context ctx, @NonNull String urlSupport) {
        // The empty title is dropped by addExtra, so the webview toolbar keeps its default title.
        openWebview(openingWebViewClazz, ctx, "", urlSupport, false);
    }

    public static void openSupport(@NonNull Context ctx) {
        openSupport(null, ctx, ctx.getString(R.string.easy_outbrain_support));
    }

    public static void openSupport(Class openingWebViewClazz, @NonNull Context ctx) {
        openSupport(openingWebViewClazz, ctx, ctx.getString(R.string.easy_outbrain_support));
    }


    protected static void openWebview(Class openingWebViewClazz, @NonNull Context ctx, String title, @NonNull String url, boolean paid) {

        // Nothing opens when no Activity can be found from ctx.
        Activity activity = ContextUtil.scanForActivity(ctx);
        if (activity != null) {

            if (null == openingWebViewClazz) {
                EasyOutBrainActivity.openMe(activity, url, title, paid);
            } else {
                try {
                    // The intent is built with ctx but started from the found activity. Any
                    // exception, such as ActivityNotFoundException for an undeclared class, is
                    // swallowed, so the click then does nothing.
                    Intent intent = new Intent(ctx, openingWebViewClazz);
                    EasyOutBrainActivity.addExtra(intent, url, title, paid);
                    activity.startActivity(intent);

                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * Open a paid recommendation in Chrome Custom Tabs, falling back to the external browser
     */
    private static void openChromeTabs(@NonNull final Context ctx, @NonNull String url) {

        // Nothing opens when no Activity can be found from ctx.
        Activity activity = ContextUtil.scanForActivity(ctx);
        if (activity != null) {

            Uri uri = Uri.parse(url);
            // open paid url  in Chrome Custom tabs
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            // helper method that chooses best browser for custom tabs
            CustomTabActivityHelper.openCustomTab(activity, customTabsIntent, uri, new CustomTabActivityHelper.CustomTabFallback() {
                @Override
                public void openUri(Activity activity, Uri uri) {
                    // The fallback starts the browser from the original ctx, not from the activity
                    // the callback supplies.
                    openUriInExternalBrowser(ctx, uri);
                }
            });
        }
    }

    private static void openUriInExternalBrowser(@NonNull Context ctx, @NonNull Uri uri) {
        // ACTION_VIEW with the uri lets the system choose which app shows the link.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        ctx.startActivity(intent);
    }


}
