package com.gardenor.core.share.views;

/**
 * The different design of easy sharer.
 */
public enum EasySharerStyle {
  /**
   * Show the sharer dialog as a dialog fragment.
   */
  DIALOG,

  /**
   * Show the sharer dialog as a bottom sheet.
   */
  BOTTOM_SHEET
}
