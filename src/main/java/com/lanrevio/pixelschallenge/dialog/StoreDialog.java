/*
 * Shows a store dialog listing spin or coin purchase tiers under two tabs, and passes the product
 * id of a tapped row to the host that opened it. The starting tab and an origin string travel in
 * the fragment arguments, and onCreateView reads them to wire the header, tab buttons, close
 * button and list. setInAppArrayList refills one list that the adapter wraps, and setUI restyles
 * the header and buttons to match. The host context must implement StoreDialogListener, and
 * onAttach keeps it as a weak reference. Analytics events are sent on display, tab switch, item
 * tap, close, cancel and dismiss, and onStart sizes the window.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanrevio.pixelschallenge.BaseActivity;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.adapter.InAppAdapter;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaStoreBuilder;
import com.lanrevio.pixelschallenge.callback.StoreDialogListener;
import com.lanrevio.pixelschallenge.manager.InAppManager;
import com.lanrevio.pixelschallenge.manager.SoundManager;
import com.lanrevio.pixelschallenge.model.inapp.CoinsInAppItem;
import com.lanrevio.pixelschallenge.model.inapp.FreeInAppCoins;
import com.lanrevio.pixelschallenge.model.inapp.FreeInAppSpin;
import com.lanrevio.pixelschallenge.model.inapp.InAppItem;
import com.lanrevio.pixelschallenge.model.inapp.SpinsInAppItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Store Dialog
 */
public class StoreDialog extends ImmersiveDialog {

    /**
     * Tab ids used by newInstance, setUI and setInAppArrayList. Any other value leaves the header
     * and buttons unstyled and the list empty.
     */
    public static final int TAB_TYPE_SPINS          = 1;
    public static final int TAB_TYPE_COINS          = 2;

    public static final int ORIGIN_GAMING           = 1;
    public static final int ORIGIN_SETTINGS         = 2;

    /**
     * Keys of the argument bundle written in newInstance and read in onCreateView.
     */
    private static final String KEY_TAB_TYPE        = "tab_type";
    private static final String KEY_ORIGIN          = "origin";

    public static final String TAG_STORE_DIALOG     = "dialog_store";

    /**
     * A weak reference does not keep the host alive after it goes away. It is set in onAttach and
     * checked through checkListener before each use.
     */
    private WeakReference<StoreDialogListener>  mStoreDialogListenerWeakRef;

    /**
     * Same list instance the adapter wraps, so it is changed in place and never reassigned. A new
     * list would not reach the adapter.
     */
    private ArrayList<InAppItem>                mInAppArrayList;
    private InAppAdapter                        mInAppAdapter;

    private Button                              mSpinsButton;
    private Button                              mCoinsButton;

    /**
     * Row from the most recent list tap, stored before the listener is called.
     */
    private InAppItem                           mLastAttemptedInAppItem;

    private View                                mHeaderView;

    /**
     * Origin string from the arguments, sent with the display event and to the store builder.
     */
    private String                              mShoppingContext;


    /************************************************************************/
    /*  Constructor                                                         */
    /************************************************************************/


    /**
     * Instantiate new StoreDialog
     *
     * @param tabToOpen tab to open at startup: {@link #TAB_TYPE_SPINS} or {@link #TAB_TYPE_COINS}
     * @return the StoreDialog
     */
    public static StoreDialog newInstance(int tabToOpen, String originOfOpening) {
        // Tab and origin go in the arguments rather than constructor fields because arguments
        // survive the fragment being recreated.
        StoreDialog dialog = new StoreDialog();

        Bundle bundle = new Bundle(1);
        bundle.putInt(KEY_TAB_TYPE, tabToOpen);
        bundle.putString(KEY_ORIGIN, originOfOpening);

        dialog.setArguments(bundle);
        return dialog;
    }

    /************************************************************************/
    /*  Life                                                                */
    /************************************************************************/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_store, container, false);

        Bundle args = getArguments();

        // Without arguments there is no tab to show, so the dialog closes itself and returns no
        // view.
        if (args == null) {
            dismissAllowingStateLoss();
            return null;
        }

        // Header
        mHeaderView = view.findViewById(R.id.rl_header_store);

        // Bouton spins
        mSpinsButton = (Button) view.findViewById(R.id.bt_store_spins);

        // Bouton coins
        mCoinsButton = (Button) view.findViewById(R.id.bt_store_coins);

        /* Ajout d'une largeur minimum selon design. Peu importe la dimension du texte Spins/Coins il
        *  prend toute la place disponible */
        mSpinsButton.setMinWidth((int)(getResources().getDimension(R.dimen.min_width_size_header_button_store_dialog) + 0.5f));
        // getDimension gives float pixels, and adding 0.5 before the int cast rounds to the
        // nearest pixel, e.g. 95.6 becomes 96.
        mCoinsButton.setMinWidth((int)(getResources().getDimension(R.dimen.min_width_size_header_button_store_dialog) + 0.5f));

        // Must come after the header and both buttons are found, since setUI uses all three.
        setUI(args.getInt(KEY_TAB_TYPE));

        mShoppingContext = getArguments().getString(KEY_ORIGIN);

        // Any value other than the coins tab, including an invalid one, is tagged as a spins
        // display.
        if (args.getInt(KEY_TAB_TYPE) == TAB_TYPE_COINS) {
            GAHelper.Shop.tagDisplayCoinsShopping(mShoppingContext);
        } else {
            GAHelper.Shop.tagDisplaySpinsShopping(mShoppingContext);
        }

        // Switching refills the list first and then restyles. Tapping the current tab still
        // rebuilds the list and sends the switch event.
        mSpinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance().playStoreSpins();
                setInAppArrayList(TAB_TYPE_SPINS);
                setUI(TAB_TYPE_SPINS);

                GAHelper.Shop.tagSwitchToSpinsShopping();
                LocaStoreBuilder.fromStore(getContext()).setShopType(TAB_TYPE_SPINS);
            }
        });

        mCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance().playStoreCoins();
                setInAppArrayList(TAB_TYPE_COINS);
                setUI(TAB_TYPE_COINS);

                GAHelper.Shop.tagSwitchToCoinsShopping();
                LocaStoreBuilder.fromStore(getContext()).setShopType(TAB_TYPE_COINS);
            }
        });

        // Dismiss button
        view.findViewById(R.id.ib_close_store_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing in code does not call onCancel, so the dismiss event is tagged here.
                // onDismiss still runs and ends the store session.
                dismissAllowingStateLoss();
                GAHelper.Shop.tagDismissShop();
            }
        });

        // InApp listView
        mInAppArrayList = new ArrayList<>();

        // The adapter starts on the empty list, and rows are added later at setInAppArrayList
        // below. That call needs the adapter to exist, because it calls notifyDataSetChanged.
        mInAppAdapter = new InAppAdapter(getActivity(), R.layout.item_inapp, mInAppArrayList);

        ListView listView = (ListView) view.findViewById(R.id.lv_content_store);
        listView.setAdapter(mInAppAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SoundManager.getInstance().playClic();
                // position indexes mInAppArrayList directly because the adapter shows that same
                // list with no extra rows.
                mLastAttemptedInAppItem = mInAppArrayList.get(position);
                LocaStoreBuilder.fromStore(getContext()).setInAppId(mLastAttemptedInAppItem.getProductId());
                if (checkListener()) {
                    // Only the product id goes to the host. The dialog then closes whether or not
                    // a listener was present.
                    mStoreDialogListenerWeakRef.get().onInAppItemClicked(mInAppArrayList.get(position).getProductId());
                }
                StoreDialog.this.dismiss();
            }
        });

        setInAppArrayList(getArguments().getInt(KEY_TAB_TYPE));

        // Records the shop type once at opening. The tab button handlers update it on each switch.
        LocaStoreBuilder.fromStore(getContext())
                .setStoreOrigin(mShoppingContext)
                .setShopType(args.getInt(KEY_TAB_TYPE));

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way the dialog closes (close button, item tap, cancel) and ends the store
        // tracking session.
        LocaStoreBuilder.fromStore(getContext()).exitStore(getContext());
    }



    /************************************************************************/
    /*  UI                                                                  */
    /************************************************************************/

    /**
     * Update colors and borders of SPINS & COINS button and the header background color according to the tab type
     *
     * @param tab tab to show
     */
    private void setUI(int tab) {

        // The chosen tab gets a solid white background with a fixed text color. The other tab gets
        // a transparent selector and a color state list, so it reacts to presses. The header turns
        // green for spins and yellow for coins.
        if (tab == TAB_TYPE_SPINS) {

            mHeaderView.setBackgroundResource(R.drawable.bg_dialog_green);

            mSpinsButton.setBackgroundResource(R.drawable.btn_white);
            mSpinsButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.spins));

            mCoinsButton.setBackgroundResource(R.drawable.btn_transparent_white_selector);
            mCoinsButton.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.btn_text_white_green_selector));

        } else if (tab == TAB_TYPE_COINS) {

            mHeaderView.setBackgroundResource(R.drawable.bg_dialog_yellow);

            mCoinsButton.setBackgroundResource(R.drawable.btn_white);
            mCoinsButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.joker));

            mSpinsButton.setBackgroundResource(R.drawable.btn_transparent_white_selector);
            mSpinsButton.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.btn_text_white_yellow_selector));
        }

    }

    /**
     * Update the content of the current ListView
     *
     * @param tab tab to show
     */
    private void setInAppArrayList(int tab) {

        // Clearing first makes a tab switch replace the rows instead of adding to them.
        mInAppArrayList.clear();

        if (tab == TAB_TYPE_SPINS) {
            // Free spins
            if (getActivity() instanceof BaseActivity) {
                // The free video row is added only when the host is a BaseActivity reporting a
                // reward video. With it the spins tab has six rows (positions 0 to 5), without it
                // five, so a position refers to a different tier in each case.
                if (((BaseActivity) getActivity()).haveRewardVideoAvailable()){
                    mInAppArrayList.add(new FreeInAppSpin(InAppManager.INAPP_ID_SPINS_TIER_0, 4, R.drawable.ic_spins_free, getString(R.string.watch_video)));
                }
            }
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_1, 50, R.drawable.ic_spins_1));
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_2, 200, R.drawable.ic_spins_2));
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_3, 400, R.drawable.ic_spins_3));
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_4, 900, R.drawable.ic_spins_4));
            // Only the top tier gets the extra best-value label.
            mInAppArrayList.add(new SpinsInAppItem(InAppManager.INAPP_ID_SPINS_TIER_5, 2000, R.drawable.ic_spins_5, getString(R.string.lbl_best_value_store_dialog)));

        } else if (tab == TAB_TYPE_COINS) {

            // Free coins
            if (getActivity() instanceof BaseActivity) {
                if (((BaseActivity) getActivity()).haveRewardVideoAvailable()){
                    mInAppArrayList.add(new FreeInAppCoins(InAppManager.INAPP_ID_COINS_TIER_0, 50, R.drawable.pieces_2, getString(R.string.watch_video)));
                }
            }
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_1, 350, R.drawable.ic_coins_1));
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_2, 750, R.drawable.ic_coins_2));
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_3, 2000, R.drawable.ic_coins_3));
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_4, 4500, R.drawable.ic_coins_4));
            mInAppArrayList.add(new CoinsInAppItem(InAppManager.INAPP_ID_COINS_TIER_5, 15000, R.drawable.ic_coins_5, getString(R.string.lbl_best_value_store_dialog)));

        }

        // Without this call the ListView would keep drawing the old rows.
        mInAppAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the current rows without changing which items are listed. The null check covers
     * calls made before onCreateView built the adapter, or after it returned early on missing
     * arguments.
     */
    public void updatePrice() {
        if (mInAppAdapter != null) {
            mInAppAdapter.notifyDataSetChanged();
        }
    }




    /************************************************************************/
    /*  Helpers                                                             */
    /************************************************************************/

    /**
     * Check if we have a StoreDialogListener
     * @return true if exists, false otherwise
     */
    private boolean checkListener() {
        // True only when a host was attached and the weak reference has not been cleared.
        return mStoreDialogListenerWeakRef != null && mStoreDialogListenerWeakRef.get() != null;
    }


    /************************************************************************/
    /*  Communication                                                       */
    /************************************************************************/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails at attach time with an explicit
            // message. The support Fragment's onAttach(Context) also calls onAttach(Activity) when
            // hosted by an Activity, so the reference is set twice to the same host.
            mStoreDialogListenerWeakRef = new WeakReference<>((StoreDialogListener)context);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement StoreDialogListener");
        }
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Same cast and error as the Context overload.
            mStoreDialogListenerWeakRef = new WeakReference<>((StoreDialogListener)activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement StoreDialogListener");
        }
    }

    /************************************************************************/
    /*  Lifecycle                                                                */
    /************************************************************************/

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own drawables show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the window, or the title bar
        // stays.
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing runs only when a Dialog exists.
        if (getDialog() != null) {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int width = displaymetrics.widthPixels;

            // Width is 85% of the screen, e.g. 1080 px gives 918 px. If that exceeds the max
            // dimension, it is replaced by the max rounded to the nearest pixel.
            width = (int)(width * 0.85f); // set the width

            if (width > getResources().getDimension(R.dimen.max_width_general_dialog)) {
                width = (int) (getResources().getDimension(R.dimen.max_width_general_dialog) + 0.5f);
            }

            // Height wraps the content, so the list's row count sets how tall the dialog is.
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or an outside tap is tagged the same as the close button. onDismiss then
        // ends the session.
        GAHelper.Shop.tagDismissShop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
