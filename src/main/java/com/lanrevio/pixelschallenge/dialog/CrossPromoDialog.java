/*
 * showCrossPromoDialog picks an entry through getCrossPromoToShow, copies its fields into the
 * fragment arguments, adds the dialog and marks the package as shown. onCreateView later rebuilds
 * the content from those arguments alone. The shown flags live in the app preferences, one key per
 * package, and are shared between the two static methods.
 */
package com.lanrevio.pixelschallenge.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardenor.util.application.AppsUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.common.crosspromo.CrossPromo;
import com.lanrevio.pixelschallenge.common.profile.WheelActionAdapter;
import com.lanrevio.pixelschallenge.common.tag.Tag;
import com.lanrevio.pixelschallenge.common.tag.TagsManager;
import com.lanrevio.pixelschallenge.model.WheelAction;
import com.lanrevio.pixelschallenge.utils.AppUtils;
import com.lanrevio.pixelschallenge.utils.IntentUtil;

/**
 * Promotes another app of the tags (key "3"): its picture, its title and a button to its store
 * page. Each app is promoted once, and never when it is already installed.
 */
public class CrossPromoDialog extends DialogFragment {

    public static final String TAG_CROSS_PROMO_DIALOG = "dialog_cross_promo";
    /**
     * One flag per package: package "a.b" gives the key "cross_promo_shown_a.b".
     */
    private static final String PREF_CROSS_PROMO_SHOWN = "cross_promo_shown_%s";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_TITLE = "title";
    private static final String KEY_IMAGE_NAME = "image_name";
    private static final String KEY_STORE_URL = "store_url";

    /**
     * Shows the first app of the tags not yet promoted nor installed; nothing without tags.
     */
    public static void showCrossPromoDialog(FragmentManager fragmentManager) {
        CrossPromo crossPromo = getCrossPromoToShow();
        // The tag check keeps a second dialog from stacking over one already added.
        if (crossPromo != null && fragmentManager.findFragmentByTag(TAG_CROSS_PROMO_DIALOG) == null) {
            // Fields go into the arguments so a recreated fragment can rebuild its content.
            Bundle args = new Bundle(4);
            args.putString(KEY_PACKAGE_NAME, crossPromo.getPackageName());
            args.putString(KEY_TITLE, crossPromo.getTitle());
            args.putString(KEY_IMAGE_NAME, crossPromo.getImageName());
            args.putString(KEY_STORE_URL, crossPromo.getStoreUrl());
            CrossPromoDialog crossPromoDialog = new CrossPromoDialog();
            crossPromoDialog.setArguments(args);
            // commitAllowingStateLoss does not throw after the state is saved; the dialog may then
            // be lost, yet the flag below is still set.
            fragmentManager.beginTransaction().add(crossPromoDialog, TAG_CROSS_PROMO_DIALOG).commitAllowingStateLoss();
            // Marked when shown, not when clicked, so closing the dialog also uses up that app's
            // single showing; commit writes synchronously.
            AppController.editorApp.putBoolean(String.format(PREF_CROSS_PROMO_SHOWN, crossPromo.getPackageName()), true).commit();
        }
    }

    private static CrossPromo getCrossPromoToShow() {
        String jsonTag = TagsManager.getTags();
        if (jsonTag == null || jsonTag.isEmpty()) {
            return null;
        }
        // The whole Tag is parsed, with the WheelActionAdapter for any WheelAction values, only to
        // reach its cross promos.
        Gson gson = new GsonBuilder().registerTypeAdapter(WheelAction.class, new WheelActionAdapter()).create();
        Tag tag = gson.fromJson(jsonTag, Tag.class);
        if (tag == null || tag.getCrossPromos() == null) {
            return null;
        }
        // List order decides; entries without a package name are skipped.
        for (CrossPromo crossPromo : tag.getCrossPromos()) {
            if (crossPromo.getPackageName() != null
                    && !AppController.prefsApp.getBoolean(String.format(PREF_CROSS_PROMO_SHOWN, crossPromo.getPackageName()), false)
                    && !AppUtils.isAppInstalled(crossPromo.getPackageName())) {
                return crossPromo;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded rather than shown as a dialog; the title
        // must be removed before the content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_cross_promo, container, false);
        final Bundle args = getArguments();

        ((TextView) view.findViewById(R.id.tv_content_dialog)).setText(args.getString(KEY_TITLE));
        // Without an image name the view keeps whatever its layout gives it.
        if (args.getString(KEY_IMAGE_NAME) != null) {
            Glide.with(this)
                    .load(TagsManager.getUrlImgRes(args.getString(KEY_IMAGE_NAME)))
                    .into((ImageView) view.findViewById(R.id.iv_icon_dialog));
        }
        view.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before leaving the app; a store URL is preferred, otherwise the store
                // page is opened from the package name.
                dismissAllowingStateLoss();
                String storeUrl = args.getString(KEY_STORE_URL);
                if (storeUrl != null) {
                    IntentUtil.openBrowser(v.getContext(), storeUrl);
                } else {
                    AppsUtil.launchPlayStore(v.getContext(), args.getString(KEY_PACKAGE_NAME));
                }
            }
        });
        view.findViewById(R.id.ib_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
