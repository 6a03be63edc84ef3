/*
 * Builds and shows one reusable game popup whose look and buttons are picked by a dialog type. A
 * static factory turns the type into an arguments bundle of resource ids and text, and
 * onCreateView later reads that bundle back to style the background, icon, main and sub text and
 * up to two buttons, hiding any part whose key is absent. Button and close clicks dismiss the
 * dialog and then report the dialog type to the host, which must implement GeneralDialogListener
 * and is held weakly from onAttach. Analytics events are sent when the dialog is shown and when it
 * is cancelled, and onStart sizes the window.
 */
package com.lanrevio.pixelschallenge.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.callback.GeneralDialogListener;
import com.lanrevio.pixelschallenge.manager.PlayerManager;

import java.lang.ref.WeakReference;

public class GeneralDialog extends ImmersiveDialog {
    /**
     * Bundle keys shared by createBundle, which writes them, and onCreateView, which reads them; a
     * key that createBundle leaves out makes onCreateView keep the layout default or hide that
     * view.
     */
    private static final String KEY_BACKGROUND_RESOURCE = "background_resource";
    private static final String KEY_ICON_DIALOG_RESOURCE = "icon_dialog_resource";
    private static final String KEY_DISPLAY_CLOSE_BUTTON = "display_close_button";

    private static final String KEY_DIALOG_TYPE = "dialog_type";

    private static final String KEY_CONTENT_TEXT = "content_text";
    private static final String KEY_CONTENT_COLOR = "content_color";
    private static final String KEY_CONTENT_SIZE = "content_size";

    private static final String KEY_SUB_CONTENT_TEXT = "sub_content_text";
    private static final String KEY_SUB_CONTENT_COLOR = "sub_content_color";
    private static final String KEY_SUB_CONTENT_SIZE = "sub_content_size";
    private static final String KEY_SUB_CONTENT_DRAWABLE_RESOURCE = "sub_content_drawable_resource";
    private static final String KEY_SUB_CONTENT_POSITION_DRAWABLE_RESOURCE = "sub_content_position_drawable_resource";

    private static final String KEY_NEGATIVE_BTN_TEXT = "negative_btn_text";
    private static final String KEY_NEGATIVE_BTN_TEXT_COLOR = "negative_btn_text_color";
    private static final String KEY_NEGATIVE_BTN_TEXT_COLOR_STATE_LIST = "negative_btn_text_color_state_list";
    private static final String KEY_NEGATIVE_BTN_SIZE = "negative_btn_size";
    private static final String KEY_NEGATIVE_BTN_BACKGROUND_RESOURCE = "negative_btn_background_resource";

    private static final String KEY_POSITIVE_BTN_TEXT = "positive_btn_text";
    private static final String KEY_POSITIVE_BTN_TEXT_COLOR = "positive_btn_text_color";
    private static final String KEY_POSITIVE_BTN_TEXT_COLOR_STATE_LIST = "positive_btn_text_color_state_list";
    private static final String KEY_POSITIVE_BTN_SIZE = "positive_btn_size";
    private static final String KEY_POSITIVE_BTN_BACKGROUND_RESOURCE = "positive_btn_background_resource";

    /**
     * Values stored under KEY_SUB_CONTENT_POSITION_DRAWABLE_RESOURCE; onCreateView puts the
     * sub-content drawable on the left for 1 and on the right for 2, and draws no drawable for any
     * other value.
     */
    private static final int POSITION_DRAWABLE_LEFT = 1;
    private static final int POSITION_DRAWABLE_RIGHT = 2;

    /**
     * Fragment tags for callers to pass to showGeneralDialog; nothing in this class reads them
     * back.
     */
    public static final String TAG_DIALOG_NOT_ENOUGH_COINS = "dialog_not_enough_coins";
    public static final String TAG_DIALOG_USE_JOKER_REMOVE_LETTERS = "dialog_use_joker_remove_letters";
    public static final String TAG_DIALOG_USE_JOKER_PLACE_LETTER = "dialog_use_joker_place_letter";
    public static final String TAG_DIALOG_RATE_STORE = "dialog_rate_store";
    public static final String TAG_DIALOG_SHARE_FB_NO_SPINS_REWARDED = "dialog_share_fb_no_spins_rewarded";
    public static final String TAG_DIALOG_TUTO_CHOOSE_IMAGE = "dialog_tuto_choose_image";

    /**
     * Dialog types chosen by callers; the same number is stored under KEY_DIALOG_TYPE and handed
     * back to the listener on every click, so hosts can tell which popup answered.
     */
    public static final int DIALOG_TYPE_USE_JOKER_PLACE_LETTER = 1;
    public static final int DIALOG_TYPE_USE_JOKER_REMOVE_LETTERS = 2;
    public static final int DIALOG_TYPE_USE_NOT_ENOUGH_COINS = 3;
    public static final int DIALOG_TYPE_TUTO_CHOOSE_IMAGE = 4;
    public static final int DIALOG_TYPE_RATE_STORE = 5;
    public static final int DIALOG_TYPE_SHARE_FB_NO_SPINS_REWARDED = 6;

    /**
     * Held weakly so the dialog does not keep its host alive; it is null until onAttach runs, and
     * its target can be cleared later, which is why every click goes through checkListener.
     */
    private WeakReference<GeneralDialogListener> mGeneralDialogWeakRef;

    /**
     * Copy of the type taken in onCreate so onCancel can pick its analytics event without
     * rereading the arguments.
     */
    private int mDialogType;

    /**
     * The bundle is built now, so any string or integer it needs is resolved from the application
     * context at creation time rather than when the view is drawn.
     */
    public static GeneralDialog newInstance(int dialogType) {
        GeneralDialog generalDialog = new GeneralDialog();
        generalDialog.setArguments(createBundle(dialogType));
        return generalDialog;
    }
    /**
     * Shows the dialog and then logs it; if show throws IllegalStateException, for example when
     * the fragment manager has already saved its state, the stack trace is printed and no
     * analytics event is sent because tagShowDialog comes after show.
     */
    public static void showGeneralDialog(FragmentManager fragmentManager, int type, String tag) {
        try {
            GeneralDialog generalDialog = newInstance(type);
            generalDialog.show(fragmentManager, tag);
            tagShowDialog(type);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a dialog type to the bundle that drives onCreateView; an unknown type gets an empty
     * bundle, so no KEY_DIALOG_TYPE is stored and reading it later yields 0, while every text and
     * button key is absent.
     */
    private static Bundle createBundle(int type){
        // Colors, sizes and drawables are stored as resource ids, not resolved values;
        // onCreateView resolves them against the activity.
        Bundle args = new Bundle();
        switch (type) {
            // Single-button informational popup: no negative button and no sub-content, so both
            // are hidden.
            case DIALOG_TYPE_TUTO_CHOOSE_IMAGE:
                args.putInt(KEY_DIALOG_TYPE, type);
                args.putInt(KEY_BACKGROUND_RESOURCE, R.drawable.bg_dialog_purple);
                args.putInt(KEY_ICON_DIALOG_RESOURCE, R.drawable.ic_choice_popup);

                args.putString(KEY_CONTENT_TEXT, AppController.getInstance().getString(R.string.lbl_popup_choose_tile_content));
                args.putInt(KEY_CONTENT_COLOR, R.color.text_on_color);
                args.putInt(KEY_CONTENT_SIZE, R.dimen.font_18);

                args.putString(KEY_POSITIVE_BTN_TEXT, AppController.getInstance().getString(R.string.lbl_ok));
                args.putInt(KEY_POSITIVE_BTN_BACKGROUND_RESOURCE, R.drawable.btn_transparent_white_selector);
                args.putInt(KEY_POSITIVE_BTN_TEXT_COLOR_STATE_LIST, R.color.btn_text_white_purple_selector);
                args.putInt(KEY_POSITIVE_BTN_SIZE, R.dimen.font_14);

                break;
            // Same shape as the tutorial popup, differing only in background, icon, text and
            // button text colors.
            case DIALOG_TYPE_USE_NOT_ENOUGH_COINS:
                args.putInt(KEY_DIALOG_TYPE, type);
                args.putInt(KEY_BACKGROUND_RESOURCE, R.drawable.bg_dialog_yellow);
                args.putInt(KEY_ICON_DIALOG_RESOURCE, R.drawable.ic_no_coins_popup);

                args.putString(KEY_CONTENT_TEXT, AppController.getInstance().getString(R.string.lbl_popup_no_coins_content));
                args.putInt(KEY_CONTENT_COLOR, R.color.text_on_color);
                args.putInt(KEY_CONTENT_SIZE, R.dimen.font_18);

                args.putString(KEY_POSITIVE_BTN_TEXT, AppController.getInstance().getString(R.string.lbl_ok));
                args.putInt(KEY_POSITIVE_BTN_BACKGROUND_RESOURCE, R.drawable.btn_transparent_white_selector);
                args.putInt(KEY_POSITIVE_BTN_TEXT_COLOR_STATE_LIST, R.color.btn_text_white_yellow_selector);
                args.putInt(KEY_POSITIVE_BTN_SIZE, R.dimen.font_14);

                break;
            // Two-button confirmation that shows the joker's price next to a coin icon on the
            // right.
            case DIALOG_TYPE_USE_JOKER_REMOVE_LETTERS:
                args.putInt(KEY_DIALOG_TYPE, type);
                args.putInt(KEY_BACKGROUND_RESOURCE, R.drawable.bg_dialog_white);
                args.putInt(KEY_ICON_DIALOG_RESOURCE, R.drawable.ic_joker_delete_letter);

                args.putString(KEY_CONTENT_TEXT, AppController.getInstance().getString(R.string.lbl_popup_joker_remove_letters_content));
                args.putInt(KEY_CONTENT_COLOR, R.color.joker);
                args.putInt(KEY_CONTENT_SIZE, R.dimen.font_18);

                // The price is read from an integer resource and formatted as plain digits, so it
                // is the default price, not one computed elsewhere.
                args.putString(KEY_SUB_CONTENT_TEXT, String.format("%d",
                        AppController.getInstance().getResources().getInteger(R.integer.default_price_joker_remove_letter)));
                args.putInt(KEY_SUB_CONTENT_COLOR, R.color.joker);
                args.putInt(KEY_SUB_CONTENT_SIZE, R.dimen.font_17);
                args.putInt(KEY_SUB_CONTENT_DRAWABLE_RESOURCE,
                        R.drawable.ic_counter_coins);
                args.putInt(KEY_SUB_CONTENT_POSITION_DRAWABLE_RESOURCE,
                        POSITION_DRAWABLE_RIGHT);

                args.putString(KEY_NEGATIVE_BTN_TEXT, AppController.getInstance().getString(R.string.lbl_no));
                args.putInt(KEY_NEGATIVE_BTN_BACKGROUND_RESOURCE, R.drawable.btn_transparent_yellow_selector);
                args.putInt(KEY_NEGATIVE_BTN_TEXT_COLOR_STATE_LIST, R.color.btn_text_yellow_white_selector);
                args.putInt(KEY_NEGATIVE_BTN_SIZE, R.dimen.font_14);

                args.putString(KEY_POSITIVE_BTN_TEXT, AppController.getInstance().getString(R.string.lbl_yes));
                args.putInt(KEY_POSITIVE_BTN_BACKGROUND_RESOURCE, R.drawable.btn_yellow_selector);
                args.putInt(KEY_POSITIVE_BTN_TEXT_COLOR_STATE_LIST, R.color.btn_text_white_yellow_selector);
                args.putInt(KEY_POSITIVE_BTN_SIZE, R.dimen.font_14);

                break;
            // Same layout as the remove-letters case, with its own icon, text and default price.
            case DIALOG_TYPE_USE_JOKER_PLACE_LETTER:
                args.putInt(KEY_DIALOG_TYPE, type);
                args.putInt(KEY_BACKGROUND_RESOURCE, R.drawable.bg_dialog_white);
                args.putInt(KEY_ICON_DIALOG_RESOURCE, R.drawable.ic_joker_show_letter_popup);

                args.putString(KEY_CONTENT_TEXT, AppController.getInstance().getString(R.string.lbl_popup_joker_add_letter_content));
                args.putInt(KEY_CONTENT_COLOR, R.color.joker);
                args.putInt(KEY_CONTENT_SIZE, R.dimen.font_18);

                args.putString(KEY_SUB_CONTENT_TEXT, String.format("%d",
                        AppController.getInstance().getResources().getInteger(R.integer.default_price_joker_place_letter)));
                args.putInt(KEY_SUB_CONTENT_COLOR, R.color.joker);
                args.putInt(KEY_SUB_CONTENT_SIZE, R.dimen.font_17);
                args.putInt(KEY_SUB_CONTENT_DRAWABLE_RESOURCE,
                        R.drawable.ic_counter_coins);
                args.putInt(KEY_SUB_CONTENT_POSITION_DRAWABLE_RESOURCE,
                        POSITION_DRAWABLE_RIGHT);

                args.putString(KEY_NEGATIVE_BTN_TEXT, AppController.getInstance().getString(R.string.lbl_no));
                args.putInt(KEY_NEGATIVE_BTN_BACKGROUND_RESOURCE, R.drawable.btn_transparent_yellow_selector);
                args.putInt(KEY_NEGATIVE_BTN_TEXT_COLOR_STATE_LIST, R.color.btn_text_yellow_white_selector);
                args.putInt(KEY_NEGATIVE_BTN_SIZE, R.dimen.font_14);

                args.putString(KEY_POSITIVE_BTN_TEXT, AppController.getInstance().getString(R.string.lbl_yes));
                args.putInt(KEY_POSITIVE_BTN_BACKGROUND_RESOURCE, R.drawable.btn_yellow_selector);
                args.putInt(KEY_POSITIVE_BTN_TEXT_COLOR_STATE_LIST, R.color.btn_text_white_yellow_selector);
                args.putInt(KEY_POSITIVE_BTN_SIZE, R.dimen.font_14);

                break;
            // Rate-the-app popup: it adds a close button and shows the reward with a gift icon on
            // the left; onCreateDialog also treats this type specially.
            case DIALOG_TYPE_RATE_STORE:
                args.putInt(KEY_DIALOG_TYPE, type);
                args.putInt(KEY_BACKGROUND_RESOURCE, R.drawable.bg_dialog_white);
                args.putInt(KEY_ICON_DIALOG_RESOURCE, R.drawable.ic_app_logo_rate_popup);

                args.putBoolean(KEY_DISPLAY_CLOSE_BUTTON, true);

                args.putString(KEY_CONTENT_TEXT, AppController.getInstance().getString(R.string.lbl_popup_rate_us_content));
                args.putInt(KEY_CONTENT_COLOR, R.color.bg_head);
                args.putInt(KEY_CONTENT_SIZE, R.dimen.font_18);

                // The reward count is passed as the format argument of lbl_plus_x_spins, so the
                // string resource must contain a matching placeholder.
                args.putString(KEY_SUB_CONTENT_TEXT,
                        AppController.getInstance().getString(
                                R.string.lbl_plus_x_spins,
                                AppController.getInstance().getResources().getInteger(R.integer.default_reward_rate_store)
                        ));
                args.putInt(KEY_SUB_CONTENT_COLOR, R.color.spins);
                args.putInt(KEY_SUB_CONTENT_SIZE, R.dimen.font_17);
                args.putInt(KEY_SUB_CONTENT_DRAWABLE_RESOURCE,
                        R.drawable.ic_cadeau_fin_niveau);
                args.putInt(KEY_SUB_CONTENT_POSITION_DRAWABLE_RESOURCE,
                        POSITION_DRAWABLE_LEFT);

                args.putString(KEY_NEGATIVE_BTN_TEXT, AppController.getInstance().getString(R.string.btn_later_popup_rate_us));
                args.putInt(KEY_NEGATIVE_BTN_BACKGROUND_RESOURCE, R.drawable.btn_transparent_grey_selector);
                args.putInt(KEY_NEGATIVE_BTN_TEXT_COLOR_STATE_LIST, R.color.btn_text_grey_white_selector);
                args.putInt(KEY_NEGATIVE_BTN_SIZE, R.dimen.font_14);

                args.putString(KEY_POSITIVE_BTN_TEXT, AppController.getInstance().getString(R.string.lbl_yes));
                args.putInt(KEY_POSITIVE_BTN_BACKGROUND_RESOURCE, R.drawable.btn_yellow_selector);
                args.putInt(KEY_POSITIVE_BTN_TEXT_COLOR_STATE_LIST, R.color.btn_text_white_yellow_selector);
                args.putInt(KEY_POSITIVE_BTN_SIZE, R.dimen.font_14);

                // Records the display date while the bundle is being built, so it is saved when
                // newInstance is called even if show later fails in showGeneralDialog.
                PlayerManager.saveDateRateDialogDisplay();
                break;
            // Single-button share popup with a close button; it has no negative button, so
            // onCreateView hides it.
            case DIALOG_TYPE_SHARE_FB_NO_SPINS_REWARDED:
                args.putInt(KEY_DIALOG_TYPE, type);
                args.putInt(KEY_BACKGROUND_RESOURCE, R.drawable.bg_dialog_white);
                args.putInt(KEY_ICON_DIALOG_RESOURCE, R.drawable.ic_popup_connexion_facebook);

                args.putBoolean(KEY_DISPLAY_CLOSE_BUTTON, true);

                args.putString(KEY_CONTENT_TEXT, AppController.getInstance().getString(R.string.FB_popup_ask_share_title));
                args.putInt(KEY_CONTENT_COLOR, R.color.bg_head);
                args.putInt(KEY_CONTENT_SIZE, R.dimen.font_18);

                // The reward count fills the placeholder in reward_text, in the same way as the
                // rate popup.
                args.putString(KEY_SUB_CONTENT_TEXT,
                        AppController.getInstance().getString(
                                R.string.reward_text,
                                AppController.getInstance().getResources().getInteger(R.integer.default_reward_share_no_spins)
                        ));
                args.putInt(KEY_SUB_CONTENT_COLOR, R.color.spins);
                args.putInt(KEY_SUB_CONTENT_SIZE, R.dimen.font_17);
                args.putInt(KEY_SUB_CONTENT_DRAWABLE_RESOURCE,
                        R.drawable.ic_cadeau_fin_niveau);
                args.putInt(KEY_SUB_CONTENT_POSITION_DRAWABLE_RESOURCE,
                        POSITION_DRAWABLE_LEFT);

                args.putString(KEY_POSITIVE_BTN_TEXT, AppController.getInstance().getString(R.string.FB_popup_ask_share_button_share));
                args.putInt(KEY_POSITIVE_BTN_BACKGROUND_RESOURCE, R.drawable.btn_fb_blue_transparent_selector);
                args.putInt(KEY_POSITIVE_BTN_TEXT_COLOR_STATE_LIST, R.color.btn_text_white_fb_blue_selector);
                args.putInt(KEY_POSITIVE_BTN_SIZE, R.dimen.font_14);

                break;
        }
        return args;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The call to super is kept only for its side effects; its returned view is ignored in
        // favour of the inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_general, container, false);

        // Adding 0.5 before the int cast rounds the pixel size to the nearest whole pixel, for
        // example 120.6 becomes 121 rather than 120.
        int minHeight = (int) (
                getResources().getDimension(R.dimen.min_content_general_dialog) + 0.5f);
        view.findViewById(R.id.rl_content_dialog).setMinimumHeight(minHeight);

        // The final local lets the click listeners below read KEY_DIALOG_TYPE when they fire.
        final Bundle args = getArguments();
        // Without arguments there is nothing to show, so the dialog removes itself and returns no
        // view; the state-loss variant avoids an exception if state was already saved.
        if (args == null){
            dismissAllowingStateLoss();
            view = null;
        } else {
            if (args.containsKey(KEY_BACKGROUND_RESOURCE)) {
                view.findViewById(R.id.rl_root_dialog).setBackgroundResource(args.getInt(KEY_BACKGROUND_RESOURCE));
            }
            if (args.containsKey(KEY_ICON_DIALOG_RESOURCE)) {
                ((ImageView) view.findViewById(R.id.iv_icon_dialog)).setImageResource(args.getInt(KEY_ICON_DIALOG_RESOURCE));
            }

            // The close button stays hidden unless the key is present and true; only the rate and
            // share types set it.
            if (args.containsKey(KEY_DISPLAY_CLOSE_BUTTON) &&
                    args.getBoolean(KEY_DISPLAY_CLOSE_BUTTON,false)) {
                ImageButton ibCloseButton= (ImageButton) view.findViewById(R.id.ib_close_dialog);
                ibCloseButton.setVisibility(View.VISIBLE);
                ibCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first and notifying the host second means the host sees the
                        // dialog already going away; if the listener was never set or has been
                        // collected, the dialog still closes but nobody is told.
                        dismissAllowingStateLoss();
                        if (checkListener()) {
                            mGeneralDialogWeakRef.get().onCloseButtonClick(args.getInt(KEY_DIALOG_TYPE));
                        }
                    }
                });
            }

            TextView tvContentDialog = (TextView) view.findViewById(R.id.tv_content_dialog);
            if (args.containsKey(KEY_CONTENT_TEXT)) {
                tvContentDialog.setText(args.getString(KEY_CONTENT_TEXT));
            }
            if (args.containsKey(KEY_CONTENT_COLOR)) {
                // Resolved against the activity so a color id from the bundle turns into an actual
                // color for the current theme and configuration.
                tvContentDialog.setTextColor(ContextCompat.getColor(getActivity(), args.getInt(KEY_CONTENT_COLOR)));
            }
            if (args.containsKey(KEY_CONTENT_SIZE)) {
                // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX;
                // using the default sp unit would scale the value a second time.
                tvContentDialog.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(args.getInt(KEY_CONTENT_SIZE)));
            }

            TextView tvSubContentDialog = (TextView) view.findViewById(R.id.tv_sub_content_dialog);
            // The sub text line is optional; its color, size and drawable are only applied when
            // the text key exists, otherwise the whole view is removed from layout with GONE.
            if (args.containsKey(KEY_SUB_CONTENT_TEXT)) {
                tvSubContentDialog.setText(args.getString(KEY_SUB_CONTENT_TEXT));

                if (args.containsKey(KEY_SUB_CONTENT_COLOR)) {
                    tvSubContentDialog.setTextColor(ContextCompat.getColor(getActivity(), args.getInt(KEY_SUB_CONTENT_COLOR)));
                }
                if (args.containsKey(KEY_SUB_CONTENT_SIZE)) {
                    tvSubContentDialog.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(args.getInt(KEY_SUB_CONTENT_SIZE)));
                }
                // Both the drawable id and its position are needed; the intrinsic bounds variant
                // sizes the icon from the drawable itself, and a 0 in the other slots means no
                // drawable there.
                if (args.containsKey(KEY_SUB_CONTENT_DRAWABLE_RESOURCE)
                        && args.containsKey(KEY_SUB_CONTENT_POSITION_DRAWABLE_RESOURCE)) {
                    if (args.getInt(KEY_SUB_CONTENT_POSITION_DRAWABLE_RESOURCE)
                            == POSITION_DRAWABLE_LEFT) {
                        tvSubContentDialog.setCompoundDrawablesWithIntrinsicBounds(
                                args.getInt(KEY_SUB_CONTENT_DRAWABLE_RESOURCE),
                                0, 0 ,0);
                    } else if (args.getInt(KEY_SUB_CONTENT_POSITION_DRAWABLE_RESOURCE)
                            == POSITION_DRAWABLE_RIGHT) {
                        tvSubContentDialog.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                args.getInt(KEY_SUB_CONTENT_DRAWABLE_RESOURCE),
                                0);
                    }
                }
            } else {
                tvSubContentDialog.setVisibility(View.GONE);
            }

            TextView tvNegativeBtnDialog = (TextView) view.findViewById(R.id.bt_negative);
            // The negative button is shown only when its text key is present; types without it,
            // such as the tutorial and share popups, end up with the positive button alone.
            if (args.containsKey(KEY_NEGATIVE_BTN_TEXT)) {
                // Same rounding as the minimum height above, so buttons keep a common minimum
                // width however short their text is.
                int minWidth = (int) (
                        getResources().getDimension(R.dimen.min_width_button_dialog) + 0.5f);
                tvNegativeBtnDialog.setMinWidth(minWidth);
                tvNegativeBtnDialog.setText(args.getString(KEY_NEGATIVE_BTN_TEXT));

                if (args.containsKey(KEY_NEGATIVE_BTN_BACKGROUND_RESOURCE)) {
                    tvNegativeBtnDialog.setBackgroundResource(args.getInt(KEY_NEGATIVE_BTN_BACKGROUND_RESOURCE));
                }

                // A plain color and a color state list are both supported; when both keys exist
                // the state list wins because it is applied last, and the shown bundles set only
                // the state list.
                if (args.containsKey(KEY_NEGATIVE_BTN_TEXT_COLOR)) {
                    tvNegativeBtnDialog.setTextColor(ContextCompat.getColor(getActivity(), args.getInt(KEY_NEGATIVE_BTN_TEXT_COLOR)));
                }

                if (args.containsKey(KEY_NEGATIVE_BTN_TEXT_COLOR_STATE_LIST)) {
                    tvNegativeBtnDialog.setTextColor(ContextCompat.getColorStateList(getActivity(), args.getInt(KEY_NEGATIVE_BTN_TEXT_COLOR_STATE_LIST)));
                }

                if (args.containsKey(KEY_NEGATIVE_BTN_SIZE)) {
                    tvNegativeBtnDialog.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(args.getInt(KEY_NEGATIVE_BTN_SIZE)));
                }

                // Reports the type stored in the bundle, so an unknown type reports 0 because that
                // key was never written.
                tvNegativeBtnDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        if (checkListener()) {
                            mGeneralDialogWeakRef.get().onNegativeButtonClick(args.getInt(KEY_DIALOG_TYPE));
                        }
                    }
                });
            } else {
                tvNegativeBtnDialog.setVisibility(View.GONE);
            }

            TextView tvPositiveBtnDialog = (TextView) view.findViewById(R.id.bt_positive);
            // Mirrors the negative button; every type built by createBundle sets a positive text,
            // so this button is hidden only for an unknown type.
            if (args.containsKey(KEY_POSITIVE_BTN_TEXT)) {
                int minWidth = (int) (
                        getResources().getDimension(R.dimen.min_width_button_dialog) + 0.5f);
                tvPositiveBtnDialog.setMinWidth(minWidth);
                tvPositiveBtnDialog.setText(args.getString(KEY_POSITIVE_BTN_TEXT));

                if (args.containsKey(KEY_POSITIVE_BTN_BACKGROUND_RESOURCE)) {
                    tvPositiveBtnDialog.setBackgroundResource(args.getInt(KEY_POSITIVE_BTN_BACKGROUND_RESOURCE));
                }

                if (args.containsKey(KEY_POSITIVE_BTN_TEXT_COLOR)) {
                    tvPositiveBtnDialog.setTextColor(ContextCompat.getColor(getActivity(), args.getInt(KEY_POSITIVE_BTN_TEXT_COLOR)));
                }

                if (args.containsKey(KEY_POSITIVE_BTN_TEXT_COLOR_STATE_LIST)) {
                    tvPositiveBtnDialog.setTextColor(ContextCompat.getColorStateList(getActivity(), args.getInt(KEY_POSITIVE_BTN_TEXT_COLOR_STATE_LIST)));
                }

                if (args.containsKey(KEY_POSITIVE_BTN_SIZE)) {
                    tvPositiveBtnDialog.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(args.getInt(KEY_POSITIVE_BTN_SIZE)));
                }

                tvPositiveBtnDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same ordering as the other buttons: dismiss, then notify the host only
                        // if it is still reachable.
                        dismissAllowingStateLoss();
                        if (checkListener()) {
                            mGeneralDialogWeakRef.get().onPositiveButtonClick(args.getInt(KEY_DIALOG_TYPE));
                        }
                    }
                });
            } else {
                tvPositiveBtnDialog.setVisibility(View.GONE);
            }
        }

        // Returns null when there were no arguments, matching the Nullable annotation.
        return view;
    }

    /**
     * True only when onAttach has stored a reference and its target has not been garbage
     * collected.
     */
    private boolean checkListener() {
        return mGeneralDialogWeakRef != null && mGeneralDialogWeakRef.get() != null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the shaped background drawable set in onCreateView
        // show without the platform's default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // For the rate popup, outside touches do not cancel it and every key event except
        // ACTION_DOWN is swallowed, so the back key's release never reaches the dialog and cannot
        // close it; only its buttons and close button do.
        if (getArguments().getInt(KEY_DIALOG_TYPE) == DIALOG_TYPE_RATE_STORE) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Consume every key event other than ACTION_DOWN
                    return event.getAction() != KeyEvent.ACTION_DOWN;
                }
            });
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, for the no-title
        // style and theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        mDialogType = getArguments().getInt(KEY_DIALOG_TYPE);
    }

    /**
     * Only three types send a "shown" analytics event; the joker and tutorial popups send none.
     */
    private static void tagShowDialog(int type) {
        switch (type) {
            case DIALOG_TYPE_USE_NOT_ENOUGH_COINS:
                GAHelper.Shop.tagWarningNoMoreCoins();
                break;
            case DIALOG_TYPE_RATE_STORE:
                GAHelper.Bonus.tagSeeRateAppBonusScreen();
                break;
            case DIALOG_TYPE_SHARE_FB_NO_SPINS_REWARDED:
                GAHelper.Bonus.tagSeeFacebookBonusScreen();
                break;
        }
    }

    /**
     * A host that does not implement GeneralDialogListener fails right away with a clearer message
     * instead of failing later on a click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mGeneralDialogWeakRef = new WeakReference<>((GeneralDialogListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement GeneralDialogListener");
        }
    }

    /**
     * Same check and storage for the Activity overload of onAttach; both assign the same host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mGeneralDialogWeakRef = new WeakReference<>((GeneralDialogListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement GeneralDialogListener");
        }
    }

    /**
     * Sizing is done here because the dialog window exists by then; setting the layout earlier
     * would be overridden when the window is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // Width is 85% of the screen, capped by a dimension, for example a 1080 px screen
            // gives 918 px, and if the cap is 600 px the window is 600 px wide; the cap is rounded
            // in the same way as the other sizes.
            int percentWidth = (int) (width*0.85f);
            if (percentWidth > getResources().getDimension(R.dimen.max_width_general_dialog)) {
                percentWidth = (int) (getResources().getDimension(R.dimen.max_width_general_dialog)
                        + 0.5f);
            }
            // Height follows the content, whose minimum was set in onCreateView.
            getDialog().getWindow().setLayout(percentWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        switch (mDialogType) {
            case DIALOG_TYPE_USE_NOT_ENOUGH_COINS:
                GAHelper.Shop.tagCloseCoinsWarning();
                break;
            case DIALOG_TYPE_RATE_STORE:
                // user cancel -> apply as no
                GAHelper.Bonus.tagActOnRateAppBonusScreen(false);
                break;
            case DIALOG_TYPE_SHARE_FB_NO_SPINS_REWARDED:
                GAHelper.Bonus.tagActOnFacebookBonusScreen(false);
                break;
        }
    }
}
