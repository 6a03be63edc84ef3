/*
 * Entry point that starts screen, event and timing builders, each bound to the tracker id given at
 * construction. The no-argument form stores null, which GATag.getTracker treats as a request for
 * TagManager's default tracker rather than a specific one.
 */
package com.gardenor.analytics.ga;

import com.gardenor.analytics.ga.event.GAEventTag;
import com.gardenor.analytics.ga.screen.GAScreenTag;
import com.gardenor.analytics.ga.timing.GATimingTag;

public class GAFeature {
  private String mSpecificTrackerId;

  public GAFeature(String specificTrackerId) {
    this.mSpecificTrackerId = specificTrackerId;
  }

  public GAFeature() {
    this(null);
  }

  // Screens

  public GAScreenTag.GAScreenBuilder screen(String screenName) {
    return new GAScreenTag.GAScreenBuilder(mSpecificTrackerId, screenName);
  }

  // Events

  public GAEventTag.GAEventTagBuilder event(Category category, String action) {
    // The Category overload resolves to the enum's categoryName; the String overload below accepts
    // any category text, including text outside the enum.
    return new GAEventTag.GAEventTagBuilder(mSpecificTrackerId, category, action);
  }

  public GAEventTag.GAEventTagBuilder event(String category, String action) {
    return new GAEventTag.GAEventTagBuilder(mSpecificTrackerId, category, action);
  }

  // Timings

  public GATimingTag.Builder timing(Category category, String variable, long value) {
    return new GATimingTag.Builder(mSpecificTrackerId, category, variable, value);
  }

  public GATimingTag.Builder timing(String category, String variable, long value) {
    return new GATimingTag.Builder(mSpecificTrackerId, category, variable, value);
  }
}
