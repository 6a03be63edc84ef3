/*
 * Drives the store through the running game and checks what gets credited for each billing
 * outcome. In the second and third tests a FakeStore is bound under the billing service intent and
 * supplies prices, a payment intent, owned purchases and consumption. In the first test no store
 * is bound, so the billing client has no service to ask. Purchase answers come in two ways: as an
 * activity result, or through a direct call to the delegate's onProductPurchased. Two
 * MockWebServers take the parts of the purchase server and the exchange-rates server. Each test
 * starts from setUpApp, and tearDown destroys the apps and shuts down both servers.
 */
package com.lanrevio.pixelschallenge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanrevio.pixelschallenge.dialog.SpinsPromoDialog;
import com.lanrevio.pixelschallenge.dialog.StoreDialog;
import com.lanrevio.pixelschallenge.manager.InAppManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.localytics.android.Localytics;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static com.lanrevio.pixelschallenge.StoreTestSupport.choose;
import static com.lanrevio.pixelschallenge.StoreTestSupport.offers;
import static com.lanrevio.pixelschallenge.StoreTestSupport.price;
import static com.lanrevio.pixelschallenge.StoreTestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: the store opens from the game (counters, the out-of-spins promo price); a
 * purchase goes to the anjlab billing client, which answers unpaid here. A paid answer is credited
 * only once the purchase server validates it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Request code under which the second test hands the payment screen's answers back to the
     * activity with callOnActivityResult.
     */
    private static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
    private static final String COINS_2 = InAppManager.INAPP_ID_COINS_TIER_2;
    /**
     * Purchase data in the billing JSON shape for the tier-2 coins pack, with purchaseState 0 and
     * purchaseToken token-1. That token is the one the purchase server must receive and the fake
     * store must see consumed.
     */
    private static final String PURCHASE = "{\"orderId\":\"order-1\",\"packageName\":\"com.lanrevio.pixelschallenge\","
            + "\"productId\":\"" + COINS_2 + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-1\"}";

    /**
     * Shared player singleton. Tests read coins and spins before acting and compare afterwards, so
     * only the change each test causes is asserted.
     */
    private final PlayerManager mPlayer = PlayerManager.getInstance();

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        // Gives each test the same starting app state; the later tests then install their store
        // and servers on top of it.
        AppTestSupport.setUpApp();
    }

    @Test
    public void theStoreOpensFromTheGameAndAnUnpaidPurchaseCreditsNothing() throws Exception {
        // startGame opens the first grid, so the coins counter and the play button are on screen
        // for the clicks below.
        MainActivity activity = StoreTestSupport.startGame();
        int coins = mPlayer.getCoins();
        int spins = mPlayer.getSpins();

        // The coins counter opens the coins tab: the free video first, then the packs at the price
        // shown while the store gives none
        activity.findViewById(R.id.tv_coins_counter).performClick();
        // store() runs pending fragment transactions before looking the dialog up by tag. After
        // dismissal it returns null, which the check after choosing relies on.
        StoreDialog store = store(activity);
        assertEquals(Arrays.asList(InAppManager.INAPP_ID_COINS_TIER_0, InAppManager.INAPP_ID_COINS_TIER_1, COINS_2,
                InAppManager.INAPP_ID_COINS_TIER_3, InAppManager.INAPP_ID_COINS_TIER_4, InAppManager.INAPP_ID_COINS_TIER_5),
                offers(store));
        // By the order just asserted, row 2 is the COINS_2 pack. With no billing service there is
        // no price to show, so the row shows the buy label.
        assertEquals(activity.getString(R.string.lbl_buy_store_dialog), price(store, 2));
        // After switching to the spins tab the same list holds the spins offers, and the sixth of
        // them is the tier-5 pack.
        store.getDialog().findViewById(R.id.bt_store_spins).performClick();
        assertEquals(InAppManager.INAPP_ID_SPINS_TIER_5, offers(store).get(5));

        // A pack chosen: the store closes, the billing client has no store to ask, nothing is credited
        choose(store, 2);
        // Idling the main looper lets the work posted by the click run before the checks.
        shadowOf(getMainLooper()).idle();
        assertNull(store(activity));
        // No activity was started for a result, so no payment screen was launched.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Out of spins, the wheel offers the promo pack; its price buys nothing here either
        mPlayer.debitSpins(spins);
        // With spins brought to zero, tapping play shows SpinsPromoDialog, which is then found by
        // its tag once pending transactions have run.
        activity.findViewById(R.id.ib_play_classic_game).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        SpinsPromoDialog promo = (SpinsPromoDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(SpinsPromoDialog.TAG_PROMO_SPINS_DIALOG);
        TextView promoPrice = (TextView) promo.getDialog().findViewById(R.id.tv_price_spins_promo_inapp);
        assertEquals(activity.getString(R.string.lbl_buy_store_dialog), promoPrice.getText().toString());
        promoPrice.performClick();
        shadowOf(getMainLooper()).idle();

        // Coins are unchanged, spins stay at the zero set above, and no toast was shown for the
        // failed purchase.
        assertEquals(coins, mPlayer.getCoins());
        assertEquals(0, mPlayer.getSpins());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * The test's own store on the device: it gives prices, opens its payment screen and, once a
     * purchase is paid, owns it until it is consumed.
     */
    private static class FakeStore extends IInAppBillingService.Stub {
        /**
         * Tokens passed to consumePurchase, in call order; the third test expects exactly token-1
         * and nothing else.
         */
        final List<String> mConsumedTokens = new ArrayList<>();
        /**
         * Purchase JSON strings that the store reports as owned for the inapp type; a test fills
         * this before starting the game.
         */
        final List<String> mOwned = new ArrayList<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // 0 is the billing API's OK code, so billing is reported as supported for every type.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            // Every requested id gets the same price, 1,99 € or 1990000 micros in EUR. So each row
            // shows that text, and the revenue computed later starts from 1.99 EUR.
            ArrayList<String> details = new ArrayList<>();
            for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"price\":\"1,99 €\","
                        + "\"price_amount_micros\":1990000,\"price_currency_code\":\"EUR\",\"title\":\"t\"}");
            }
            Bundle answer = ok();
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = ok();
            Context context = RuntimeEnvironment.getApplication();
            // The buy intent is a PendingIntent for the action store.pay. When the activity
            // launches it, Robolectric records an intent sender request, which the second test
            // checks for.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent("store.pay"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle answer = ok();
            // Owned purchases are listed only for inapp queries, and a copy is handed out so the
            // caller never holds mOwned itself. The signature list is empty whatever is owned.
            boolean inApp = "inapp".equals(type);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", inApp ? new ArrayList<>(mOwned) : new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Records the token and answers success; nothing is removed from mOwned.
            mConsumedTokens.add(purchaseToken);
            return 0;
        }

        @Override
        public int stub(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String payload) {
            return null;
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extraParams) {
            // Gives the same answer as getBuyIntent; the extra params are ignored.
            return getBuyIntent(apiVersion, packageName, sku, type, payload);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token, Bundle extraParams) {
            return null;
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
            return 0;
        }

        /**
         * Each Bundle answer starts from RESPONSE_CODE 0, the OK code.
         */
        private static Bundle ok() {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            return bundle;
        }
    }

    private static FakeStore installStore() {
        FakeStore store = new FakeStore();
        // Robolectric hands this FakeStore to any bindService call made with the billing bind
        // intent restricted to the com.android.vending package, under the given component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), store);
        return store;
    }

    private static Intent storeAnswer(int responseCode, String purchase) {
        // Builds the result intent of the payment screen from the response code, the purchase data
        // and a constant signature.
        return new Intent().putExtra("RESPONSE_CODE", responseCode)
                .putExtra("INAPP_PURCHASE_DATA", purchase)
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
    }

    @Test
    public void theStorePricesAreShownAndNoAnswerItGivesIsCreditedWithoutTheLicenceKey() throws Exception {
        // The store is installed before the game starts, so it is already there when the billing
        // client binds.
        installStore();
        MainActivity activity = StoreTestSupport.startGame();
        int coins = mPlayer.getCoins();
        // Only the Localytics calls made after this point are searched at the end.
        int calls = Localytics.getCalls().size();

        activity.findViewById(R.id.tv_coins_counter).performClick();
        // Idling lets the prices asked of the fake store reach the list before the row is read.
        shadowOf(getMainLooper()).idle();
        StoreDialog store = store(activity);
        assertEquals("1,99 €", price(store, 2));

        // The pack chosen, the store's payment screen opens
        choose(store, 2);
        // The payment screen was launched as an intent sender request.
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());

        // Cancelled by the player: nothing
        shadowOf(activity).callOnActivityResult(PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_CANCELED, storeAnswer(1, null));
        // Paid, but signed by no key the licence key checks: refused by the billing client
        shadowOf(activity).callOnActivityResult(PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_OK, storeAnswer(0, PURCHASE));
        // Runs the work the two answers posted before the results are checked.
        shadowOf(getMainLooper()).idle();

        // Neither answer left the pack owned in the billing client.
        assertFalse(activity.mInAppDelegate.mBillingProcessor.isPurchased(COINS_2));
        assertEquals(coins, mPlayer.getCoins());
        // The store visit is tagged as ended without a purchase
        assertTrue(Localytics.getCalls().subList(calls, Localytics.getCalls().size()).toString().contains("ConfirmationMessage=no, InAppID=" + COINS_2));
    }

    /**
     * Stands for Play services on the device, which give the advertising id the purchase server
     * checks the device in with.
     */
    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            // Every call returns the id ad-id with limit-ad-tracking off; the third test looks for
            // ad-id in the check-in body.
            return new AdvertisingIdClient.Info("ad-id", false);
        }
    }

    /**
     * Receives the check-in and validation requests. Like the rates server below, it is started
     * only by the third test and shut down after every test.
     */
    private final MockWebServer mPurchaseServer = new MockWebServer();
    private final MockWebServer mRatesServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        AppTestSupport.destroyApps();
        mPurchaseServer.shutdown();
        mRatesServer.shutdown();
    }

    private static void start(MockWebServer server, int urlRes) throws Exception {
        // Only the port is taken from the app's configured base URL, and the server listens on
        // localhost at that port. So the app's own requests reach it without rerouting, provided
        // that URL names the local host.
        server.start(InetAddress.getByName("localhost"),
                Uri.parse(RuntimeEnvironment.getApplication().getString(urlRes)).getPort());
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Test
    @Config(shadows = ShadowAdvertisingIdClient.class)
    public void aPaidAnswerFakedByTheTestIsValidatedCreditedConsumedAndTagged() throws Exception {
        start(mPurchaseServer, R.string.gardenor_api_base_url);
        start(mRatesServer, R.string.fixer_api_base_url);
        FakeStore fakeStore = installStore();
        // The purchase is already owned in the store before the game starts, so the store lists it
        // whenever it is asked for purchases.
        fakeStore.mOwned.add(PURCHASE);
        MainActivity activity = StoreTestSupport.startGame();
        // Prices of the store, cached when the store is opened
        activity.findViewById(R.id.tv_coins_counter).performClick();
        shadowOf(getMainLooper()).idle();
        // The dialog is closed again; the test needed only the prices it cached.
        store(activity).dismiss();
        int coins = mPlayer.getCoins();
        int calls = Localytics.getCalls().size();

        // The server refuses the receipt: the player is told, nothing is credited
        mPurchaseServer.enqueue(json("{\"token\":\"api-token\"}"));
        mPurchaseServer.enqueue(json("{\"result\":{\"status\":1}}"));
        // The billing client's success callback is called directly, with a constant signature.
        activity.mInAppDelegate.onProductPurchased(COINS_2, new TransactionDetails(new PurchaseInfo(PURCHASE, "c2lnbmF0dXJl")));
        // Handling is asynchronous, so waitFor polls until the error toast appears.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_in_app_purchase), ShadowToast.getTextOfLatestToast());
        assertEquals(coins, mPlayer.getCoins());
        // takeRequest returns requests in arrival order, so the check-in comes before the
        // validation.
        RecordedRequest checkIn = mPurchaseServer.takeRequest();
        assertEquals("/check-in", checkIn.getPath());
        assertTrue(checkIn.getBody().readUtf8().contains("\"deviceId\":\"ad-id\""));
        RecordedRequest validate = mPurchaseServer.takeRequest();
        assertEquals("/in-app/validate", validate.getPath());
        // The validation carries the check-in's token as a Bearer header and the purchase token in
        // its body.
        assertEquals("Bearer api-token", validate.getHeader("Authorization"));
        assertTrue(validate.getBody().readUtf8().contains("token-1"));

        // The server validates it: credited once, consumed in the store, its revenue tagged in USD
        mPurchaseServer.enqueue(json("{\"token\":\"api-token\"}"));
        mPurchaseServer.enqueue(json("{\"result\":{\"status\":0}}"));
        // A single rate of 2.0 USD to the euro, asked for because the fake store gives EUR as the
        // price currency.
        mRatesServer.enqueue(json("{\"base\":\"EUR\",\"rates\":{\"USD\":2.0}}"));
        activity.mInAppDelegate.onProductPurchased(COINS_2, new TransactionDetails(new PurchaseInfo(PURCHASE, "c2lnbmF0dXJl")));
        // 1990000 micros is 1.99 EUR; times 2.0 that is 3.98 USD, which is tagged as 398.
        String revenue = "tagEvent(LTVEstimatedInAppRevenue, {InAppId=" + COINS_2 + ", InAppType=Coins}, 398)";
        // Waits for both effects of the validated purchase: the token consumed in the store and
        // the revenue tag.
        AppTestSupport.waitFor(() -> !fakeStore.mConsumedTokens.isEmpty()
                && Localytics.getCalls().subList(calls, Localytics.getCalls().size()).contains(revenue));

        // Credited exactly once, by the tier-2 value, and the counter on screen shows the new
        // total.
        assertEquals(coins + InAppManager.VALUE_COINS_TIER_2, mPlayer.getCoins());
        assertEquals(String.valueOf(mPlayer.getCoins()),
                ((TextView) activity.findViewById(R.id.tv_coins_counter)).getText().toString());
        assertEquals(Arrays.asList("token-1"), fakeStore.mConsumedTokens);
        // A validated purchase also marks the player as paid.
        assertTrue(InAppManager.isPaidUser());
        // 1,99 EUR at 2 USD the euro
        assertEquals("/latest?base=EUR&symbols=USD", mRatesServer.takeRequest().getPath());
    }
}
