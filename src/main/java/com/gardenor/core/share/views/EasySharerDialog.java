package com.gardenor.core.share.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.core.R;

/**
 * A {@link DialogFragment} implementation of {@link IEasySharerDialog}.
 */
public class EasySharerDialog extends DialogFragment implements IEasySharerDialog {
  private EasySharerDialogDelegate mDelegate;

  /**
   * Build a new instance to show a list of share applications in a {@link DialogFragment}
   *
   * @param config The config, see {@link EasySharerDialogDelegate#buildConfig}.
   */
  static EasySharerDialog getInstance(Bundle config) {
    EasySharerDialog sharerDialog = new EasySharerDialog();
    sharerDialog.setArguments(config);

    return sharerDialog;
  }

  public EasySharerDialog() {
    // Building the delegate in the constructor keeps it available after the system recreates the
    // fragment with the no-argument constructor.
    mDelegate = new EasySharerDialogDelegate(this);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The delegate reads the arguments set by getInstance here, so getInstance or buildConfig must
    // have been used to create this fragment.
    mDelegate.onCreate(savedInstanceState, EasySharerStyle.DIALOG);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return mDelegate.onCreateView(inflater, container, savedInstanceState, R.layout.easy_sharer_dialog);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The delegate dismisses the dialog here when the candidate list is empty.
    mDelegate.onStart();
  }

  @Override
  public void show(FragmentManager fgtMan) {
    mDelegate.show(fgtMan);
  }

  /**
   * Build a sharer dialog or bottom sheet.
   */
  public static class Builder {

    /**
     * Start building a sharing UI.
     *
     * @param fgtMan      The fragment manager to show the sharing UI.
     * @param shareIntent The intent to share.
     * @return A new builder to build a sharing UI.
     */
    public static EasySharerBuilder with(@NonNull FragmentManager fgtMan, @NonNull Intent shareIntent) {
      // With no context the default title is not loaded, so the dialog has no title unless one is
      // set with title().
      return EasySharerBuilder.with(null, fgtMan, shareIntent);
    }
  }
}
