/*
 * Keeps a process-wide registry of immersive ad campaigns, keyed by ad id, and decides which of
 * them can be shown. Saved campaign JSON is read from shared preferences on a single background
 * thread, and newer lists are fetched over HTTP; each new or changed ad has its assets requested
 * from a download service. Finished downloads are read back from a content provider into a
 * URL-to-asset cache, and each ad gets a "fully downloaded" flag. Broadcasts from the download
 * side keep that cache and those flags current. Callers then use the flags to open ads from click
 * URLs and to build targeting values.
 */
package com.gardenor.core.ads.immersive.utils;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.ga.GAFeature;
import com.gardenor.core.R;
import com.gardenor.core.ads.immersive.activities.EasyImmersiveActivity;
import com.gardenor.core.ads.immersive.model.AdList;
import com.gardenor.core.ads.immersive.model.DownloadableAsset;
import com.gardenor.core.ads.immersive.model.DownloadedAsset;
import com.gardenor.core.ads.immersive.model.DownloadedImage;
import com.gardenor.core.ads.immersive.model.DownloadedVideo;
import com.gardenor.core.ads.immersive.model.EasyImmersiveAd;
import com.gardenor.core.ads.immersive.model.Panel;
import com.gardenor.core.ads.immersive.providers.EasyImmersiveContentProvider;
import com.gardenor.core.ads.immersive.services.EasyImmersiveDownloadService;
import com.gardenor.util.collection.IterUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class EasyImmersiveManager {

    private static final String TAG = "EasyImmersiveManager";

    public static final String ACTION_RETRIEVED_CACHED = "com.gardenor.core.ACTION_RETRIEVED_CACHED";
    public static final String ACTION_DOWNLOAD = "com.gardenor.core.ACTION_DOWNLOAD";
    public static final String ACTION_DELETE = "com.gardenor.core.ACTION_DELETE";

    public static final String EXTRA_NB_DOWNLOADS = "com.gardenor.core.EXTRA_NB_DOWNLOAD";

    private static final String IMMERSIVE_SCHEME = "immersive";
    private static final String PREFS_NAME = "easy_immersive";
    private static final String JSON = "json";

    /**
     * Each lock guards one piece of state: CREATION_LOCK the singleton, ADS_LOCK mAds,
     * DOWNLOADED_LOCK mUrlCache and STATUS_LOCK mDownloadStatus. Where two are nested, STATUS_LOCK
     * is taken first and DOWNLOADED_LOCK inside it, because checkDownloadStatus calls
     * isFullyDownloaded.
     */
    private static final Object CREATION_LOCK = new Object();
    private static final Object DOWNLOADED_LOCK = new Object();
    private static final Object STATUS_LOCK = new Object();
    private static final Object ADS_LOCK = new Object();

    private static EasyImmersiveManager sInstance;

    /**
     * The adapter below parses with this adapter-free instance so that deserializing an ad does
     * not route back into the adapter itself.
     */
    private final static Gson DEFAULT_GSON = new Gson();

    /**
     * Each parsed ad has its panels numbered by list index, so panels [a, b, c] get positions 0, 1
     * and 2. getChildCustomDims later looks panels up by that same index.
     */
    private final static Gson GSON = new GsonBuilder()
            .registerTypeAdapter(EasyImmersiveAd.class, new JsonDeserializer<EasyImmersiveAd>() {
                @Override
                public EasyImmersiveAd deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    EasyImmersiveAd ad = DEFAULT_GSON.fromJson(json, typeOfT);
                    if (ad != null && !IterUtil.isEmpty(ad.getPanels())) {
                        for (int i = 0; i < ad.getPanels().size(); i++) {
                            ad.getPanels().get(i).setPosition(i);
                        }
                    }
                    return ad;
                }
            })
            .create();

    /**
     * Lazily creates the instance under CREATION_LOCK. Only the first caller's context is used,
     * and later contexts are ignored. If the constructor throws, sInstance stays null and the next
     * call tries again.
     */
    public static EasyImmersiveManager get(Context context) throws IllegalStateException {
        synchronized (CREATION_LOCK) {
            if (sInstance == null) {
                sInstance = new EasyImmersiveManager(context);
            }
            return sInstance;
        }
    }

    public static boolean isInitializing() {
        synchronized (CREATION_LOCK) {
            return sInstance != null && sInstance.mInitializing.get();
        }
    }

    /**
     * Returns true only when the constructor and the saved-campaign load have both finished.
     */
    public static boolean isInitialized() {
        synchronized (CREATION_LOCK) {
            return sInstance != null && !sInstance.mInitializing.get()
                    && sInstance.mInitialized.get() && sInstance.mCacheRetrievalDone.get();
        }
    }

    private WeakReference<Context> mContextRef;
    private Resources mResources;
    private ContentResolver mContentResolver;
    private OkHttpClient mHttpClient;
    private ExecutorService mBackgroundExecutor;
    private SharedPreferences mSharedPreferences;

    /**
     * Starts true and is cleared by whichever finishes second, the constructor's finally or
     * retrieveSavedCampaigns's finally. Each of them sets its own flag before it reads the
     * other's, so at least one sees both flags set.
     */
    private AtomicBoolean mInitializing = new AtomicBoolean(true);
    private AtomicBoolean mInitialized = new AtomicBoolean(false);
    private AtomicBoolean mCacheRetrievalDone = new AtomicBoolean(false);
    /**
     * Multiplies stored image sizes in getDownloadedImageTargetSize.
     */
    private float mScaleFactor;
    private Uri mDownloadUri;
    private String mTrackerId;

    /**
     * Holds ad id to campaign. Entries are added or replaced but never removed here, so ads
     * dropped from a newer list stay in it.
     */
    private SparseArray<EasyImmersiveAd> mAds;
    /**
     * Maps an asset URL to the downloaded file info built from provider rows.
     */
    private Map<String, DownloadedAsset> mUrlCache;
    /**
     * Maps an ad id to whether every asset URL of that ad is in mUrlCache. A missing key reads as
     * false.
     */
    private SparseBooleanArray mDownloadStatus;

    /**
     * getAdFromUrl compares click URL schemes against this value. setImmersiveScheme can replace
     * it.
     */
    private String mImmersiveScheme = IMMERSIVE_SCHEME;

    private EasyImmersiveManager(@NonNull Context context) throws IllegalStateException {
        try {
            // Only the application context is held, and weakly. Each use checks get() for null
            // first and skips the work if it is gone.
            mContextRef = new WeakReference<>(context.getApplicationContext());
            mResources = context.getResources();
            mContentResolver = context.getContentResolver();
            mHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            // A single thread runs the saved-campaign load, post-download refreshes and campaign
            // updates in submission order. Network updates are therefore queued behind the initial
            // load.
            mBackgroundExecutor = Executors.newSingleThreadExecutor();
            mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            mScaleFactor = metrics.density / 3.0f;
            mDownloadUri = EasyImmersiveContentProvider.getDownloadUri(context);
            mAds = new SparseArray<>();
            mUrlCache = new ArrayMap<>();
            mDownloadStatus = new SparseBooleanArray();

            // The load is queued before the receiver is registered and before TagManager setup, so
            // it may finish before the constructor does.
            mBackgroundExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    retrieveSavedCampaigns();
                }
            });
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction("com.gardenor.core.ACTION_DOWNLOADED");
            downloadFilter.addAction("com.gardenor.core.ACTION_DELETED");
            // ACTION_DOWNLOADED reloads the provider rows and recomputes the status on the
            // background thread. Any other action here removes the URL from the cache and
            // recomputes on the receiver's thread. A missing adId extra becomes -1.
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final int adId = intent.getIntExtra("adId", -1);
                    if ("com.gardenor.core.ACTION_DOWNLOADED".equals(intent.getAction())) {
                        mBackgroundExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                refreshDownloaded(adId);
                                checkDownloadStatus(adId, getAd(adId));
                            }
                        });
                        // Returns early so the trailing status check does not run before the
                        // queued refresh has filled the cache.
                        return;
                    } else {
                        synchronized (DOWNLOADED_LOCK) {
                            String url = intent.getStringExtra("url");
                            mUrlCache.remove(url);
                        }
                    }
                    checkDownloadStatus(adId, getAd(adId));
                }
            }, downloadFilter);

            TagManager.checkInit();
            mTrackerId = context.getString(R.string.easy_immersive_ga_id);
            TagManager.get().addGATrackerId(mTrackerId);
            // This only logs an error when the immersive tracker is the same object as the main
            // tracker; construction still goes on.
            if (TagManager.get().getTracker() == TagManager.get().getTracker(mTrackerId)) {
                Log.e(TAG, "Immersive tracker should not be the main tracker");
            }
        } finally {
            // Runs even when setup throws, so the flags still follow the same ordering rule. The
            // exception still propagates out of get.
            mInitialized.set(true);
            if (mCacheRetrievalDone.get()) {
                mInitializing.set(false);
            }
        }
    }

    private EasyImmersiveAd getAd(int adId) {
        synchronized (ADS_LOCK) {
            return mAds.get(adId);
        }
    }

    /**
     * Writes false when the ad is unknown, so ids such as -1 from a broadcast still get an entry.
     */
    private void checkDownloadStatus(int adId, EasyImmersiveAd ad) {
        synchronized (STATUS_LOCK) {
            mDownloadStatus.put(adId, ad != null && isFullyDownloaded(ad));
        }
    }

    @WorkerThread
    private void retrieveSavedCampaigns() {
        try {
            // The clock is taken in seconds and compared with the period end, so ads whose end is
            // at or before now are dropped.
            long currentDate = System.currentTimeMillis() / 1000;
            String json = mSharedPreferences.getString(JSON, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    final AdList list = GSON.fromJson(json, AdList.class);
                    if (list != null && !IterUtil.isEmpty(list.getAds())) {
                        for (EasyImmersiveAd ad : list.getAds()) {
                            final int adId = ad.getId();
                            // Ads with no period or an expired period are not loaded; a delete is
                            // requested for them instead.
                            if (ad.getPeriod() != null && ad.getPeriod().getEnd() > currentDate) {
                                synchronized (ADS_LOCK) {
                                    mAds.put(adId, ad);
                                }
                                refreshDownloaded(adId);
                                checkDownloadStatus(adId, ad);
                            } else {
                                removeDownload(adId);
                            }
                        }
                    }
                } catch (JsonSyntaxException | IncompatibleClassChangeError e) {
                    Log.w(TAG, "Unable to retrieve saved campaigns", e);
                }
            }
        } finally {
            // Retrieval is always marked done and ACTION_RETRIEVED_CACHED is always broadcast,
            // even with nothing saved or a failed parse, so receivers cannot assume any ad was
            // loaded.
            mCacheRetrievalDone.set(true);
            if (mInitialized.get()) {
                mInitializing.set(false);
            }
            if (mContextRef.get() != null) {
                mContextRef.get().sendBroadcast(new Intent(ACTION_RETRIEVED_CACHED));
            }
        }
    }

    /**
     * Reads rows with status 1 for this ad and adds or overwrites cache entries by URL. Nothing is
     * removed here; entries are dropped only by the delete broadcast. The cursor is closed in
     * finally even when reading fails.
     */
    private void refreshDownloaded(int adId) {
        Cursor c = null;
        try {
            c = mContentResolver.query(
                    mDownloadUri,
                    new String[]{"url", "path", "thumb_path", "assetType", "width", "height"},
                    "status = ? AND adId = ?",
                    new String[]{Integer.toString(1), Integer.toString(adId)},
                    null);
            if (c != null) {
                int urlIndex = c.getColumnIndex("url");
                int pathIndex = c.getColumnIndex("path");
                int thumbPathIndex = c.getColumnIndex("thumb_path");
                int assetTypeIndex = c.getColumnIndex("assetType");
                int widthIndex = c.getColumnIndex("width");
                int heightIndex = c.getColumnIndex("height");
                synchronized (DOWNLOADED_LOCK) {
                    while (c.moveToNext()) {
                        String path = c.getString(pathIndex);
                        int assetType = c.getInt(assetTypeIndex);
                        DownloadedAsset asset;
                        // An assetType of 0 builds an image with its width and height. Any other
                        // value builds a video with its thumbnail path.
                        if (assetType == 0) {
                            asset = new DownloadedImage(path, c.getInt(widthIndex), c.getInt(heightIndex));
                        } else {
                            asset = new DownloadedVideo(path, c.getString(thumbPathIndex));
                        }
                        mUrlCache.put(c.getString(urlIndex), asset);
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Starts the download service with type 1 and broadcasts ACTION_DELETE for the id. Neither
     * mAds nor mDownloadStatus is changed here.
     */
    private void removeDownload(int id) {
        if (mContextRef.get() != null) {
            Context context = mContextRef.get();
            Intent deleteAdIntent = new Intent(context, EasyImmersiveDownloadService.class);
            deleteAdIntent.putExtra("type", 1);
            deleteAdIntent.putExtra("adId", id);
            context.startService(deleteAdIntent);
            Intent deleteAdEvent = new Intent(ACTION_DELETE);
            deleteAdEvent.putExtra("adId", id);
            context.sendBroadcast(deleteAdEvent);
        }
    }

    /**
     * Checks only that each asset URL has a cache entry, not that its file exists. An ad with an
     * empty asset set counts as fully downloaded, and a null ad does not.
     */
    private boolean isFullyDownloaded(EasyImmersiveAd ad) {
        synchronized (DOWNLOADED_LOCK) {
            if (ad != null) {
                for (DownloadableAsset asset : ad.getAssets()) {
                    DownloadedAsset dAsset = mUrlCache.get(asset.getUrl());
                    if (dAsset == null) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The count broadcast goes out before the service starts. For example, three assets send
     * EXTRA_NB_DOWNLOADS of 3 and then three type-0 service starts, one per URL.
     */
    private void downloadAll(EasyImmersiveAd ad) {
        if (ad != null && mContextRef.get() != null) {
            Context context = mContextRef.get();
            Set<DownloadableAsset> assets = ad.getAssets();
            Intent sendBroadcast = new Intent(ACTION_DOWNLOAD);
            sendBroadcast.putExtra("adId", ad.getId());
            sendBroadcast.putExtra(EXTRA_NB_DOWNLOADS, assets.size());
            context.sendBroadcast(sendBroadcast);
            for (DownloadableAsset asset : assets) {
                Intent downloadAdIntent = new Intent(context, EasyImmersiveDownloadService.class);
                downloadAdIntent.putExtra("type", 0);
                downloadAdIntent.putExtra("adId", ad.getId());
                downloadAdIntent.putExtra("url", asset.getUrl());
                downloadAdIntent.putExtra("assetType", asset.getAssetType());
                context.startService(downloadAdIntent);
            }
        }
    }

    /**
     * Empty URLs are ignored. The callback runs on an OkHttp thread.
     */
    public void updateCampaigns(@NonNull String campaignsUrl) {
        if (!TextUtils.isEmpty(campaignsUrl)) {
            Request request = new Request.Builder().url(campaignsUrl).build();
            mHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.w(TAG, "Unable to download campaigns list", e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    AdList list = null;
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String json = response.body().string();
                            if (!TextUtils.isEmpty(json)) {
                                // Raw JSON is saved before parsing, so a body that fails to parse
                                // here is still stored and read on the next
                                // retrieveSavedCampaigns.
                                mSharedPreferences.edit().putString(JSON, json).apply();
                                list = GSON.fromJson(json, AdList.class);
                            }
                        } catch (Exception | Error e) {
                            Log.w(TAG, "Unable to parse campaigns list", e);
                        }
                        if (list != null && !IterUtil.isEmpty(list.getAds())) {
                            final List<EasyImmersiveAd> ads = list.getAds();
                            // Processing is handed to the background executor so it runs after the
                            // saved-campaign load and does not overlap other manager work.
                            mBackgroundExecutor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    updateCampaigns(ads);
                                }
                            });
                        }
                    } else {
                        Log.w(TAG, "Unable to download campaign list : " + response.code() + " " + response.message());
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * Only ads in the incoming list are touched. An existing ad is replaced only when its
     * lastModified is strictly greater: with a stored value of 100, an incoming 100 changes
     * nothing, while 120 replaces it and re-checks its downloads. Stored ads always have a
     * non-null period, since both loaders skip ads without one.
     */
    @WorkerThread
    private void updateCampaigns(@NonNull List<EasyImmersiveAd> ads) {
        long currentDate = System.currentTimeMillis() / 1000;
        for (EasyImmersiveAd ad : ads) {
            final int adId = ad.getId();
            if (ad.getPeriod() != null && ad.getPeriod().getEnd() > currentDate) {
                EasyImmersiveAd currentAd = getAd(adId);
                if (currentAd == null || ad.getPeriod().getLastModified() > currentAd.getPeriod().getLastModified()) {
                    synchronized (ADS_LOCK) {
                        mAds.put(adId, ad);
                    }
                    boolean downloaded;
                    // The flag is reset and recomputed under one hold of STATUS_LOCK, so readers
                    // never see a stale true for the replaced version. checkDownloadStatus
                    // re-enters the same monitor.
                    synchronized (STATUS_LOCK) {
                        mDownloadStatus.put(adId, false);
                        checkDownloadStatus(adId, ad);
                        downloaded = mDownloadStatus.get(adId);
                    }
                    // Downloads start only when some asset URL is missing from the cache. URLs
                    // already cached from an older version count as present.
                    if (!downloaded) {
                        downloadAll(ad);
                    }
                }
            } else {
                removeDownload(adId);
            }
        }
    }

    /**
     * Returns null for an empty or unknown URL, an empty path, or a file that no longer exists or
     * cannot be read. The file is checked on every call.
     */
    public File getDownloadedFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            DownloadedAsset asset;
            synchronized (DOWNLOADED_LOCK) {
                asset = mUrlCache.get(url);
            }
            if (asset != null && !TextUtils.isEmpty(asset.getPath())) {
                File result = new File(asset.getPath());
                if (result.exists() && result.canRead()) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Scales the stored size and truncates to int. For example, a density of 2.0 gives a factor of
     * 2/3, so 900x600 becomes 600x400. Returns null for videos, unknown URLs or non-positive
     * sizes.
     */
    public Point getDownloadedImageTargetSize(String url) {
        DownloadedAsset asset;
        synchronized (DOWNLOADED_LOCK) {
            asset = mUrlCache.get(url);
        }
        if (asset instanceof DownloadedImage) {
            DownloadedImage image = (DownloadedImage) asset;
            if (image.getWidth() > 0 && image.getHeight() > 0) {
                int w = (int) (mScaleFactor * image.getWidth());
                int h = (int) (mScaleFactor * image.getHeight());
                return new Point(w, h);
            }
        }
        return null;
    }

    /**
     * Returns a file only for video entries whose thumbnail path is set and readable.
     */
    public File getDownloadedThumbnailFile(String url) {
        DownloadedAsset asset;
        synchronized (DOWNLOADED_LOCK) {
            asset = mUrlCache.get(url);
        }
        if (asset instanceof DownloadedVideo) {
            DownloadedVideo video = (DownloadedVideo) asset;
            if (!TextUtils.isEmpty(video.getThumbPath())) {
                File result = new File(video.getThumbPath());
                if (result.exists() && result.canRead()) {
                    return result;
                }
            }
        }
        return null;
    }

    public void setImmersiveScheme(String immersiveScheme) {
        mImmersiveScheme = immersiveScheme;
    }

    /**
     * Requires the ad from the click URL to be flagged downloaded, the helper class to pass
     * isHelperValid, and the easy_is_tablet resource to be false.
     */
    public boolean canOpenImmersiveAd(String clickUrl, Class<? extends EasyImmersiveFragmentCreator> helperClass) {
        EasyImmersiveAd ad = getAdFromUrl(clickUrl);
        boolean downloaded;
        synchronized (STATUS_LOCK) {
            downloaded = ad != null && mDownloadStatus.get(ad.getId());
        }
        return downloaded
                && isHelperValid(helperClass)
                && !mResources.getBoolean(R.bool.easy_is_tablet);
    }

    /**
     * Accepts classes that are public, not anonymous, and either static or not local. A public
     * top-level class passes; an anonymous or non-public class is rejected.
     */
    private boolean isHelperValid(Class<? extends EasyImmersiveFragmentCreator> helperClass) {
        boolean ret = false;
        if (helperClass != null) {
            int mod = helperClass.getModifiers();
            ret = !helperClass.isAnonymousClass()
                    && (Modifier.isStatic(mod) || !helperClass.isLocalClass())
                    && Modifier.isPublic(mod);
        }
        return ret;
    }

    private EasyImmersiveAd getAdFromUrl(String clickUrl) {
        Uri uri = Uri.parse(clickUrl);
        if (TextUtils.equals(mImmersiveScheme, uri.getScheme())
                && !TextUtils.isEmpty(uri.getAuthority())
                && TextUtils.isDigitsOnly(uri.getAuthority())) {
            try {
                int adId = Integer.parseInt(uri.getAuthority());
                return getAd(adId);
            } catch (NumberFormatException nfe) {
                // Unknown url format
            }
        }
        return null;
    }

    public Intent getImmersiveIntent(Context context, String clickUrl, Class<? extends EasyImmersiveFragmentCreator> helperClass) {
        // The ad passed on may be null; canOpenImmersiveAd applies the fuller checks.
        return EasyImmersiveActivity.getIntent(context, getAdFromUrl(clickUrl), helperClass);
    }

    /**
     * Ids come out in ascending key order, because SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getDownloadedIds() {
        synchronized (STATUS_LOCK) {
            List<Integer> result = new ArrayList<>();
            for (int i = 0; i < mDownloadStatus.size(); i++) {
                if (mDownloadStatus.valueAt(i)) {
                    result.add(mDownloadStatus.keyAt(i));
                }
            }
            return result;
        }
    }

    /**
     * With ads 3 and 7 downloaded, this returns ["immersive_3", "immersive_7"].
     */
    @NonNull
    public List<String> getSmartTargets() {
        synchronized (STATUS_LOCK) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < mDownloadStatus.size(); i++) {
                if (mDownloadStatus.valueAt(i)) {
                    list.add("immersive_" + mDownloadStatus.keyAt(i));
                }
            }
            return list;
        }
    }

    /**
     * With 3 and 7 downloaded and 5 not, this yields ("immersive", "3|7"). It returns null when no
     * flag is true.
     */
    @Nullable
    public Pair<String, String> getWebediadsTarget() {
        synchronized (STATUS_LOCK) {
            if (mDownloadStatus != null && mDownloadStatus.size() != 0) {
                String key = "immersive";
                boolean isFirst = true;
                StringBuilder value = new StringBuilder();
                for (int i = 0; i < mDownloadStatus.size(); i++) {
                    if (mDownloadStatus.valueAt(i)) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            value.append('|');
                        }
                        value.append(mDownloadStatus.keyAt(i));
                    }
                }
                return !TextUtils.isEmpty(value) ? new Pair<>(key, value.toString()) : null;
            }
            return null;
        }
    }

    /**
     * Uses the tracker id registered with TagManager in the constructor.
     */
    public GAFeature ga() {
        return TagManager.ga(mTrackerId);
    }

    /**
     * Key 1 is always "Android". Keys 2 and 3 hold the id and name only when the ad is known.
     */
    public SparseArray<String> getCustomDimens(int adId) {
        SparseArray<String> customDimens = new SparseArray<>(3);
        customDimens.put(1, "Android");
        EasyImmersiveAd ad = getAd(adId);
        if (ad != null) {
            customDimens.put(2, Integer.toString(adId));
            customDimens.put(3, ad.getName());
        }
        return customDimens;
    }

    /**
     * Adds key 4 with the bottom asset's type when panelPosition indexes an existing panel.
     * Otherwise the result matches getCustomDimens.
     */
    public SparseArray<String> getChildCustomDims(int adId, int panelPosition) {
        SparseArray<String> customDims = getCustomDimens(adId);
        EasyImmersiveAd ad = getAd(adId);
        if (ad != null && ad.getPanels() != null && panelPosition >= 0 && panelPosition < ad.getPanels().size()) {
            Panel panel = ad.getPanels().get(panelPosition);
            if (panel.getBottomAsset() != null) {
                customDims.put(4, panel.getBottomAsset().getType());
            }
        }
        return customDims;
    }
}
