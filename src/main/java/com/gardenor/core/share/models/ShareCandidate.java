package com.gardenor.core.share.models;

import android.graphics.drawable.Drawable;

/**
 * Informations to applications used on sharing.
 */
public class ShareCandidate {
  /**
   * Both fields are stored as given, with no null check, so callers must handle a null icon or
   * infos.
   */
  private Drawable mIcon;
  private ShareCandidateInfo mInfos;

  /**
   * The application icon on the device.
   *
   * @return the application icon on the device.
   */
  public Drawable getIcon() {
    return mIcon;
  }

  /**
   * Return the additional infos of this share candidate.
   *
   * @return The infos of this share candidate.
   */
  public ShareCandidateInfo getInfos() {
    return mInfos;
  }

  /**
   * Build a new {@link ShareCandidate}.
   *
   * @param appIcon The candidate app drawable.
   * @param infos   The infos of the candidate.
   */
  public ShareCandidate(Drawable appIcon, ShareCandidateInfo infos) {
    mIcon = appIcon;
    mInfos = infos;
  }
}
