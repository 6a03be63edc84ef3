/*
 * Base for fluent tag builders that collect custom dimensions (String) and metrics (Float), keyed
 * by int index, plus an optional tracker id. Setters store into the two SparseArrays and return
 * this cast to T for chaining. A subclass's build() hands the builder to a GATag, which takes
 * these arrays through the getters, and tag() builds and then sends.
 */
package com.gardenor.analytics.ga;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public abstract class GABuilder<T extends GABuilder> {

  private SparseArray<String> customDimens = new SparseArray<>();
  private SparseArray<Float> metrics = new SparseArray<>();
  protected String specificTrackerId;

  protected GABuilder(String specificTrackerId) {
    this.specificTrackerId = specificTrackerId;
  }


  /**
   * Putting an index that is already present replaces its value.
   */
  public T customDimens(int key, String value) {
    customDimens.put(key, value);
    return (T) this;
  }


  /**
   * Merges entries into the existing ones, with incoming values winning on equal keys; null or
   * empty input leaves the builder unchanged.
   */
  public T customDimens(SparseArray<String> customDimens) {
    if (customDimens != null && customDimens.size() > 0) {
      for (int i = 0; i < customDimens.size(); i++) {
        this.customDimens.put(customDimens.keyAt(i), customDimens.valueAt(i));
      }
    }
    return (T) this;
  }

  /**
   * @deprecated Use {@link #customDimens(SparseArray)}
   */
  @Deprecated
  public T customDimens(HashMap<Integer, String> customDimens) {
    if (customDimens != null && customDimens.size() > 0) {
      for (Map.Entry<Integer, String> entry : customDimens.entrySet()) {
        this.customDimens.put(entry.getKey(), entry.getValue());
      }
    }
    return (T) this;
  }

  public T metrics(int key, Float value) {
    metrics.put(key, value);
    return (T) this;
  }

  public T metrics(SparseArray<Float> metrics) {
    if (metrics != null && metrics.size() > 0) {
      for (int i = 0; i < metrics.size(); i++) {
        this.metrics.put(metrics.keyAt(i), metrics.valueAt(i));
      }
    }
    return (T) this;
  }

  /**
   * @deprecated Use {@link #metrics(SparseArray)}
   */
  @Deprecated
  public T metrics(HashMap<Integer, Float> metrics) {
    if (metrics != null && metrics.size() > 0) {
      for (Map.Entry<Integer, Float> entry : metrics.entrySet()) {
        this.metrics.put(entry.getKey(), entry.getValue());
      }
    }
    return (T) this;
  }

  public abstract void tag();

  public abstract <T extends GATag> T build();

  public String getSpecificTrackerId() {
    return specificTrackerId;
  }

  /**
   * Returns the live array, not a copy; GATag keeps this same instance, so puts made after build()
   * also show up in that tag.
   */
  public SparseArray<String> getCustomDimens() {
    return customDimens;
  }

  public SparseArray<Float> getMetrics() {
    return metrics;
  }
}
