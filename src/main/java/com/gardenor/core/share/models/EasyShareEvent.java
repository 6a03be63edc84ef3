package com.gardenor.core.share.models;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * An event returned when sharing others.
 */
public class EasyShareEvent {
  /**
   * Both fields are set once in the constructor and never reassigned, so an event is immutable
   * after construction.
   */
  private Intent mSharedIntent;
  private ShareCandidateInfo mSharingInfos;

  /**
   * The shared intent.
   *
   * @return A non {@code null} intent.
   */
  @NonNull
  public Intent getSharedIntent() {
    return mSharedIntent;
  }

  /**
   * Return the infos of the sharer. May be {@code null}.
   *
   * @return The infos of the sharer. May be {@code null}.
   */
  @Nullable
  public ShareCandidateInfo getInfos() {
    return mSharingInfos;
  }

  /**
   * Build a new {@link EasyShareEvent}.
   *
   * @param sharedIntent The shared intent.
   */
  public EasyShareEvent(@NonNull Intent sharedIntent) {
    // Used when no sharer info is known, so getInfos() returns null for this event.
    this(sharedIntent, null);
  }

  /**
   * Build a new {@link EasyShareEvent}.
   *
   * @param sharedIntent The shared intent.
   * @param infos        The infos of the sharer.
   */
  public EasyShareEvent(@NonNull Intent sharedIntent, @Nullable ShareCandidateInfo infos) {
    this.mSharedIntent = sharedIntent;
    this.mSharingInfos = infos;
  }
}
