package com.gardenor.core.share.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.core.R;
import com.gardenor.core.share.managers.EasySharerManager;
import com.gardenor.core.share.models.EasyShareEvent;

/**
 * A delegate to share candidate list UI.
 */
public class EasySharerDialogDelegate implements EasySharerManager.OnShareListener {
  /**
   * Argument keys shared by buildConfig and onCreate; changing one without the other loses that
   * value.
   */
  private static final String ARG_TITLE = "arg-title";
  private static final String ARG_INTENT = "arg-intent";
  private static final String ARG_VIEW_BUILDER = "arg-view-builder";

  /**
   * A single tag for both styles, so showing a new sharer dialog removes any earlier one of either
   * style.
   */
  private static final String FGTTAG_EASY_SHARER_DIALOG = "fgttag-easysharerdialog";

  private DialogFragment mDialog;
  private EasySharerManager mSharer;
  private String mTitle;
  private boolean mUseCustomViewBuilder = false;

  /**
   * Require a dialog fragment to show the list of targets.
   *
   * @param dialog The {@link DialogFragment} or {@link android.support.design.widget.BottomSheetDialogFragment} to show receivers.
   */
  public EasySharerDialogDelegate(@NonNull DialogFragment dialog) {
    this.mDialog = dialog;
  }

  /**
   * Build configuration to be injected into a {@link DialogFragment}.
   *
   * @param builder    The custom view builder to be used. May be {@code null} to use the default view builder.
   * @param shareIntent The intent with which share is targeted.
   * @param title       The dialog title. May be {@code null} to hide title.
   * @return A non-{@code null} instance of bundle you can pass to the dialog {@link DialogFragment#setArguments(Bundle)}
   */
  static Bundle buildConfig(@Nullable EasySharerManager.ViewBuilder builder, @NonNull Intent shareIntent, @Nullable String title) {
    Bundle config = new Bundle();
    config.putParcelable(ARG_INTENT, shareIntent);

    if (builder != null) {
      // The key is only present when a custom builder is given; onCreate uses its presence to
      // decide whether a custom builder is used.
      config.putSerializable(ARG_VIEW_BUILDER, builder);
    }

    config.putString(ARG_TITLE, title);

    return config;
  }

  /**
   * Return the share listener to handle sharing event.
   *
   * @return The listener which is waiting for sharing event.
   */
  @Nullable
  public EasySharerManager.OnShareListener getListener() {
    // The parent fragment is tried before the activity, so a listening parent fragment receives
    // the event even when the activity also listens.
    return (mDialog.getParentFragment() != null && (mDialog.getParentFragment() instanceof EasySharerManager.OnShareListener)) ?
      (EasySharerManager.OnShareListener)mDialog.getParentFragment() :
      (mDialog.getActivity() != null && (mDialog.getActivity() instanceof EasySharerManager.OnShareListener)) ?
        (EasySharerManager.OnShareListener)mDialog.getActivity() :
        null;
  }

  /**
   * Call this method from {@code onCreate(Bundle)} of your dialog fragment.
   *
   * @param savedInstanceState see {@link DialogFragment#onCreate(Bundle)}
   * @param style              the style of the share UI
   */
  public void onCreate(Bundle savedInstanceState, EasySharerStyle style) {
    // The title bar is removed because the layout shows the title in its own view.
    mDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    Bundle args = mDialog.getArguments();

    // Throws if the arguments were never set, so the fragment must be created through buildConfig.
    mTitle = args.getString(ARG_TITLE, null);
    Intent shareIntent = args.getParcelable(ARG_INTENT);

    mSharer = new EasySharerManager(mDialog.getContext(), shareIntent, style);

    mUseCustomViewBuilder = args.containsKey(ARG_VIEW_BUILDER);

    if (mUseCustomViewBuilder) {
      mSharer.setViewBuilder((EasySharerManager.ViewBuilder)args.getSerializable(ARG_VIEW_BUILDER));
    }

    mSharer.setOnShareListener(this);
  }

  /**
   * Call this method from {@code onCreateView(LayoutInflater, ViewGroup, Bundle)} of your dialog fragment.
   *
   * @param inflater           see {@link DialogFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
   * @param container          see {@link DialogFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
   * @param savedInstanceState see {@link DialogFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
   * @param layoutId           The dialog fragment layout identifier.
   * @return see {@link DialogFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, @LayoutRes int layoutId) {
    View rootView = null;
    Context ctx = mDialog.getContext();

    // With no candidates nothing is inflated and a toast is shown; onStart then dismisses the
    // dialog, which now has no content.
    if (mSharer.getAdapter().getItemCount() == 0) {
      Toast.makeText(ctx, R.string.easy_sharer_could_not_share, Toast.LENGTH_SHORT).show();
    }

    else {
      rootView = inflater.inflate(layoutId, container, false);

      TextView txtTitle = (TextView)rootView.findViewById(R.id.easy_title);

      if (TextUtils.isEmpty(mTitle)) {
        txtTitle.setVisibility(View.GONE);
      }

      else {
        txtTitle.setText(mTitle);
      }

      RecyclerView recycler = (RecyclerView)rootView.findViewById(R.id.easy_recycler);
      // Fixed size is only assumed for the default item views; a custom builder may give items of
      // any size.
      recycler.setHasFixedSize(!mUseCustomViewBuilder);
      recycler.setLayoutManager(new LinearLayoutManager(ctx));
      recycler.setAdapter(mSharer.getAdapter());
    }

    return rootView;
  }

  /**
   * Call this method from {@code onStart()} of your dialog fragment.
   */
  public void onStart() {
    // This runs after onCreateView, so the dismissal comes after the toast when nothing can take
    // the share.
    if (mSharer.getAdapter().getItemCount() == 0) {
      mDialog.dismiss();
    }
  }

  /**
   * Call this method to show this dialog from the {@code show(FragmentManager)} method of your dialog fragment.
   *
   * @param fgtMan see {@link DialogFragment#show(FragmentManager, String)}
   */
  public void show(FragmentManager fgtMan) {
    FragmentTransaction ft = fgtMan.beginTransaction();
    Fragment fgt = fgtMan.findFragmentByTag(FGTTAG_EASY_SHARER_DIALOG);

    if (fgt != null) {
      // Removing and showing in one transaction keeps at most one sharer dialog under this tag.
      ft.remove(fgt);
    }

    mDialog.show(ft, FGTTAG_EASY_SHARER_DIALOG);
    // Runs the transaction at once so the dialog is attached before show returns.
    fgtMan.executePendingTransactions();
  }

  @Override
  public void onShare(EasyShareEvent event) {
    EasySharerManager.OnShareListener listener = getListener();

    if (listener != null) {
      listener.onShare(event);
    }

    // The dialog is dismissed after every share, whether or not a listener was found.
    mDialog.dismiss();
  }
}
