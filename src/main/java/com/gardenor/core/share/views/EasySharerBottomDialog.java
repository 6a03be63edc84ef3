/*
 * Shows the list of share targets in a bottom sheet by passing each lifecycle step and show() on
 * to a shared delegate, along with the bottom-sheet style and layout. The config set as arguments
 * in getInstance must be present before onCreate, because the delegate reads the intent and title
 * from it there.
 */
package com.gardenor.core.share.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.core.R;

/**
 * A {@link BottomSheetDialogFragment} implementation of {@link IEasySharerDialog}.
 */
public class EasySharerBottomDialog extends BottomSheetDialogFragment implements IEasySharerDialog {
  private EasySharerDialogDelegate mDelegate;

  /**
   * Build a new instance to show a list of share applications in a {@link BottomSheetDialogFragment}
   *
   * @param config The config, see {@link EasySharerDialogDelegate#buildConfig}.
   */
  static EasySharerBottomDialog getInstance(Bundle config) {
    EasySharerBottomDialog sharerDialog = new EasySharerBottomDialog();
    // Arguments are kept by the fragment framework when the fragment is recreated, so the config
    // lives on where constructor fields would not.
    sharerDialog.setArguments(config);

    return sharerDialog;
  }

  public EasySharerBottomDialog() {
    // Created in the constructor so the delegate exists before any lifecycle callback runs.
    mDelegate = new EasySharerDialogDelegate(this);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate.onCreate(savedInstanceState, EasySharerStyle.BOTTOM_SHEET);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return mDelegate.onCreateView(inflater, container, savedInstanceState, R.layout.easy_sharer_bottom_dialog);
  }

  @Override
  public void onStart() {
    super.onStart();
    // When no app can take the intent, onCreateView showed a toast and returned no view, and the
    // delegate dismisses the sheet here.
    mDelegate.onStart();
  }

  @Override
  public void show(FragmentManager fgtMan) {
    // Removes any fragment already shown under the delegate's tag, then runs the transaction at
    // once.
    mDelegate.show(fgtMan);
  }
}
