/*
 * Runs in-app purchases for a host activity through the anjlab BillingProcessor, and has each
 * completed purchase checked by a remote validation call before it is credited. The host must
 * implement InAppDelegateObserver and forward its onCreate, onActivityResult and onDestroy here;
 * onCreate builds the processor, which then calls back onBillingInitialized, onProductPurchased
 * and onBillingError. A purchase the server reports as STATUS_PURCHASED goes through
 * finalizePurchase: the observer gets the product and its volume, analytics are tagged, and the
 * item is consumed on a background task. Progress is reported to the observer as a true then false
 * ProgressUiModel around the validation call.
 */
package com.lanrevio.pixelschallenge.delegates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.analytics.apps_flyer.AfHelper;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaSubLevelSummaryBuilder;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaStoreBuilder;
import com.lanrevio.pixelschallenge.callback.ConsumeInAppListener;
import com.lanrevio.pixelschallenge.callback.GetInAppPriceListener;
import com.lanrevio.pixelschallenge.manager.InAppManager;
import com.lanrevio.pixelschallenge.model.ExchangeRates;
import com.lanrevio.pixelschallenge.model.inapp.InAppReceiptContainer;
import com.lanrevio.pixelschallenge.model.ui_model.ProgressUiModel;
import com.lanrevio.pixelschallenge.model.gardenor_api.InAppValidateResponse;
import com.lanrevio.pixelschallenge.networking.fixer.FixerApiClient;
import com.lanrevio.pixelschallenge.networking.gardenor_api.GardenorApiClient;
import com.lanrevio.pixelschallenge.task.ConsumeInAppTask;
import com.lanrevio.pixelschallenge.task.GetInAppDetailsTask;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class InAppDelegate implements BillingProcessor.IBillingHandler, GetInAppPriceListener {

    private static final String TAG = "InAppDelegate";

    private final Activity mActivity;
    private final InAppDelegateObserver mObserver;

    public static final int STATUS_PURCHASED = 0;
    public static final int STATUS_CANCELLED = 1;
    public static final int STATUS_REFUNDED = 2;

    public BillingProcessor mBillingProcessor;
    /**
     * Set only by onBillingInitialized; until then getPurchaseListingDetails returns null instead
     * of querying the processor.
     */
    public boolean mReadyToPurchase=false;

    /**
     * Throws IllegalArgumentException unless the activity implements InAppDelegateObserver,
     * because every result is reported to it through mObserver.
     */
    public InAppDelegate(Activity activity) {
        if(!(activity instanceof InAppDelegateObserver)) {
            throw new IllegalArgumentException();
        }

        mActivity = activity;
        mObserver = (InAppDelegateObserver) activity;
    }

    /**
     * purchase and onActivityResult use mBillingProcessor without a null check, so this must run
     * first; getPurchaseListingDetails returns null until it has.
     */
    public void onCreate(Bundle savedInstanceState) {
        mBillingProcessor = new BillingProcessor(mActivity, InAppManager.getGGKey(mActivity), this);
    }

    public void onDestroy() {
        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }
    }

    public void purchase(String inapp) {
        mBillingProcessor.purchase(mActivity, inapp);
    }

    /**
     * Tags analytics for a credited purchase. Example: a product id starting with the spins prefix
     * is tagged in GA as bought spins with purchaseCount and typed Spins; any other id counts as
     * coins. Price and currency come from InAppManager's cache.
     */
    public void tagItemPurchaseComplete(final String productId, final int purchaseCount) {

        LocaSubLevelSummaryBuilder.getInstance().addInAppPurchase(productId);

        if (productId.startsWith("com.lanrevio.pixelschallenge.image.products.spins")) {
            GAHelper.Shop.tagBuyXSpinsConfirmed(purchaseCount);
        } else {
            GAHelper.Shop.tagBuyXCoinsConfirmed(purchaseCount);
        }

        float price = InAppManager.getPriceFromCache(productId);
        String currency = InAppManager.getCurrencyFromCache(productId);
        final String type = productId.contains("spins") ? "Spins" : "Coins";

        // The Localytics event waits for exchange rates for the cached currency and is dropped if
        // that lookup fails, while the AppsFlyer tag below is sent right away with the raw price
        // and currency.
        FixerApiClient.getRatesForCurrency(currency).subscribe(new Consumer<ExchangeRates>() {
            @Override
            public void accept(@NonNull ExchangeRates exchangeRates) throws Exception {
                LocaHelper.tagEventInAppBought(type, productId, exchangeRates, price);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // Do nothing;
            }
        });

        // AppsFlyer tracking
        AfHelper.tagAfInAppPurchase(mActivity, price, type, productId, currency);
    }

    @Override
    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> mProductIdList){
        return (null != mBillingProcessor && mReadyToPurchase) ? mBillingProcessor.getPurchaseListingDetails(mProductIdList) : null;
    }

    @Override
    public void onGetInAppPriceFinished() {
        mObserver.onPricesUpdated();
    }

    /**
     * Hosts must forward their onActivityResult here so the processor can finish a purchase
     * started by purchase().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBillingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onProductPurchased(final String productId, final TransactionDetails transactionDetails) {

        // The receipt sent for validation is the purchase's raw response data plus its signature.
        InAppReceiptContainer container = new InAppReceiptContainer(transactionDetails.purchaseInfo.responseData, transactionDetails.purchaseInfo.signature);

        try {
            // The checked exceptions caught below come from validateInApp while building the
            // request; they are only printed, so no progress change or error toast reaches the
            // user then.
            GardenorApiClient.validateInApp(container, mActivity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<InAppValidateResponse>() {
                        @Override
                        public void accept(@NonNull InAppValidateResponse inAppValidateResponse) throws Exception {
                            // Only STATUS_PURCHASED credits the item; any other status shows the
                            // error toast and records a failed store flow.
                            if (inAppValidateResponse.getResult().getStatus() == STATUS_PURCHASED) {
                                Log.d(TAG, "InApp validated by API");
                                finalizePurchase(productId, transactionDetails);
                                LocaStoreBuilder.onInAppFinished(mActivity, true);
                            } else {
                                inAppValidationFailed();
                                LocaStoreBuilder.onInAppFinished(mActivity, false);

                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            inAppValidationFailed();
                            Log.e(TAG, "Error while validating InApp", throwable);
                            LocaStoreBuilder.onInAppFinished(mActivity, false);
                        }
                    })
                    .flatMap(new Function<InAppValidateResponse, ObservableSource<ProgressUiModel>>() {
                        @Override
                        public ObservableSource<ProgressUiModel> apply(@NonNull InAppValidateResponse inAppValidateResponse) throws Exception {
                            return Observable.fromCallable(new Callable<ProgressUiModel>() {
                                @Override
                                public ProgressUiModel call() throws Exception {
                                    return new ProgressUiModel(false);
                                }
                            });
                        }
                    })
                    .startWith(new ProgressUiModel(true)).subscribe(new Consumer<ProgressUiModel>() {
                @Override
                public void accept(@NonNull ProgressUiModel progressUiModel) throws Exception {
                    mObserver.onInAppProgressChanged(progressUiModel);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    mObserver.onInAppProgressChanged(new ProgressUiModel(false));
                }
            });
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
    }

    public void inAppValidationFailed() {
        Toast.makeText(mActivity, R.string.error_in_app_purchase, Toast.LENGTH_SHORT).show();
        Log.d(TAG, "InApp validation failed");
    }

    /**
     * Notifies the observer before consuming, so the item is credited while the consume task still
     * runs. The listener given to ConsumeInAppTask is null when the activity does not implement
     * ConsumeInAppListener.
     */
    public void finalizePurchase(String productId, TransactionDetails details) {
        int purchaseCount = InAppManager.getVolume(productId);
        mObserver.onInAppPurchaseFinished(productId, purchaseCount);

        // Tracking
        tagItemPurchaseComplete(productId, purchaseCount);

        // Consume item Asynchronously
        InAppManager.consumeInApp(productId);

        ConsumeInAppListener listener = null;
        if (mActivity instanceof ConsumeInAppListener) {
            listener = (ConsumeInAppListener) mActivity;
        }
        ConsumeInAppTask task = new ConsumeInAppTask(listener, mBillingProcessor);
        // The task receives the product id and the purchase's order id.
        task.execute(productId, details.orderId);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int response, Throwable throwable) {
        // Only response 111 is reported to Crashlytics, as an InAppConsumeException; every billing
        // error, that one included, records a failed store flow.
        switch (response) {
            case 111:
                Crashlytics.logException(new InAppConsumeException());
                break;
        }
        LocaStoreBuilder.onInAppFinished(mActivity, false);
    }

    @Override
    public void onBillingInitialized() {
        mReadyToPurchase = true;
    }

    private class InAppConsumeException extends RuntimeException {}


    /**
     * Callbacks the host activity must implement, as the constructor enforces.
     */
    public interface InAppDelegateObserver {
        void onInAppProgressChanged(ProgressUiModel progress);
        void onInAppPurchaseFinished(String productId, int volume);
        void onPricesUpdated();
    }

    /**
     * Starts a GetInAppDetailsTask with this delegate as its GetInAppPriceListener, the interface
     * behind getPurchaseListingDetails and onGetInAppPriceFinished, which forwards to the
     * observer's onPricesUpdated.
     */
    public void updatePrices() {
        new GetInAppDetailsTask(this).execute();
    }
}
