package com.gardenor.util.application;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.util.Log;

import com.gardenor.util.compat.CompatUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilities to access the Android Applications
 *
 * <p>depends on IntentUtil
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class AppsUtil {

    /**
     * Private constructor
     */
    private AppsUtil() {
        super();
    }

    private static final String TAG = "AppsUtil";

    private static final Uri MARKET_URI = Uri.parse("market://details");
    // Web fallback for devices where nothing handles the market scheme.
    private static final Uri MARKET_WEB_URI = Uri.parse("https://play.google.com/store/apps/details");
    private static final String PACKAGE_NAME_PARAM = "id";
    private static final String REFERRER_PARAM = "referrer";

    /**
     * Tests if an application is installed
     *
     * @param ctx         Context
     * @param packageName Name of the package associated to the application
     * @return true is the application is installed, false otherwise
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        boolean valid = false;

        // A null context or package name returns false without querying.
        if ((ctx != null) && (packageName != null)) {
            PackageManager pm = ctx.getPackageManager();

            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                valid = true;
            } catch (PackageManager.NameNotFoundException e) {
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Launches the application associated to the package name
     *
     * @param ctx         Context
     * @param packageName Name of the package associated to the application
     * @return true if the application could be launched, false otherwise
     */
    public static boolean launchApp(Context ctx, String packageName) {
        boolean valid = false;

        if ((ctx != null) && (packageName != null)) {
            PackageManager pm = ctx.getPackageManager();
            // This is null when the package is not installed or has no launcher activity.
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);

            if (launchIntent != null) {
                try {
                    ctx.startActivity(launchIntent);

                    // Execution here doesn't ensure that the activity has started with success
                    // But the Context (ApplicationContext or Activity)
                    // may not be designed to handle the action.
                    // In that case, the error is caught here
                    // so as not to trigger any errors in the formal flow
                    valid = true;
                } catch (ActivityNotFoundException e) {
                    valid = false;
                }
            }
        }

        return valid;
    }

    /**
     * Launches the Play Store application to browse the application associated to the package name
     *
     * @param ctx         Context
     * @param packageName Name of the package associated to the application
     */
    public static void launchPlayStore(@NonNull Context ctx,
                                       @NonNull String packageName) {
        launchPlayStore(ctx, packageName, null);
    }

    /**
     * Launches the Play Store application to browse the application associated to the package name
     *
     * @param ctx                Context
     * @param packageName        Name of the package associated to the application
     * @param campaignParameters The campaign parameters to send with the intent (may be null)
     */
    public static void launchPlayStore(@NonNull Context ctx,
                                       @NonNull String packageName,
                                       @Nullable CampaignParameters campaignParameters) {
        try {
            // The market scheme is tried first. ActivityNotFoundException means no store app, so
            // the web URL is used. That second launch is not guarded and can throw.
            launchPlayStore(ctx, packageName, campaignParameters, MARKET_URI);
        } catch (ActivityNotFoundException anfe) {
            launchPlayStore(ctx, packageName, campaignParameters, MARKET_WEB_URI);
        }
    }

    private static void launchPlayStore(Context ctx,
                                        String packageName,
                                        CampaignParameters campaignParameters,
                                        Uri baseUri) {
        Uri.Builder uriBuilder = baseUri.buildUpon()
                .appendQueryParameter(PACKAGE_NAME_PARAM, packageName);

        if (campaignParameters != null) {
            String referrer = campaignParameters.toParams();
            // toParams returns "" when every field is empty, so "referrer=" is still appended. It
            // returns null only on an encoding failure.
            if (referrer != null) {
                uriBuilder.appendQueryParameter(REFERRER_PARAM, referrer);
            }
        }

        Uri marketUri = uriBuilder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);

        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so ctx is expected to be an Activity.
        ctx.startActivity(intent);
    }

    /**
     * Is the application running
     *
     * @param ctx         Context
     * @param packageName Package name of the application
     * @return true if running, otherwise false
     */
    public static boolean isAppRunning(Context ctx, String packageName) {
        boolean valid = (ctx != null) && (packageName != null);

        if (valid) {
            String currentAppName = ctx.getPackageName();
            // Only compares with this app's own package name. Any other package always gives
            // false.
            valid = currentAppName.equals(packageName);
        }

        return valid;
    }

    /**
     * Get current package info
     *
     * @param ctx Context
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo(Context ctx) {
        PackageInfo info;

        try {
            info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure an empty PackageInfo is returned, so versionName is null and versionCode
            // is 0.
            info = new PackageInfo();
        }

        return info;
    }

    /**
     * Does the application has activities launchable with the intent ?
     *
     * @param ctx    Context
     * @param intent Intent
     * @return true if intent can be handled, otherwise false
     */
    public static boolean canBeOpened(Context ctx, Intent intent) {
        // A null intent is reported as not openable.
        return (intent != null) && IntentUtil.isIntentAvailable(ctx, intent);
    }

    /**
     * Checks if the application declares the given permission.
     *
     * @param ctx   The application's context
     * @param permission The name of the permission ({@link android.Manifest.permission})
     * @return true if the permission is declared, false otherwise
     */
    public static boolean declaresPermission(Context ctx, String permission) {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
            // This array is null when the manifest requests no permissions.
            String[] permissions = info.requestedPermissions;
            if (permissions != null) {
                for (String declaredPermission : permissions) {
                    // TextUtils.equals tolerates a null permission, which matches no entry.
                    if (TextUtils.equals(declaredPermission, permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // should not happen
        }
        return false;
    }

    /**
     * Determines which external cache dir to use, based on available space.
     *
     * @param context The context to use
     * @param canUseInternalCache Whether the cache dir may fall back to internal storage if
     *                            no external option is suitable.
     *
     * @return A suitable cache directory
     */
    @Nullable
    public static File findBestCacheDir(Context context, boolean canUseInternalCache) {
        // Entries can be null for storage that is currently unavailable.
        File[] cacheDirs = ContextCompat.getExternalCacheDirs(context);

        File externalCacheDir = null;
        // Starting at MIN_VALUE lets the first mounted directory win even with 0 free bytes.
        long largestFreeSpace = Long.MIN_VALUE;

        if (cacheDirs != null) {
            for (File dir : cacheDirs) {
                if (dir != null) {
                    try {
                        String state = EnvironmentCompat.getStorageState(dir);

                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            long freeSpace = CompatUtil.getAvailableSpace(dir);
                            // Strict comparison keeps the earlier entry on ties. The first entry
                            // is primary external storage.
                            if (freeSpace > largestFreeSpace) {
                                largestFreeSpace = freeSpace;
                                externalCacheDir = dir;
                            }
                        }
                    } catch (Exception e) {
                        // A failing directory is logged and skipped. The scan continues with the
                        // rest.
                        Log.e(TAG, "Unable to analyze cache dir " + dir.getName(), e);
                    }
                }
            }
        }

        // Returns null only when no external directory is mounted and internal fallback is
        // disallowed.
        return externalCacheDir != null
                ? externalCacheDir
                : (canUseInternalCache ? context.getCacheDir() : null);
    }

    /**
     * Value object for UTM params.
     */
    public static class CampaignParameters {
        private String mSource;
        private String mMedium;
        private String mContent;
        private String mCampaign;

        /**
         * Define UTM params.
         * @param source has param <i>utm_source</i>
         * @param medium has param <i>utm_medium</i>
         * @param content has param <i>utm_content</i>
         * @param campaign has param <i>utm_campaign</i>
         */
        public CampaignParameters(String source, String medium, String content, String campaign) {
            mSource = source;
            mMedium = medium;
            mContent = content;
            mCampaign = campaign;
        }

        /**
         * Generates parameters string
         *
         * @return A <code>String</code> containing URL encoded UTM params, like:
         * <pre>
         *     utm_source={source}&utm_medium={medium}&utm_content={content}&utm_campaign={campaign}
         * </pre>
         */
        public String toParams() {

            // Stays null only if the encoding fails. launchPlayStore then sends no referrer.
            String params = null;
            try {
                List<String> paramValues = new ArrayList<>();

                if (!TextUtils.isEmpty(mSource)) {
                    // Form encoding turns a space into "+", e.g. "spring sale" becomes
                    // "spring+sale". Empty or null values are skipped, and the order is fixed.
                    paramValues.add("utm_source=" + URLEncoder.encode(mSource, "UTF-8"));
                }
                if (!TextUtils.isEmpty(mMedium)) {
                    paramValues.add("utm_medium=" + URLEncoder.encode(mMedium, "UTF-8"));
                }
                if (!TextUtils.isEmpty(mContent)) {
                    paramValues.add("utm_content=" + URLEncoder.encode(mContent, "UTF-8"));
                }
                if (!TextUtils.isEmpty(mCampaign)) {
                    paramValues.add("utm_campaign=" + URLEncoder.encode(mCampaign, "UTF-8"));
                }

                // Example: source "news" with campaign "spring sale" gives
                // "utm_source=news&utm_campaign=spring+sale".
                params = TextUtils.join("&", paramValues);
            } catch (UnsupportedEncodingException e) {
                // should not happen (UTF-8 is supported for sure). If it does for any reason,
                // graceful return null
            }
            return params;
        }

        /**
         * Builder for {@link CampaignParameters}.
         */
        public static class Builder {
            private String mSource;
            private String mMedium;
            private String mContent;
            private String mCampaign;

            /**
             * Cstr.
             */
            public Builder() {
                // nop
            }

            /**
             * Sets source param.
             *
             * @param source Née utm_source
             * @return this (for method chaining)
             */
            public Builder source(String source) {
                mSource = source;
                return this;
            }

            /**
             * Sets medium param.
             *
             * @param medium Née utm_medium
             * @return this (for method chaining)
             */
            public Builder medium(String medium) {
                mMedium = medium;
                return this;
            }

            /**
             * Sets content param.
             *
             * @param content Née utm_content
             * @return this (for method chaining)
             */
            public Builder content(String content) {
                mContent = content;
                return this;
            }

            /**
             * Sets campaign param.
             *
             * @param campaign Née utm_campaign
             * @return this (for method chaining)
             */
            public Builder campaign(String campaign) {
                mCampaign = campaign;
                return this;
            }

            /**
             * Builds {@link CampaignParameters}.
             * @return a new {@link CampaignParameters}
             */
            public CampaignParameters build() {
                return new CampaignParameters(mSource, mMedium, mContent, mCampaign);
            }
        }
    }

    /**
     * Convenience method to get application name.
     *
     * @param context The context
     *
     * @return The application name (as displayed to users)
     */
    public static String getApplicationName(Context context) {
        // labelRes is 0 when the manifest label is a literal string, and getString then throws.
        // The label must be a string resource.
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    /**
     * Convenience method to get application version name.
     *
     * @param context The context
     *
     * @return The application version name
     */
    public static String  getApplicationVersionName(Context context) {
        // Null when the package lookup failed, through the getPackageInfo fallback.
        return getPackageInfo(context).versionName;
    }

    /**
     * Convenience method to get application version code.
     *
     * @param context The context
     *
     * @return currently installed version code
     */
    public static int getApplicationVersionCode(Context context) {
        // 0 when the package lookup failed, through the getPackageInfo fallback.
        return getPackageInfo(context).versionCode;
    }
}
