/*
 * Promotional dialog for the spins in-app product, built on ImmersiveDialog so it gets the same
 * window handling and pop sounds. It shows the product's reward value and cached price. Price taps
 * and closing are forwarded to a host listener held weakly, and closing by button or by cancel is
 * logged to analytics. The host can call updatePrice to refresh the shown price from the cache.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.callback.SpinsPromoListener;
import com.lanrevio.pixelschallenge.manager.InAppManager;

import java.lang.ref.WeakReference;

public class SpinsPromoDialog extends ImmersiveDialog {
    public static final String TAG_PROMO_SPINS_DIALOG = "dialog_promo_spins";

    private WeakReference<SpinsPromoListener> mSpinsPromoListenerWeakRef;
    private TextView mPricePromoSpinsInAppTextView;

    public static SpinsPromoDialog newInstance() {
        SpinsPromoDialog spinsPromoDialog = new SpinsPromoDialog();
        return spinsPromoDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called for its side effects: ImmersiveDialog sets up the window and plays the pop-up
        // sound, and its returned view is replaced by this layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View inflateView = inflater.inflate(R.layout.dialog_spins_promo, container, false);

        String productId = InAppManager.INAPP_ID_SPINS_PROMO;

        TextView valuePromoTextView = (TextView) inflateView.findViewById(R.id.tv_value_promo_product);
        // The reward text is formatted with the value mapped to the promo product id in
        // InAppManager.
        valuePromoTextView.setText(getString(R.string.reward_text, InAppManager.getInAppIdValueMap().get(productId)));

        mPricePromoSpinsInAppTextView = (TextView) inflateView.findViewById(R.id.tv_price_spins_promo_inapp);
        // The price comes from the cache; updatePrice reads the same cache again later.
        mPricePromoSpinsInAppTextView.setText(InAppManager.getPriceTextFromCache(productId));
        mPricePromoSpinsInAppTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only notifies the host when a listener is reachable; the dialog itself
                // starts nothing.
                if (checkListener()) {
                    mSpinsPromoListenerWeakRef.get().onClickOnPricePromoDialog();
                }
            }
        });

        String explanationText = getString(R.string.promo_explanation, 50);
        ((TextView) inflateView.findViewById(R.id.tv_explanation)).setText(explanationText);

        inflateView.findViewById(R.id.ib_close_store_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses, logs the close event, and then notifies the host if the host is still
                // reachable.
                dismissAllowingStateLoss();
                GAHelper.Shop.tagCloseSpinsWarning();
                if (checkListener())
                    mSpinsPromoListenerWeakRef.get().onCloseSpinsPromoDialog();
            }
        });

        return inflateView;
    }





    /**
     * Does nothing until onCreateView has created the price view; after that it rereads the cached
     * price for the promo product.
     */
    public void updatePrice() {
        if (mPricePromoSpinsInAppTextView != null) {
            mPricePromoSpinsInAppTextView.setText(InAppManager.getPriceTextFromCache(InAppManager.INAPP_ID_SPINS_PROMO));
        }
    }

    /**
     * True only while a listener was attached and its referent has not been cleared.
     */
    private boolean checkListener() {
        return mSpinsPromoListenerWeakRef != null && mSpinsPromoListenerWeakRef.get() != null;
    }

    /**
     * Both onAttach overloads cast the host to SpinsPromoListener; a host without it fails
     * attachment with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mSpinsPromoListenerWeakRef = new WeakReference<>((SpinsPromoListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement SpinsPromoListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mSpinsPromoListenerWeakRef = new WeakReference<>((SpinsPromoListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("context must implement SpinsPromoListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int widthScreen = displaymetrics.widthPixels;
            // Width is 85% of the screen width, capped at max_width_general_dialog, the same rule
            // as the language dialog.
            int dialogWidth = (int) (widthScreen * 0.85f);
            if (dialogWidth > getResources().getDimension(R.dimen.max_width_general_dialog)) {
                dialogWidth = (int) (getResources().getDimension(R.dimen.max_width_general_dialog) + 0.5f);
            }
            getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Cancelling by back press or outside tap logs the same event as the close button, so both
     * exits are recorded; the pop-out sound comes from the inherited onDismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        GAHelper.Shop.tagCloseSpinsWarning();
    }
}
