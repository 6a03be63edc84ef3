/*
 * Holds the data common to every hit: custom dimensions, metrics and an optional tracker id, all
 * taken from a GABuilder. Subclasses override tag() to call super.tag() for logging, then get a
 * Tracker through getTracker() and send their own hit. They also override toAnalyticsLog() to
 * supply the logged line. The Parcelable code writes and reads this common state, and each
 * subclass appends its own fields after it.
 */
package com.gardenor.analytics.ga;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.google.android.gms.analytics.Tracker;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.logging.GALogging;

@SuppressWarnings("rawtypes")
public class GATag implements Parcelable {
  private static final String TAG = GATag.class.getSimpleName();
  public SparseArray<String> customDimens = new SparseArray<>();
  public SparseArray<Float> metrics = new SparseArray<>();
  protected String specificTrackerId = null;

  public GATag(GABuilder builder) {
    this.specificTrackerId = builder.getSpecificTrackerId();
    customDimens = builder.getCustomDimens();
    metrics = builder.getMetrics();
  }

  /**
   * A null id means no restriction, and TagManager's default tracker is returned as is. A set id
   * must resolve to a registered tracker, or the call throws IllegalArgumentException, which
   * propagates out of the subclasses' tag().
   */
  protected Tracker getTracker() throws IllegalArgumentException {
    final TagManager tagManager = TagManager.get();
    Tracker tracker;

    if (specificTrackerId == null) {
      // No restriction on tracker id
      tracker = tagManager.getTracker();
    } else {
      // We need a tracker with a particular id
      tracker = tagManager.getTracker(specificTrackerId);

      if (tracker == null) {
        throw new IllegalArgumentException("No tracker exists with the specified tracker id");
      }
    }

    return tracker;
  }


  /**
   * In charge of actually sending data to ga. Must be called in extending classes to get the logging.
   */
  public void tag() {
    // Debug logging and the analytics log are independent of each other; the base toAnalyticsLog()
    // returns null, so only subclasses that override it supply a real line.
    if (TagManager.DEBUG) GALogging.log(this);
    if (TagManager.isAnalyticsLoggingSet()) TagManager.log(toAnalyticsLog());
  }

  @Nullable
  protected String toAnalyticsLog() {
    return null;
  }

  /**
   * Appends dimensions as {key:value ...} with single spaces and no separator before the brace, so
   * dimensions 1→"a" and 5→"b" yield "{1:a 5:b}". Nothing is appended when there are none, and
   * metrics are never included.
   */
  protected void appendCustomDimsToDebugLog(StringBuilder builder) {
    if (customDimens.size() > 0) {
      builder.append("{");
      for (int i = 0; i < customDimens.size(); i++) {
        builder.append(i == 0 ? "" : " ").append(customDimens.keyAt(i)).append(":").append(customDimens.valueAt(i));
      }
      builder.append("}");
    }
  }

  /**
   * -- Parcelable --
   */

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Wire order is size, key array, value array for dimensions, then the same for metrics, then
    // the tracker id; the Parcel constructor reads in exactly this order.
    int[] keys = new int[customDimens.size()];
    String[] values = new String[customDimens.size()];

    for (int i = 0; i < customDimens.size(); i++) {
      keys[i] = customDimens.keyAt(i);
      values[i] = customDimens.valueAt(i);
    }

    dest.writeInt(customDimens.size());
    dest.writeIntArray(keys);
    dest.writeStringArray(values);

    keys = new int[metrics.size()];
    float[] metricsValues = new float[metrics.size()];

    for (int i = 0; i < metrics.size(); i++) {
      keys[i] = metrics.keyAt(i);
      metricsValues[i] = metrics.valueAt(i);
    }

    dest.writeInt(metrics.size());
    dest.writeIntArray(keys);
    dest.writeFloatArray(metricsValues);
    dest.writeString(specificTrackerId);
  }

  protected GATag(Parcel in) {
    // The size read first sets the length of the arrays that readIntArray and readStringArray
    // fill; these must match the written lengths, so this read order must stay in step with
    // writeToParcel.
    int size = in.readInt();
    int[] keys = new int[size];
    String[] values = new String[size];
    in.readIntArray(keys);
    in.readStringArray(values);

    SparseArray<String> customDim = new SparseArray<>(size);
    for (int i = 0; i < keys.length; i++) {
      customDim.put(keys[i], values[i]);
    }
    this.customDimens = customDim;

    int sizeMetrics = in.readInt();
    int[] keysMetrics = new int[sizeMetrics];
    float[] valuesMetrics = new float[sizeMetrics];
    in.readIntArray(keysMetrics);
    in.readFloatArray(valuesMetrics);

    SparseArray<Float> metrics = new SparseArray<>(size);
    for (int i = 0; i < keysMetrics.length; i++) {
      metrics.put(keysMetrics[i], valuesMetrics[i]);
    }
    this.metrics = metrics;
    this.specificTrackerId = in.readString();
  }

  /**
   * Parcelable requires this static field; it rebuilds a plain GATag, which is why each subclass
   * declares its own CREATOR to restore its own type.
   */
  public static final Parcelable.Creator<GATag> CREATOR = new Parcelable.Creator<GATag>() {
    @Override
    public GATag createFromParcel(Parcel source) {
      return new GATag(source);
    }

    @Override
    public GATag[] newArray(int size) {
      return new GATag[size];
    }
  };

}
