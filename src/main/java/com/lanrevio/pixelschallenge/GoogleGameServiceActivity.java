/*
 * Ties a GoogleApiClient to the activity lifecycle: it is built in onCreate, connected at each
 * onStart unless GameSettingsManager records a refusal, and disconnected in onStop. Two flags,
 * mSignInClicked and mResolvingConnectionFailure, decide whether a failed connection opens the
 * resolution screen under RC_SIGN_IN. That result returns through onActivityResult, which hands
 * every other request code to the InAppDelegate. Each connection outcome is posted on the EventBus
 * as GpsConnectionStatusChanged and shown by the subclass through displaySignInButton or
 * dismissSignInButton. Store clicks either play a rewarded video or start a purchase, and the
 * delegate reports progress, finished purchases and new prices back through the observer methods.
 */
package com.lanrevio.pixelschallenge;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.lanrevio.pixelschallenge.callback.ConsumeInAppListener;
import com.lanrevio.pixelschallenge.callback.StoreDialogListener;
import com.lanrevio.pixelschallenge.delegates.InAppDelegate;
import com.lanrevio.pixelschallenge.dialog.SpinsPromoDialog;
import com.lanrevio.pixelschallenge.dialog.StoreDialog;
import com.lanrevio.pixelschallenge.manager.AchievementManager;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.manager.InAppManager;
import com.lanrevio.pixelschallenge.manager.SoundManager;
import com.lanrevio.pixelschallenge.model.Reward;
import com.lanrevio.pixelschallenge.model.RewardType;
import com.lanrevio.pixelschallenge.model.events.GpsConnectionStatusChanged;
import com.lanrevio.pixelschallenge.model.events.RewardEvent;
import com.lanrevio.pixelschallenge.model.ui_model.ProgressUiModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity holding the Google Play Games connection (sign in/out, achievements) and the in-app
 * purchases (store and promo dialogs, purchase callbacks of the InAppDelegate).
 * <p/>
 * The connection is tried at each start unless the player refused it; a sign-in asked by the
 * player resolves the failure with the Play Games screen.
 */
public abstract class GoogleGameServiceActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, StoreDialogListener, InAppDelegate.InAppDelegateObserver,
        ConsumeInAppListener {

    /**
     * Request code of the resolution screen; onActivityResult uses it to tell sign-in results from
     * those it forwards to the in-app delegate, so other request codes must not reuse this value.
     */
    protected static final int RC_SIGN_IN = 9001;

    /**
     * Built in onCreate and used by every Play Games method below; onShareFacebookSuccess passes
     * it to AchievementManager whether it is connected or not.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Constructed with this activity as its observer; it receives onCreate, onDestroy and every
     * activity result other than RC_SIGN_IN.
     */
    protected InAppDelegate mInAppDelegate;
    /**
     * True only between a sign-in asked by the player and its result, so an automatic connection
     * at start never opens the Play Games screen.
     */
    private boolean mSignInClicked;
    /**
     * True while the resolution screen is open; onConnectionFailed ignores failures meanwhile so a
     * second screen is never started, and it is cleared in onActivityResult or when the screen
     * cannot be sent.
     */
    private boolean mResolvingConnectionFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is both the connection callback and the failure listener, so each
        // connect() ends in onConnected or onConnectionFailed below.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        mInAppDelegate = new InAppDelegate(this);
        mInAppDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a refusal the client only connects through signInClicked.
        if (!GameSettingsManager.haveRefuseGpgsConnection()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        // The delegate is released before the activity itself is torn down.
        mInAppDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Both flags are cleared whatever the result, so the next sign-in click can open the
            // screen again.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // The player resolved the problem: connecting again now leads to onConnected, or
                // to onConnectionFailed if it still fails.
                mGoogleApiClient.connect();
            }
            else {
                // The player closed the Play Games screen: no automatic connection until he asks.
                GameSettingsManager.setRefuseGpgsConnection(true);
                displaySignInButton();
                tagOpenApp(false);
            }
        }
        else {
            // Any other request code, such as a purchase flow, belongs to the in-app delegate.
            mInAppDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    //////////////////////////////////////////////////////
    // Google Play Games

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Clearing the refusal lets the next onStart connect automatically.
        GameSettingsManager.setRefuseGpgsConnection(false);
        dismissSignInButton();
        // Achievements earned while signed out are sent now
        AchievementManager.publishAllAchievement(mGoogleApiClient);
        AchievementManager.loyalAchievement(mGoogleApiClient);
        EventBus.getDefault().post(new GpsConnectionStatusChanged(true));
        tagOpenApp(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The client reconnects whatever the suspension cause.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The pending screen's result arrives in onActivityResult, which decides what follows.
        if (mResolvingConnectionFailure) {
            return;
        }
        // Only a player-asked sign-in with a resolvable failure opens the screen; an automatic
        // connection at start falls through to the signed-out handling below.
        if (mSignInClicked && connectionResult.hasResolution()) {
            // The flag is consumed before the screen starts, so a later automatic failure cannot
            // reopen it.
            mSignInClicked = false;
            try {
                mResolvingConnectionFailure = true;
                connectionResult.startResolutionForResult(this, RC_SIGN_IN);
                // Returning skips the signed-out handling while the player is on the screen.
                return;
            }
            catch (IntentSender.SendIntentException e) {
                // The screen could not be started: the flag is reset and the code continues to the
                // signed-out handling.
                mResolvingConnectionFailure = false;
            }
        }
        // Every remaining case leaves the player signed out: the button is shown and listeners are
        // told.
        mSignInClicked = false;
        displaySignInButton();
        EventBus.getDefault().post(new GpsConnectionStatusChanged(false));
        tagOpenApp(false);
    }

    protected void signInClicked() {
        // Set before connect() so a failure of this connection opens the resolution screen.
        mSignInClicked = true;
        GameSettingsManager.setRefuseGpgsConnection(false);
        mGoogleApiClient.connect();
    }

    protected void signOutClicked() {
        mSignInClicked = false;
        // Recording the refusal keeps onStart from reconnecting.
        GameSettingsManager.setRefuseGpgsConnection(true);
        // When not connected only the button and the event below are updated.
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
        displaySignInButton();
        EventBus.getDefault().post(new GpsConnectionStatusChanged(false));
    }

    protected void startAchievementActivity() {
        if (mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_ACHIEVEMENTS);
        }
        else {
            // The achievements screen is not opened after this sign-in succeeds; the player has to
            // ask again.
            signInClicked();
        }
    }

    /**
     * Called after a failed, refused or signed-out connection.
     */
    protected abstract void displaySignInButton();

    protected abstract void dismissSignInButton();

    /**
     * Sharing on Facebook unlocks the "best friend" achievement.
     */
    @Override
    protected void onShareFacebookSuccess(int rewardValue, int shareType) {
        AchievementManager.bestFriendAchievement(mGoogleApiClient);
    }

    //////////////////////////////////////////////////////
    // In-app purchases

    /**
     * @param tab    {@link StoreDialog#TAB_TYPE_SPINS} or {@link StoreDialog#TAB_TYPE_COINS}
     * @param origin shopping context for the analytics
     */
    protected void showStoreDialog(int tab, String origin) {
        StoreDialog.newInstance(tab, origin).show(getSupportFragmentManager(), StoreDialog.TAG_STORE_DIALOG);
        // Prices are refreshed each time a dialog opens; onPricesUpdated finds the dialog by the
        // same tag to show them.
        mInAppDelegate.updatePrices();
    }

    protected void showPromoSpinsDialog() {
        SpinsPromoDialog.newInstance().show(getSupportFragmentManager(), SpinsPromoDialog.TAG_PROMO_SPINS_DIALOG);
        mInAppDelegate.updatePrices();
    }

    /**
     * A free item of the store (tier 0) is paid with a rewarded video, the others are bought.
     */
    @Override
    public void onInAppItemClicked(String productId) {
        // The tier 0 items cost a rewarded video instead of money; the reward amount comes from
        // the InAppManager value map.
        if (InAppManager.INAPP_ID_SPINS_TIER_0.equals(productId)) {
            playRewardVideo(new Reward(RewardType.SPINS, InAppManager.getInAppIdValueMap().get(productId)));
        }
        else if (InAppManager.INAPP_ID_COINS_TIER_0.equals(productId)) {
            playRewardVideo(new Reward(RewardType.COINS, InAppManager.getInAppIdValueMap().get(productId)));
        }
        else {
            // Every other product is bought through the delegate, which reports back in
            // onInAppPurchaseFinished.
            mInAppDelegate.purchase(productId);
        }
    }

    @Override
    public void onInAppProgressChanged(ProgressUiModel progress) {
        if (progress.inProgress) {
            showLoadingView();
        }
        else {
            dismissLoadingView();
        }
    }

    /**
     * Tells the player of the validated purchase: spins or coins according to the product id
     * (InAppManager.consumeInApp credits it).
     */
    @Override
    public void onInAppPurchaseFinished(String productId, int volume) {
        // Any product id without the spins prefix counts as coins; the volume is posted unchanged.
        if (productId.startsWith(InAppManager.PREFIX_INAPP_ID_SPINS)) {
            SoundManager.getInstance().playStoreSpins();
            EventBus.getDefault().post(new RewardEvent(volume, RewardEvent.REWARD_TYPE_SPINS, RewardEvent.REWARD_MOMENT_OTHER));
        }
        else {
            SoundManager.getInstance().playStoreCoins();
            EventBus.getDefault().post(new RewardEvent(volume, RewardEvent.REWARD_TYPE_COINS, RewardEvent.REWARD_MOMENT_OTHER));
        }
    }

    @Override
    public void onPricesUpdated() {
        // Each dialog is updated only when it is present under its tag; the casts rely on these
        // tags belonging to these dialog classes.
        StoreDialog storeDialog = (StoreDialog) getSupportFragmentManager().findFragmentByTag(StoreDialog.TAG_STORE_DIALOG);
        if (storeDialog != null) {
            storeDialog.updatePrice();
        }
        SpinsPromoDialog spinsPromoDialog = (SpinsPromoDialog) getSupportFragmentManager().findFragmentByTag(SpinsPromoDialog.TAG_PROMO_SPINS_DIALOG);
        if (spinsPromoDialog != null) {
            spinsPromoDialog.updatePrice();
        }
    }
}
