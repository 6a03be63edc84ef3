/*
 * Event hit that adds a category, an action, an optional label and value, and a non-interaction
 * flag to GATag's dimensions and metrics. GAEventTagBuilder collects these fields and build()
 * copies them into a GAEventTag. Its tag() logs through GATag, turns the fields into a HitBuilders
 * event and sends it on the resolved tracker. Parceling writes GATag's state first, then the event
 * fields in a fixed order that the Parcel constructor reads back.
 */
package com.gardenor.analytics.ga.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.gardenor.analytics.ga.Category;
import com.gardenor.analytics.ga.GABuilder;
import com.gardenor.analytics.ga.GATag;

public class GAEventTag extends GATag {

  public String category;
  public String action;
  public String label;
  public long value;
  public boolean nonInteraction;

  public GAEventTag(GAEventTagBuilder builder) {
    super(builder);
    this.category = builder.category;
    this.action = builder.action;
    this.label = builder.label;
    this.value = builder.value;
    this.nonInteraction = builder.nonInteraction;
  }

  @Override
  public void tag() {
    super.tag();

    final HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
      .setCategory(category)
      .setAction(action);

    // Null or empty labels and values of zero or below are left off the hit, so value(0) looks the
    // same as no value at all, while value 5 is sent as 5.
    if (!TextUtils.isEmpty(label)) builder.setLabel(label);
    if (value > 0) builder.setValue(value);
    // Sent on every hit, false unless the builder set it.
    builder.setNonInteraction(nonInteraction);

    // CUSTOM - Dimensions
    if (customDimens.size() > 0) {
      for (int i = 0; i < customDimens.size(); i++) {
        builder.setCustomDimension(customDimens.keyAt(i), customDimens.valueAt(i));
      }
    }

    // CUSTOM - Metrics
    if (metrics.size() > 0) {
      for (int i = 0; i < metrics.size(); i++) {
        builder.setCustomMetric(metrics.keyAt(i), metrics.valueAt(i));
      }
    }

    // getTracker() throws IllegalArgumentException here when a specific tracker id has no
    // registered tracker; by then the logging in super.tag() has already run.
    getTracker().send(builder.build());
  }

  @Nullable
  @Override
  protected String toAnalyticsLog() {
    // Produces lines such as "event UX|tap|button|3{1:home}": pipe-separated fields, with label
    // and value dropped by the same rules as the hit, followed by the dimensions.
    final StringBuilder builder = new StringBuilder("event ");
    builder.append(category).append("|").append(action);
    if (!TextUtils.isEmpty(label)) builder.append("|").append(label);
    if (value > 0) builder.append("|").append(value);
    appendCustomDimsToDebugLog(builder);
    return builder.toString();
  }

  /**
   * Builder
   */

  public static class GAEventTagBuilder extends GABuilder {

    private final String category;
    private final String action;
    private String label;
    private long value;
    private boolean nonInteraction;

    /**
     * Category and action are fixed at construction; label, value and nonInteraction are optional
     * and default to null, 0 and false.
     */
    public GAEventTagBuilder(String specificTrackerId, String category, String action) {
      super(specificTrackerId);
      this.category = category;
      this.action = action;
    }

    public GAEventTagBuilder(String specificTrackerId, Category category, String action) {
      this(specificTrackerId, category.categoryName, action);
    }

    public GAEventTagBuilder label(String label) {
      this.label = label;
      return this;
    }

    public GAEventTagBuilder value(long value) {
      this.value = value;
      return this;
    }

    public GAEventTagBuilder nonInteraction(boolean nonInteraction) {
      this.nonInteraction = nonInteraction;
      return this;
    }

    @Override
    public void tag() {
      build().tag();
    }

    @Override
    public GAEventTag build() {
      return new GAEventTag(this);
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
    // GATag's fields must be written first because the Parcel constructor calls super(in) before
    // reading these; the boolean is written as 1 or 0.
    super.writeToParcel(dest, flags);
    dest.writeString(this.category);
    dest.writeString(this.action);
    dest.writeString(this.label);
    dest.writeLong(this.value);
    dest.writeInt(this.nonInteraction ? 1 : 0);
  }

  protected GAEventTag(Parcel in) {
    super(in);
    this.category = in.readString();
    this.action = in.readString();
    this.label = in.readString();
    this.value = in.readLong();
    this.nonInteraction = in.readInt() == 1;
  }

  public static final Parcelable.Creator<GAEventTag> CREATOR = new Parcelable.Creator<GAEventTag>() {
    @Override
    public GAEventTag createFromParcel(Parcel source) {
      return new GAEventTag(source);
    }

    @Override
    public GAEventTag[] newArray(int size) {
      return new GAEventTag[size];
    }
  };
}
