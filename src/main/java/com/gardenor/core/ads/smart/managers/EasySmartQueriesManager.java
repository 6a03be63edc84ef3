/*
 * Singleton that fetches ad responses as JSON over HTTP and loads ads into SASAdView, sharing a
 * site id, base URL and extra targets between both paths. init marks the state as started, reads
 * the version name, immersive manager, site id and base URL, then looks up the advertising id on a
 * background thread; finishInit marks the state as done and replays the requests queued meanwhile.
 * request builds a path-only URL from the arguments, sends it with OkHttp, parses the body on a
 * separate thread and reports to the callback on the main thread. loadAd does not wait for init
 * and hands the same targets to the ad view.
 */
package com.gardenor.core.ads.smart.managers;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.smartadserver.android.library.ui.SASAdView;
import com.gardenor.core.ads.exceptions.EasyNoArgsException;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveManager;
import com.gardenor.core.ads.smart.exceptions.EasyInsufficientDataException;
import com.gardenor.core.ads.smart.exceptions.EasyNoAdvertisingInfoIdAvailable;
import com.gardenor.core.ads.smart.exceptions.EasyNoSmartAdAvailable;
import com.gardenor.core.ads.smart.interfaces.EasyOnSmartNativeResult;
import com.gardenor.core.ads.smart.models.EasyBasicSmartResponse;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.models.EasySmartLibConstant;
import com.gardenor.core.ads.smart.models.EasySmartSharedPreferences;
import com.gardenor.util.application.AppsUtil;
import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.math.CryptoUtil;
import com.gardenor.util.thread.ThreadUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EasySmartQueriesManager
{
    // CONSTANTS =======================================================================================================
    private static final String TAG = "EasySmartQueriesManager";

    /**
     * Requests made in NO_INIT are dropped with a log and no callback.
     */
    private static final int NO_INIT = 0;
    /**
     * In INIT_STARTED, requests are queued until the advertising id lookup ends.
     */
    private static final int INIT_STARTED = 1;
    /**
     * In INIT_DONE, requests are sent at once.
     */
    private static final int INIT_DONE = 2;

    // STATIC ==========================================================================================================
    private static final Object INIT_LOCK = new Object();
    private static EasySmartQueriesManager sInstance;
    /**
     * Shared builder that parseJsonResponse changes on every call, so each use is synchronized on
     * the builder itself.
     */
    private static GsonBuilder sGsonBuilder = new GsonBuilder();

    // MEMBERS =========================================================================================================
    private int mInitState = NO_INIT;

    /**
     * Guarded by INIT_LOCK, filled only while INIT_STARTED, and drained first in, first out by
     * finishInit.
     */
    private Queue<Pair<EasySmartArgs, EasyOnSmartNativeResult<?>>> mQueuedRequests =
            new ArrayDeque<>();

    private String mVersionName;
    /**
     * Stays null while unknown or when tracking is limited; it is written from the lookup thread.
     */
    private String mUUID;
    /**
     * Stays null until init; getSiteId unboxes it and would throw a NullPointerException before
     * then.
     */
    private Integer mSiteId;
    private Uri mSmartBaseUrl;
    private EasyImmersiveManager mImmersiveManager;
    private OkHttpClient mOkHttpClient;

    // CONSTRUCTORS ====================================================================================================
    private EasySmartQueriesManager()
    {
        // A connect or read taking longer than 15 seconds ends in onFailure, which reaches the
        // callback as onSmartNativeError.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    // STATIC METHODS ==================================================================================================
    public static synchronized EasySmartQueriesManager get()
    {
        // The static method is synchronized, so concurrent first calls still create a single
        // instance.
        if (sInstance == null)
            sInstance = new EasySmartQueriesManager();

        return sInstance;
    }

    // PUBLIC METHODS ==================================================================================================
    public synchronized void init(final Context context, final int siteId)
    {
        // The state is set before the lookup so that requests arriving during it are queued rather
        // than dropped.
        synchronized (INIT_LOCK)
        {
            mInitState = INIT_STARTED;
        }

        mImmersiveManager = EasyImmersiveManager.get(context);
        mVersionName = AppsUtil.getApplicationVersionName(context);

        mSiteId = siteId;
        mSmartBaseUrl = Uri.parse(context.getResources().getString(EasySmartLibConstant.SMART_BASE_URL_RESOURCE_ID));

        // The id is looked up at each start, so a tracking choice or reset made since is followed.
        if (TextUtils.isEmpty(mUUID))
        {
            // The lookup runs on its own thread because getAdvertisingIdInfo blocks and must not
            // run on the main thread.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (adInfo != null && !TextUtils.isEmpty(adInfo.getId()))
                        {
                            // With limited ad tracking the id is neither used nor kept, and
                            // requests go out with an empty id segment.
                            mUUID = adInfo.isLimitAdTrackingEnabled() ? null : adInfo.getId();
                            // The value is stored even when it is null because tracking is
                            // limited.
                            EasySmartSharedPreferences.storeAdvertisingIdInfo(context, mUUID);
                        }
                        else
                            throw new EasyNoAdvertisingInfoIdAvailable();
                    }
                    catch (EasyNoAdvertisingInfoIdAvailable | IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e)
                    {
                        // A failed lookup is only logged, and init still completes in finally.
                        Log.w(TAG, "Unable to get advertising id", e);
                        // Without an answer, the id that an earlier lookup stored stands in.
                        if (EasySmartSharedPreferences.isAdvertisingIdInfoStored(context))
                            mUUID = EasySmartSharedPreferences.getAdvertisingIdInfo(context);
                    }
                    finally
                    {
                        // finally also runs for unchecked exceptions not caught above, so the
                        // state always reaches INIT_DONE and the queue is drained.
                        finishInit();
                    }
                }
            }).start();
        }
        else
        {
            // When an id is already known from an earlier init, init finishes synchronously on the
            // caller's thread, replaying any queued requests there.
            finishInit();
        }
    }

    private void finishInit()
    {
        synchronized (INIT_LOCK)
        {
            // The state is set before draining so that each replayed request passes
            // checkInitBeforeRequest instead of being queued again; re-entering INIT_LOCK there
            // works because Java monitors are reentrant.
            mInitState = INIT_DONE;
            Pair<EasySmartArgs, EasyOnSmartNativeResult<?>> requestParams;
            // Other threads calling request block on INIT_LOCK until the queue is empty, so they
            // are sent after the queued ones.
            while ((requestParams = mQueuedRequests.poll()) != null)
            {
                request(requestParams.first, requestParams.second);
            }
        }
    }

    /**
     * The deserializer is registered and a Gson built under the builder's lock so concurrent calls
     * cannot interleave, while the parsing itself runs outside the lock.
     */
    public <T extends EasyBasicSmartResponse> T parseJsonResponse(String json, Class<T> responseClass)
    {
        Gson gson;
        synchronized (sGsonBuilder)
        {
            sGsonBuilder.registerTypeAdapter(responseClass, new SmartAdResponseDeserializer());
            gson = sGsonBuilder.create();
        }
        return gson.fromJson(json, responseClass);
    }

    /**
     * Returns true only once init is done; otherwise the caller must stop, and the request is kept
     * only if init has started.
     */
    private <T extends EasyBasicSmartResponse> boolean checkInitBeforeRequest(EasySmartArgs easySmartArgs, EasyOnSmartNativeResult<T> easyOnSmartNativeResult)
    {
        synchronized (INIT_LOCK)
        {
            if (mInitState == INIT_DONE)
                return true;

            // The callback is never invoked in this case, so the caller gets neither success nor
            // error.
            if (mInitState == NO_INIT)
            {
                Log.e(TAG, "Couldn't load ad because init hasn't been done");
                return false;
            }

            // The pair is handed back to request by finishInit once init ends.
            mQueuedRequests.add(new Pair<>(easySmartArgs, easyOnSmartNativeResult));
            return false;
        }
    }

    public <T extends EasyBasicSmartResponse> void request(final EasySmartArgs easySmartArgs, final EasyOnSmartNativeResult<T> easyOnSmartNativeResult)
    {
        if (!checkInitBeforeRequest(easySmartArgs, easyOnSmartNativeResult))
            return;

        // This check comes after the init check, so a queued request is validated only when it is
        // replayed.
        if (!easySmartArgs.isRequiredDataSet())
        {
            easyOnSmartNativeResult.onSmartNativeError(new EasyInsufficientDataException());
            return;
        }

        // Targets are added to the caller's own args object before the URL is built, since
        // buildUri reads getJoinedTargets.
        completeArgsTargets(easySmartArgs);

        Uri uri = buildUri(easySmartArgs);

        Request request = new Request.Builder()
                .url(uri.toString())
                .build();

        Call call = mOkHttpClient.newCall(request);

        // enqueue sends the call asynchronously and invokes the callback on an OkHttp worker
        // thread, not the main thread.
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                // Network failures, timeouts included, reach the caller on the main thread.
                ThreadUtil.postInMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        easyOnSmartNativeResult.onSmartNativeError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException
            {
                // Reading and parsing the body happen on a fresh thread; every outcome is posted
                // to the main thread.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // A non-2xx status becomes EasyNoSmartAdAvailable and goes to the
                            // catch below.
                            if (!response.isSuccessful())
                                throw new EasyNoSmartAdAvailable();

                            // Reads the whole body as text; the response itself is closed in
                            // finally.
                            final String json = response.body().string();

                            if (TextUtils.isEmpty(json))
                                throw new EasyNoSmartAdAvailable();

                            // For a body like {"ad":{...}}, the deserializer unwraps "ad" into the
                            // callback's class; a body without "ad" parses to null, setRawJson
                            // then throws, and like any parse error this lands in catch.
                            final T nativeAd = parseJsonResponse(json, easyOnSmartNativeResult.getGenericClass());
                            nativeAd.setRawJson(json);
                            ThreadUtil.postInMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    easyOnSmartNativeResult.onSmartNativeSuccess(nativeAd);
                                }
                            });
                        }
                        catch (final Exception e)
                        {
                            ThreadUtil.postInMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    easyOnSmartNativeResult.onSmartNativeError(e);
                                }
                            });
                        }
                        finally
                        {
                            // Closing here releases the connection whether parsing succeeded or
                            // failed.
                            response.close();
                        }
                    }
                }).start();
            }
        });
    }

    @NonNull
    protected Uri buildUri(@NonNull EasySmartArgs easySmartArgs)
    {
        // buildUpon keeps the base path, and each appendPath adds one encoded segment to it.
        Uri.Builder builder = mSmartBaseUrl.buildUpon();

        // A site id set on the args overrides the one given to init.
        if (easySmartArgs.isDifferentSiteIdDefined())
            builder.appendPath(String.valueOf(easySmartArgs.getSiteId()));
        else
            builder.appendPath(String.valueOf(mSiteId));

        // With site 123, page "p", format 45 and master "m", the path becomes
        // base/123/p/45/m/<millis>/<targets>/<id>; the current time makes each request URL differ.
        return builder
                .appendPath(easySmartArgs.getPageId())
                .appendPath(String.valueOf(easySmartArgs.getFormatId()))
                .appendPath(easySmartArgs.getMasterValue())
                .appendPath(String.valueOf(System.currentTimeMillis()))
                .appendPath(easySmartArgs.getJoinedTargets())
                .appendPath(getAdvertisingIdInfo())
                .build();
    }

    /**
     * Works even before init, filling the version name and immersive manager from the view's
     * context; with no site id, the handler is told of the failure.
     */
    public void loadAd(@NonNull SASAdView sasAdView, @NonNull EasySmartArgs easySmartArgs, SASAdView.AdResponseHandler handler)
    {
        synchronized (INIT_LOCK)
        {
            // Only before init is done, since init sets both fields itself.
            if (mInitState != INIT_DONE && sasAdView.getContext() != null)
            {
                mVersionName = AppsUtil.getApplicationVersionName(sasAdView.getContext());
                try
                {
                    mImmersiveManager = EasyImmersiveManager.get(sasAdView.getContext());
                }
                catch (IllegalStateException ignore)
                {
                    // Immersive targets are optional: the ad is loaded without them.
                }
            }
        }

        // The same targets as in request are added, so both paths send the version name and
        // immersive targets.
        completeArgsTargets(easySmartArgs);

        // The cast makes both branches Integer, so the conditional is not unboxed and a null
        // mSiteId reaches the check below instead of throwing.
        Integer siteId =
                easySmartArgs.isDifferentSiteIdDefined() ? (Integer) easySmartArgs.getSiteId() : mSiteId;
        if (siteId == null)
        {
            // Without a handler, a missing site id is dropped with no signal.
            if (handler != null)
            {
                handler.adLoadingFailed(new EasyNoArgsException("No site id"));
            }
        }
        else
        {
            // The ad view receives the master flag as a boolean, whereas buildUri puts
            // getMasterValue in the URL.
            sasAdView.loadAd(siteId,
                    easySmartArgs.getPageId(), easySmartArgs.getFormatId(),
                    easySmartArgs.isMaster(),
                    easySmartArgs.getJoinedTargets(),
                    handler);
        }
    }

    /**
     * Null args are ignored; the version name is added first, then any immersive targets.
     */
    public void completeArgsTargets(EasySmartArgs easySmartArgs)
    {
        if (easySmartArgs != null)
        {
            if (!TextUtils.isEmpty(mVersionName))
                easySmartArgs.addTarget(mVersionName);

            if (mImmersiveManager != null)
            {
                List<String> immersiveTargets = mImmersiveManager.getSmartTargets();
                if (!IterUtil.isEmpty(immersiveTargets))
                    easySmartArgs.addTargets(immersiveTargets);
            }
        }
    }

    // GETTERS & SETTERS ===============================================================================================
    public int getSiteId()
    {
        return mSiteId;
    }

    public String getAdvertisingIdInfo()
    {
        // A null id becomes an empty string, so buildUri still appends that segment and the MD5 is
        // taken of empty text.
        return mUUID == null ? "" : mUUID;
    }

    public String getAdvertisingIdInfoMD5()
    {
        return CryptoUtil.md5(getAdvertisingIdInfo());
    }

    public boolean isAdvertisingInfoIdAvailable()
    {
        return !TextUtils.isEmpty(mUUID);
    }

    public Uri getSmartBaseUrl()
    {
        return mSmartBaseUrl;
    }

    /**
     * A later init replaces this value with the one from the string resource.
     */
    public void setSmartBaseUrl(Uri smartBaseUrl)
    {
        mSmartBaseUrl = smartBaseUrl;
    }

    /**
     * A new instance is registered on every parseJsonResponse call, bound to the outer manager.
     */
    class SmartAdResponseDeserializer implements JsonDeserializer<EasyBasicSmartResponse>
    {
        @Override
        public EasyBasicSmartResponse deserialize(JsonElement json, Type typeOfT,
                                                  JsonDeserializationContext context) throws JsonParseException
        {
            // getAsJsonObject throws when the root is not a JSON object; an absent "ad" member
            // yields null.
            JsonElement element = json.getAsJsonObject().get("ad");
            // A fresh Gson parses the inner element so that this deserializer is not applied
            // again, which would look for another "ad" level.
            return new Gson().fromJson(element, typeOfT);
        }
    }
}
