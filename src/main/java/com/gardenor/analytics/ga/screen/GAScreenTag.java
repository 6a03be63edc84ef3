/*
 * Screen-view hit made of a screen name plus GATag's dimensions and metrics. GAScreenBuilder
 * collects the name and build() wraps it in a GAScreenTag. Its tag() logs through GATag, sets the
 * name on the tracker and sends a screen view carrying the dimensions and metrics. Parceling
 * appends the name after GATag's state.
 */
package com.gardenor.analytics.ga.screen;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.gardenor.analytics.ga.GABuilder;
import com.gardenor.analytics.ga.GATag;

public class GAScreenTag extends GATag {

  public String screenName;

  public GAScreenTag(GAScreenBuilder builder) {
    super(builder);
    screenName = builder.screenName;
  }

  @Override
  public void tag() {
    super.tag();

    // The name is set on the tracker itself, and the ScreenViewBuilder carries no name of its own,
    // so this must happen before send. Each of the two calls resolves the tracker separately
    // through getTracker().
    getTracker().setScreenName(screenName);

    final HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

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

    getTracker().send(builder.build());
  }

  @Nullable
  @Override
  protected String toAnalyticsLog() {
    // Produces lines such as "screen Home{1:a}"; metrics are not logged.
    StringBuilder builder = new StringBuilder("screen ");
    builder.append(screenName);
    appendCustomDimsToDebugLog(builder);
    return builder.toString();
  }
  /**
   * Builder
   */

  public static class GAScreenBuilder extends GABuilder {

    private final String screenName;

    public GAScreenBuilder(String specificTrackerId, String screenName) {
      super(specificTrackerId);
      this.screenName = screenName;
    }

    @Override
    public void tag() {
      build().tag();
    }

    @Override
    public GAScreenTag build() {
      return new GAScreenTag(this);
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
    super.writeToParcel(dest, flags);
    dest.writeString(this.screenName);
  }

  /**
   * Reads the name last, after super(in) has consumed GATag's fields, matching the order in
   * writeToParcel.
   */
  protected GAScreenTag(Parcel in) {
    super(in);
    this.screenName = in.readString();
  }

  public static final Parcelable.Creator<GAScreenTag> CREATOR = new Parcelable.Creator<GAScreenTag>() {
    @Override
    public GAScreenTag createFromParcel(Parcel source) {
      return new GAScreenTag(source);
    }

    @Override
    public GAScreenTag[] newArray(int size) {
      return new GAScreenTag[size];
    }
  };
}
