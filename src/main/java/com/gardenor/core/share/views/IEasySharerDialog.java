package com.gardenor.core.share.views;

import android.support.v4.app.FragmentManager;

/**
 * An interface for {@link EasySharerDialog} and {@link EasySharerBottomDialog} which show the target list of
 * components that can be shared to.
 */
public interface IEasySharerDialog {
  /**
   * Implementations replace any sharer dialog already shown in this fragment manager.
   */
  void show(FragmentManager fgtMan);
}
