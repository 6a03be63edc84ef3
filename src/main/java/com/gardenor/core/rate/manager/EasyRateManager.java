package com.gardenor.core.rate.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gardenor.core.rate.activity.EasyRateActivity;
import com.gardenor.util.application.AppsUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton that decides when the rate activity is shown, keeping its state in a
 * private preference file. init must be called with a helper first, or every check fails.
 */
public final class EasyRateManager {

    private static final String TAG = "EasyRateManager";

    /**
     * Internal preference file.
     */
    private static final String RATE_PREFS = "easy_rating";

    /**
     * Last app version code for which the Rate module was checked.
     * <p/>
     * A newer version code allows asking again.
     * Current value : {@value}.
     */
    private static final String LAST_CHECKED_VERSION = "lastCheckedVersion";
    /**
     * Check if the Rate module can be called or not.
     * <p/>
     * This value depends on {@link #DO_NOT_ASK_AGAIN} and {@link #LAST_CHECKED_VERSION}.
     * Current value : {@value}.
     */
    private static final String CAN_ASK = "canAsk";
    /**
     * Check if the Rate module can never be called again.
     * <p/>
     * If set to {@code true}, the Rate module is never asked again.
     * Current value : {@value}.
     */
    private static final String DO_NOT_ASK_AGAIN = "doNotAsk";

    private static EasyRateManager INSTANCE;

    public static synchronized EasyRateManager get(final Context context) {
        if (INSTANCE == null) {
            // The first caller's context decides the instance. Only its application context is
            // kept, so no Activity is retained.
            INSTANCE = new EasyRateManager(context);
        }
        return INSTANCE;
    }

    private Context mContext;

    private EasyRateHelper mRateHelper;

    private EasyRateManager(final Context context) {
        mContext = context.getApplicationContext();
    }

    private static final Object INIT_LOCK = new Object();

    public void init(final EasyRateHelper rateHelper) {
        synchronized (INIT_LOCK) {
            // Calling init again replaces the helper. The lock pairs this write with
            // checkInitialized so the read sees it.
            mRateHelper = rateHelper;
        }
    }

    private boolean checkInitialized() {
        synchronized (INIT_LOCK) {
            if (mRateHelper == null) {
                Log.e(TAG, "EasyRateManager must be initialized before any use.");
            }
            return mRateHelper != null;
        }
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(RATE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Guards against a second launch while the rate activity is up. The activity must call
     * onRateActivityFinished, or canAsk stays false until the process dies.
     */
    private AtomicBoolean mRateActivityShown = new AtomicBoolean(false);

    public void onRateActivityFinished() {
        mRateActivityShown.set(false);
    }

    /**
     * Check if the {@link EasyRateActivity} should be showed right now.
     *
     * @return {@code true} if the rating was launched, {@code false} otherwise.
     */
    public synchronized boolean launchIfNeeded() {
        boolean show = false;
        if (checkInitialized()) {
            // Runs before the canAsk check so a newer version code sets CAN_ASK again and records the
            // version. A later stopAsking(false) then lasts only until the next app update.
            checkCurrentVersion();
            if (canAsk()) {
                launchRating();
                show = true;
            }
        }
        return show;
    }

    public void launchRating() {
        // Set before the Activity check so a concurrent canAsk already sees the flag. It is
        // cleared again if nothing could be shown.
        mRateActivityShown.set(true);
        if (mRateHelper.hasActiveActivity(mContext)) {
            EasyRateActivity.startActivity(mContext);
        } else {
            mRateActivityShown.set(false);
        }
    }

    public synchronized void checkCurrentVersion() {
        if (checkInitialized()) {
            final SharedPreferences prefs = this.getPrefs();
            final int version = AppsUtil.getPackageInfo(this.mContext).versionCode;
            // The MIN_VALUE default makes the first check on a fresh install always record the
            // version, so any real versionCode is greater.
            final int lastVersion = prefs.getInt(LAST_CHECKED_VERSION, Integer.MIN_VALUE);
            if (version > lastVersion) {
                prefs.edit().putBoolean(CAN_ASK, true).putInt(LAST_CHECKED_VERSION, version).apply();
            }
        }
    }

    public synchronized void stopAsking(final boolean neverAgain) {
        if (checkInitialized()) {
            // neverAgain=false only clears CAN_ASK, and the next higher version code restores it.
            // neverAgain=true blocks asking for good, whatever the version.
            this.getPrefs().edit().putBoolean(DO_NOT_ASK_AGAIN, neverAgain).putBoolean(CAN_ASK, false).apply();
        }
    }

    public synchronized boolean canAsk() {
        // CAN_ASK defaults to true, so a fresh install can be asked right away. DO_NOT_ASK_AGAIN
        // overrides every other flag.
        return checkInitialized() && !this.getPrefs().getBoolean(DO_NOT_ASK_AGAIN, false) && this.getPrefs().getBoolean(CAN_ASK, true) && !this.mRateActivityShown.get();
    }

    public EasyRateHelper getRateHelper() {
        return mRateHelper;
    }
}
