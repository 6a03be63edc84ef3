/*
 * Downloads ad asset files into a per-ad cache folder, records each download's state in a content
 * provider row keyed by adId and url, and deletes an ad's files on request. onStartCommand turns
 * each intent into a message whose what is the "type" extra (0 download, 1 delete) and whose arg1
 * is the start id. ServiceHandler runs these one at a time on a background thread, then stops that
 * start id and releases any wake lock. A download writes status 0 before fetching, 1 after
 * success, 2 after failure and, offline before Lollipop, 3. Success broadcasts ACTION_DOWNLOADED,
 * and each deleted file broadcasts ACTION_DELETED.
 */
package com.gardenor.core.ads.immersive.services;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.gardenor.core.ads.immersive.providers.EasyImmersiveContentProvider;
import com.gardenor.core.ads.immersive.receivers.EasyImmersiveRetryReceiver;
import com.gardenor.util.application.AppsUtil;
import com.gardenor.util.io.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class EasyImmersiveDownloadService extends Service {
    /**
     * Sent after a successful download with adId, url, path, thumb_path, assetType, width and
     * height extras; thumb_path is null for images or when no thumbnail was made.
     */
    public static final String ACTION_DOWNLOADED = "com.gardenor.core.ACTION_DOWNLOADED";
    /**
     * Sent once for each file that was actually deleted, carrying adId and url.
     */
    public static final String ACTION_DELETED = "com.gardenor.core.ACTION_DELETED";
    private static final String TAG = "ImmersiveDLService";

    /**
     * Job ids start at zero on each process start. Ids still held by a pending job are skipped, so
     * a new job does not replace one that is still pending.
     */
    private static final AtomicInteger JOB_ID = new AtomicInteger(0);

    /**
     * All download and delete work goes through this handler, so provider reads and writes for one
     * row never run concurrently within this service.
     */
    private ServiceHandler mServiceHandler;
    private ConnectivityManager mConnectivityManager;
    private AlarmManager mAlarmManager;
    private ContentResolver mContentResolver;
    private OkHttpClient mHttpClient;
    /**
     * Provider table whose rows are matched by the pair adId and url in every query, update and
     * delete here.
     */
    private Uri mDownloadUri;
    /**
     * Stays null when no cache dir is found or the folder cannot be created, and onStartCommand
     * then drops every request.
     */
    private File mCacheDir;
    /**
     * This and mJobScheduler are only set on Lollipop and later; every use of them is behind the
     * same SDK check or inside nextJobId, which is only called there.
     */
    private ComponentName mRetryComponentName;
    private JobScheduler mJobScheduler;

    @Override
    public void onCreate() {
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        mContentResolver = getContentResolver();
        mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
        mDownloadUri = EasyImmersiveContentProvider.getDownloadUri(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRetryComponentName = new ComponentName(this, EasyImmersiveRelaunchJobService.class);
            mJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        }
        File mainCacheDir = AppsUtil.findBestCacheDir(this, true);
        if (mainCacheDir != null) {
            mCacheDir = new File(mainCacheDir, "easyImmersive");
            // A folder that neither exists nor can be created leaves mCacheDir null rather than
            // pointing at an unusable path.
            if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
                mCacheDir = null;
            }
        }

        HandlerThread thread = new HandlerThread("DownloadService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        Looper looper = thread.getLooper();
        mServiceHandler = new ServiceHandler(looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a cache folder nothing can be stored, so the start is ended at once instead of
        // being queued.
        if (mCacheDir == null) {
            stopAndReleaseLock(intent, startId);
        } else {
            Message msg = mServiceHandler.obtainMessage();
            // Any type other than 0 or 1 reaches no branch in handleMessage and only stops the
            // start.
            msg.what = intent.getIntExtra("type", 0);
            // The start id travels with the message so the handler stops exactly this start once
            // its work is done.
            msg.arg1 = startId;
            // The intent itself is kept so stopAndReleaseLock can later read its extras and
            // complete its wake lock.
            msg.obj = intent;
            msg.setData(intent.getExtras());
            mServiceHandler.sendMessage(msg);
        }
        // If the process dies before this start is stopped, the system redelivers the same intent,
        // so a download interrupted mid-way is retried.
        return START_REDELIVER_INTENT;
    }

    private void stopAndReleaseLock(Intent intent, int startId) {
        // stopSelf(startId) only stops the service when startId is the most recent start, so
        // messages still queued behind this one keep running.
        stopSelf(startId);
        // Only intents started from the relaunch job hold a wake lock
        if (intent.getBooleanExtra("fromConnectionRetry", false)) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the worker thread; messages still queued are dropped.
        mServiceHandler.getLooper().quit();
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private int nextJobId() {
        int id;
        boolean taken;
        do {
            id = JOB_ID.getAndIncrement();
            taken = false;
            for (JobInfo job : mJobScheduler.getAllPendingJobs()) {
                if (job.getId() == id) {
                    taken = true;
                    break;
                }
            }
        } while (taken);
        return id;
    }

    private void download(Message msg) {
        int adId = msg.getData().getInt("adId");
        String url = msg.getData().getString("url");
        int assetType = msg.getData().getInt("assetType", 0);
        // True only for requests built from a retry job, which sets it after a failed attempt;
        // connection-wait jobs leave it false.
        boolean fromRetry = msg.getData().getBoolean("fromRetry");
        int width = 0;
        int height = 0;
        // A first attempt counts as try 1; only a retry of a failed row (status 2) continues from
        // the stored count.
        int tries = 1;
        // The same values object is reused for every save below, so columns put earlier, such as
        // tries, stay in later writes.
        ContentValues transaction = new ContentValues();
        transaction.put("adId", adId);
        transaction.put("url", url);
        transaction.put("assetType", assetType);
        transaction.put("tries", tries);
        transaction.put("width", 0);
        transaction.put("height", 0);

        boolean exists = false;
        // An empty url is never fetched and no row is written for it.
        boolean shouldDownload = !TextUtils.isEmpty(url);
        String outPath = null;
        String thumbPath = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(mDownloadUri, new String[] {
                    "status",
                    "path",
                    "tries",
            }, "adId = ? AND url = ?", new String[] {
                    Integer.toString(adId),
                    url,
            }, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Once a row is known to exist, later saves update it instead of inserting a
                // duplicate.
                exists = true;
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                // A finished row is only trusted when its file can still be read; if the file is
                // gone the asset is downloaded again.
                if (status == 1) {
                    File out = new File(cursor.getString(cursor.getColumnIndex("path")));
                    if (out.exists() && out.canRead()) {
                        shouldDownload = false;
                        Log.v(TAG, "No need to download " + url);
                    }
                } else if (fromRetry && status == 2) {
                    tries = cursor.getInt(cursor.getColumnIndex("tries"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (shouldDownload) {
            boolean canDownload = false;
            NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // A network that is still connecting counts as usable, and the request then fails and
            // goes through the retry path if it is not.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                canDownload = true;
            } else {
                Log.i(TAG, "No connection, scheduled " + url + " to later");
                // On Lollipop and later, a job that needs any network relaunches this download;
                // its extras carry no fromRetry, so tries restart at 1. Before Lollipop, the row
                // is only marked status 3 and nothing here schedules it again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PersistableBundle extras = new PersistableBundle(3);
                    extras.putInt("adId", adId);
                    extras.putString("url", url);
                    extras.putInt("assetType", assetType);
                    mJobScheduler.schedule(new JobInfo.Builder(nextJobId(), mRetryComponentName)
                            .setExtras(extras)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .build());
                } else {
                    transaction.put("status", 3);
                    saveToDatabase(transaction, exists);
                }
                exists = true;
            }
            if (canDownload) {
                // Status 0 is written before the fetch, which also ensures a row exists for the
                // later updates that pass exists as true.
                transaction.put("status", 0);
                saveToDatabase(transaction, exists);
                boolean downloadSuccess = false;
                try {
                    Request request = new Request.Builder().url(url).build();
                    Response response = mHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        File out;
                        // Files go to cache/easyImmersive/<adId>/<random UUID>, so downloading the
                        // same url again makes a new file rather than overwriting the old one.
                        File dir = new File(mCacheDir, Integer.toString(adId));
                        if (dir.exists() || dir.mkdir()) {
                            out = new File(dir, UUID.randomUUID().toString());
                            BufferedSink sink = null;
                            Source source = null;
                            outPath = out.getPath();

                            try {
                                source = response.body().source();
                                sink = Okio.buffer(Okio.sink(out));
                                sink.writeAll(source);
                                // Set only after writeAll returns; any IOException while writing
                                // leaves it false and takes the failure path.
                                downloadSuccess = true;
                                Log.v(TAG, "Downloaded " + url + " to " + out + ", size " + IOUtil.humanReadableByteCount(response.body().contentLength(), true));
                            } finally {
                                IOUtil.closeQuietly(sink);
                                IOUtil.closeQuietly(source);
                            }
                        }
                    } else {
                        Log.w(TAG, "Unable to download " + url + ", error " + response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Unable to download " + url, e);
                }
                if (downloadSuccess) {
                    // Asset type 0 is handled as an image; inJustDecodeBounds reads only its
                    // dimensions without allocating pixels.
                    if (assetType == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(outPath, options);
                        width = options.outWidth;
                        height = options.outHeight;
                        transaction.put("width", width);
                        transaction.put("height", height);
                        Log.v(TAG, "Image size for " + url + " was " + width + "x" + height);
                    } else {
                        FileOutputStream fos = null;
                        Bitmap bitmap = null;
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(outPath);
                            bitmap = retriever.getFrameAtTime(0);
                            if (bitmap != null) {
                                thumbPath = outPath + ".thumb";
                                fos = new FileOutputStream(thumbPath);
                                bitmap.compress(Bitmap.CompressFormat.WEBP, 90, fos);
                                transaction.put("thumb_path", thumbPath);
                                Log.v(TAG, "Created thumbnail for " + url + " at " + thumbPath);
                            }
                        } catch (Exception e) {
                            Log.w(TAG, "Unable to compute thumbnail", e);
                        } finally {
                            IOUtil.closeQuietly(fos);

                            if (bitmap != null && !bitmap.isRecycled()) {
                                // Frees the frame's pixel memory as soon as it has been written
                                // out.
                                bitmap.recycle();
                            }
                        }
                    }
                    transaction.put("status", 1);
                    transaction.put("path", outPath);
                    // exists is true here because the status 0 save above already inserted or
                    // updated the row.
                    saveToDatabase(transaction, true);

                    Intent dlIntent = new Intent(ACTION_DOWNLOADED);
                    dlIntent.putExtra("adId", adId);
                    dlIntent.putExtra("url", url);
                    dlIntent.putExtra("path", outPath);
                    dlIntent.putExtra("thumb_path", thumbPath);
                    dlIntent.putExtra("assetType", assetType);
                    dlIntent.putExtra("width", width);
                    dlIntent.putExtra("height", height);
                    sendBroadcast(dlIntent);
                } else {
                    // With each retry carrying fromRetry, the count runs 1 → 2 (retry), 2 → 3
                    // (retry), 3 → 4 (stop), so a url gets at most three scheduled retries after
                    // its first attempt.
                    tries++;
                    transaction.put("tries", tries);
                    transaction.put("status", 2);
                    saveToDatabase(transaction, true);
                    if (tries <= 3) {
                        scheduleNewTry(msg, adId, url, assetType);
                    }
                }
            }
        }
    }

    /**
     * Updates are matched by the adId and url stored in the same values, so those two columns must
     * always be present.
     */
    private void saveToDatabase(ContentValues transaction, boolean exists) {
        if (exists) {
            mContentResolver.update(mDownloadUri, transaction, "adId = ? AND url = ?", new String[] {
                    transaction.getAsString("adId"),
                    transaction.getAsString("url"),
            });
        } else {
            mContentResolver.insert(mDownloadUri, transaction);
        }
    }

    /**
     * Schedules the next attempt about five minutes later. On Lollipop and later it does this with
     * a job that also needs a network and sets fromRetry to 1. Before Lollipop, it sets an alarm
     * that broadcasts to the retry receiver with the original extras.
     */
    private void scheduleNewTry(Message msg, int adId, String url, int assetType) {
        Log.v(TAG, "Scheduling " + url + " to be downloaded in 5 minutes");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PersistableBundle extras = new PersistableBundle(3);
            extras.putInt("adId", adId);
            extras.putString("url", url);
            extras.putInt("assetType", assetType);
            extras.putInt("fromRetry", 1);
            mJobScheduler.schedule(new JobInfo.Builder(nextJobId(), mRetryComponentName)
                .setExtras(extras)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(TimeUnit.MINUTES.toMillis(5))
                .build());
        } else {
            Intent intent = new Intent(this, EasyImmersiveRetryReceiver.class);
            intent.putExtra("extras", msg.getData());
            // The data uri makes each adId and url pair a distinct PendingIntent, so one
            // download's alarm does not replace another's.
            Uri data = new Uri.Builder()
                    .scheme("immersive")
                    .authority("download")
                    .appendQueryParameter("adId", Integer.toString(adId))
                    .appendQueryParameter("url", url)
                    .build();
            intent.setData(data);
            PendingIntent pii = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            long triggerTime = SystemClock.elapsedRealtime() + TimeUnit.MINUTES.toMillis(5);
            // ELAPSED_REALTIME does not wake a sleeping device, so the alarm fires after five
            // minutes of elapsed time or later, once the device wakes.
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerTime, pii);
        }
    }

    /**
     * Deletes every stored file of one ad and broadcasts for each file removed. It then removes
     * all of that ad's rows, even those whose file could not be deleted.
     */
    private void delete(Message msg) {
        int adId = msg.getData().getInt("adId");
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(mDownloadUri, new String[] {
                    "url",
                    "path",
            }, "adId = ?", new String[] {
                    Integer.toString(adId),
            }, null);
            if (cursor != null) {
                int urlIndex = cursor.getColumnIndex("url");
                int pathIndex = cursor.getColumnIndex("path");
                Intent intent;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathIndex);
                    // Rows without a path, such as failed or pending downloads, are logged as not
                    // deleted and get no broadcast.
                    if (!TextUtils.isEmpty(path) && new File(path).delete()) {
                        Log.v(TAG, "Deleted " + path);
                        intent = new Intent(ACTION_DELETED);
                        intent.putExtra("adId", adId);
                        intent.putExtra("url", cursor.getString(urlIndex));
                        sendBroadcast(intent);
                    } else {
                        Log.w(TAG, "Unable to delete file " + path);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mContentResolver.delete(mDownloadUri, "adId = ?", new String[] {
                Integer.toString(adId),
        });
        Log.v(TAG, "Deleted files for " + adId);
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        download(msg);
                        break;
                    case 1:
                        delete(msg);
                        break;
                }
            } catch (Exception e) {
                Log.w(TAG, "Error while processing message", e);
            } finally {
                stopAndReleaseLock((Intent) msg.obj, msg.arg1);
            }
        }
    }
}
