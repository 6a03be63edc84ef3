package com.gardenor.core.share.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.gardenor.core.R;
import com.gardenor.core.share.managers.EasySharerManager;

/**
 * Build shower of easy sharer UI.
 */
public class EasySharerBuilder {
  private EasySharerManager.ViewBuilder viewBuilder;
  private Intent shareIntent;
  /**
   * DIALOG is the default when style() is never called.
   */
  private EasySharerStyle style = EasySharerStyle.DIALOG;
  private String title;
  private FragmentManager fgtMan;

  /**
   * Build a new {@link EasySharerBuilder}.
   *
   * @param ctx         The context to initialize the share title.
   * @param fgtMan      The fragment manager to show the sharing UI.
   * @param shareIntent The intent to share.
   */
  private EasySharerBuilder(@NonNull Context ctx, @NonNull FragmentManager fgtMan, @NonNull Intent shareIntent) {
    this.fgtMan = fgtMan;
    this.shareIntent = shareIntent;

    // The title is only set from resources when a context is given; EasySharerDialog.Builder
    // passes null, so no title is shown unless title() is called.
    if (ctx != null) {
      this.title = ctx.getString(R.string.easy_sharer_dialog_title);
    }
  }

  /**
   * Start building a sharing UI.
   *
   * @param ctx         The context to initialize the share title.
   * @param fgtMan      The fragment manager to show the sharing UI.
   * @param shareIntent The intent to share.
   * @return A new builder to build a sharing UI.
   */
  public static EasySharerBuilder with(@NonNull Context ctx, @NonNull FragmentManager fgtMan, @NonNull Intent shareIntent) {
    return new EasySharerBuilder(ctx, fgtMan, shareIntent);
  }

  /**
   * Define the sharing UI style.
   *
   * @param style The style used.
   * @return The same builder instance you can chain with other method.
   */
  public EasySharerBuilder style(EasySharerStyle style) {
    // A null style reaches the switch in build() and throws there, because the switch is on the
    // enum itself.
    this.style = style;
    return this;
  }

  /**
   * Define a custom view builder used when rendering a share application.
   *
   * @param builder The view builder used by the {@link com.gardenor.core.share.managers.EasySharerManager} to create each sharing item of the list.
   * @return The same builder instance you can chain with other method.
   */
  public EasySharerBuilder viewBuilder(EasySharerManager.ViewBuilder builder) {
    this.viewBuilder = builder;
    return this;
  }

  /**
   * Define the sharing UI title.
   *
   * @param title The UI tile.
   * @return The same builder instance you can chain with other method.
   */
  public EasySharerBuilder title(String title) {
    // A null or empty title hides the title view in the dialog.
    this.title = title;
    return this;
  }

  /**
   * Build the {@link IEasySharerDialog} that you can use to show the UI.
   *
   * @return An Easy Sharer UI instance.
   */
  public IEasySharerDialog build() {
    IEasySharerDialog dialog;
    // The config is built from the values current at build time, so later setter calls do not
    // affect a dialog already built.
    Bundle config = EasySharerDialogDelegate.buildConfig(viewBuilder, shareIntent, title);

    switch (style) {
      // default falls through to DIALOG, so any unhandled style value shows a plain dialog.
      default:
      case DIALOG:
        dialog = EasySharerDialog.getInstance(config);
        break;

      case BOTTOM_SHEET:
        dialog = EasySharerBottomDialog.getInstance(config);
        break;
    }

    return dialog;
  }

  /**
   * Build the sharing UI and show it.
   */
  public void show() {
    // Each call builds a new fragment; the delegate replaces any earlier sharer dialog shown under
    // the same tag.
    build().show(fgtMan);
  }
}
