/*
 * Holds one process-wide instance that keeps the application context, the analytics trackers
 * registered against it and the latest segment string from the aggregator callback. init must be
 * called before get, which throws otherwise. Each init call replaces the instance, and with it any
 * trackers already added. The logging hooks are static and do not depend on the instance.
 */
package com.gardenor.analytics;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tornerix.androidsdk.aggregator.KruxEventAggregator;
import com.tornerix.androidsdk.aggregator.KruxSegments;
import com.localytics.android.Localytics;
import com.gardenor.analytics.ga.GAFeature;
import com.gardenor.analytics.krux.KruxFeature;
import com.gardenor.analytics.loca.LocaFeature;
import com.gardenor.analytics.logging.AnalyticsLogging;
import com.gardenor.analytics.logging.Logging;

import java.util.Map;

/**
 * Entry point to the Analytics tools
 */
public class TagManager {
  /**
   * Set by init after the instance is built, and passed on to the aggregator in addKruxId.
   */
  public static boolean DEBUG;
  private static TagManager INSTANCE;
  private final Context mContext;
  private String mMainTrackerId;
  /**
   * Created on the first addGATrackerId call, so both getTracker forms return null until then.
   */
  private Map<String, Tracker> mTrackers;
  private String mKruxSegments;
  private static AnalyticsLogging sLogging;

  public Tracker getTracker() {
    return mTrackers == null ? null : mTrackers.get(mMainTrackerId);
  }

  public Tracker getTracker(String gaId) {
    return mTrackers == null ? null : mTrackers.get(gaId);
  }

  public String getKruxSegments() {
    return mKruxSegments;
  }

  /**
   * Creates the initial instance
   *
   * @param context {@link Context} used internally by the tools.
   */
  public static TagManager init(Context context, boolean debug) {
    INSTANCE = new TagManager(context);
    DEBUG = debug;
    return INSTANCE;
  }

  /**
   * Returns the instance of {@link TagManager}
   *
   * @throws IllegalStateException if there is no instance
   * @see #init(Context, boolean)
   */
  public static TagManager get() {
    checkInit();
    return INSTANCE;
  }

  public static void checkInit() throws IllegalStateException {
    if (INSTANCE == null) {
      throw new IllegalStateException("No TagManager initialization. Did you call TagManager#init?");
    }
  }

  private TagManager(Context context) {
    // Keeping the application context avoids holding on to an Activity passed in.
    mContext = context.getApplicationContext();
  }

  public static GAFeature ga() {
    return new GAFeature();
  }

  public static GAFeature ga(String specificTrackerId) {
    return new GAFeature(specificTrackerId);
  }

  public static LocaFeature loca() {
    return new LocaFeature();
  }

  public static KruxFeature krux() {
    return new KruxFeature();
  }

  public synchronized void addGATrackerId(String trackerId) {
    // The first id added becomes the main tracker for getTracker(). Adding the same id again
    // replaces its Tracker in the map but leaves the main id as it is.
    if (mMainTrackerId == null) {
      mMainTrackerId = trackerId;
    }
    if (mTrackers == null) {
      mTrackers = new ArrayMap<String, Tracker>();
    }
    Tracker tracker = GoogleAnalytics.getInstance(mContext).newTracker(trackerId);
    tracker.enableAdvertisingIdCollection(true);
    mTrackers.put(trackerId, tracker);
  }

  public synchronized void addLocalyticsKey(String localyticsKey) {
    Localytics.integrate(mContext, localyticsKey);
  }

  public synchronized void addKruxId(String configId) {
    KruxSegments callback = new KruxSegments() {
      @Override
      public void getSegments(String segments) {
        // mKruxSegments stays null until the aggregator calls this back, and each call overwrites
        // the previous value.
        mKruxSegments = segments;
      }
    };
    KruxEventAggregator.initialize(mContext, configId, callback, DEBUG);
  }

  public Context getContext() {
    return mContext;
  }

  // Analytics logging

  public static void setDebugServerHost(String host) {
    Logging.setHost(host);
  }

  public static boolean isAnalyticsLoggingSet() {
    return sLogging != null;
  }

  public static void setAnalyticsLogging(AnalyticsLogging logging) {
    TagManager.sLogging = logging;
  }

  public static void log(@Nullable String logMsg) {
    // Does nothing when no logger is set or when the message is null or empty.
    if (isAnalyticsLoggingSet() && !TextUtils.isEmpty(logMsg)) {
      sLogging.log(logMsg);
    }
  }

}
