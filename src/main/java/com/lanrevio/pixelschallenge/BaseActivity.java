/*
 * Serves as the parent of the game's screens and gives each subclass shared handling of lifecycle,
 * connectivity, ads, locale, immersive display and social sharing. onCreate registers a
 * connectivity receiver whose changes are reposted on the default EventBus, and onDestroy
 * unregisters it, so those two steps must stay paired. Lifecycle callbacks reach the rewarded
 * video delegate only after initAllVideoProviders has created it; until then reward videos report
 * unavailable and playback does nothing. Facebook and Twitter results return through
 * onActivityResult and end in the abstract onShareFacebookSuccess and onShareTwitterSuccess hooks.
 * Home interstitial requests are deduplicated by two flags that an inner listener sets and clears.
 */
package com.lanrevio.pixelschallenge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.lanrevio.pixelschallenge.ads.rewarded_videos.BaseRewardedVideoDelegate;
import com.lanrevio.pixelschallenge.ads.rewarded_videos.RewardedVideosMediationDelegate;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.callback.TagsListener;
import com.lanrevio.pixelschallenge.common.tag.TagsManager;
import com.lanrevio.pixelschallenge.delegates.advertising.BaseInterstitialDelegate;
import com.lanrevio.pixelschallenge.delegates.advertising.BaseNativeDelegate;
import com.lanrevio.pixelschallenge.delegates.advertising.EasyInterstitialListenerAdapter;
import com.lanrevio.pixelschallenge.delegates.advertising.HomeInterstitialDelegate;
import com.lanrevio.pixelschallenge.delegates.advertising.LevelNativeAdDelegate;
import com.lanrevio.pixelschallenge.dialog.CrossPromoDialog;
import com.lanrevio.pixelschallenge.manager.AdmobConversionManager;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.model.Locale;
import com.lanrevio.pixelschallenge.model.Reward;
import com.lanrevio.pixelschallenge.model.events.ConnectivityChangedEvent;
import com.lanrevio.pixelschallenge.utils.AppTrackerActivity;
import com.lanrevio.pixelschallenge.utils.AppUtils;
import com.lanrevio.pixelschallenge.utils.ConnectivityUtil;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.gardenor.analytics.TagManager;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;
import com.gardenor.util.network.ConnectivityReceiver;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives tag download outcomes through TagsListener and network changes through the connectivity
 * receiver registered in onCreate.
 */
public abstract class BaseActivity extends AppTrackerActivity implements TagsListener,
        ConnectivityReceiver.OnConnectivityChangeListener {
    private static final String TAG = "BaseActivity";
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the returning screen
     * apart by these values, so they must stay distinct.
     */
    protected static final int RC_GOOGLE_PLAY = 4;
    protected static final int RC_ACHIEVEMENTS = 5001;
    protected static final int RC_DEBUG_ACTIVITY = 1;
    protected static final int RC_TWITTER = 941;
    /**
     * Share kinds carried unchanged from the share calls to the success hooks, so subclasses can
     * grant the matching reward.
     */
    public static final int SHARE_TYPE_LEVEL_COMPLETED = 1;
    public static final int SHARE_TYPE_NO_SPINS = 2;
    protected TagsManager mTagsManager;
    /**
     * Makes tagOpenApp report at most once per activity instance.
     */
    protected boolean mIsOpenTagAlreadySent;
    /**
     * When true, the next initHomeInterstitial call clears it and requests the home interstitial
     * at once.
     */
    protected boolean displayInterstitialAfterLoaded = false;
    protected boolean mInterstitialShowing;
    private ConnectivityReceiver mConnectivityReceiver;
    private ShareDialog mShareDialog;
    private CallbackManager mCallbackManager;
    private ProgressDialog mProgressDialog;
    /**
     * Remembered when the tweet composer is launched and read back when its result arrives; a
     * second share before that result overwrites the first values.
     */
    private int mTwitterRewardValue;
    private int mTwitterShareType;
    private InterstitialAd mHomeInterstitialAd;
    private AdChoicesView mAdChoicesView;
    private InterstitialAd mLevelInterstitialAd;
    private BaseInterstitialDelegate mHomeInterstitialDelegate;
    private boolean mInterstitialRequested;
    private BaseRewardedVideoDelegate mRewardedVideosDelegate;
    private BaseNativeDelegate mLevelNativeAdDelegate;
    private AdLoader mAdmobNativeAd;
    private NativeAd mFbNativeAd;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdmobConversionManager.reportInstall();
        mTagsManager = new TagsManager(this);
        // Applied at creation and again in onWindowFocusChanged each time focus returns, since
        // losing focus can bring the system bars back.
        setImmersiveMode();
        // onDestroy unregisters this receiver, and unregisterReceiver throws for a receiver that
        // was never registered, so this step must run before any destroy.
        initConnectivityReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRewardedVideosDelegate != null) {
            mRewardedVideosDelegate.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRewardedVideosDelegate != null) {
            mRewardedVideosDelegate.onResume(this);
        }
        // Runs on every resume so a game language chosen on another screen applies when the user
        // comes back.
        setLocaleConfiguration();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRewardedVideosDelegate != null) {
            mRewardedVideosDelegate.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRewardedVideosDelegate != null) {
            mRewardedVideosDelegate.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a visible progress dialog before the window goes away; a dialog still shown at
        // that point would leak its window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        if (mRewardedVideosDelegate != null) {
            mRewardedVideosDelegate.onDestroy(this);
        }
        unregisterReceiver(mConnectivityReceiver);
        super.onDestroy();
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onBackPressed() {
        // The delegate returns true when it has handled the press itself; only otherwise does the
        // default back behaviour run.
        if (mRewardedVideosDelegate == null || !mRewardedVideosDelegate.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until initFacebookShare runs; once set, it receives every result so the Facebook
        // login and share callbacks can fire.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Every result is passed on; the Twitter handler ignores any request code other than
        // RC_TWITTER.
        onTwitterActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setImmersiveMode();
        }
    }

    private void initConnectivityReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(mConnectivityReceiver, filter);
        mConnectivityReceiver.addOnConnectivityChangeListener(this);
    }

    @Override
    public void onConnectivityChange(final ConnectivityReceiver.NetworkInfo currentNetwork) {
        if (ConnectivityUtil.isCurrentNetworkSufficient(currentNetwork)) {
            if (mRewardedVideosDelegate != null) {
            }
        }
        // Posted whether or not the network is sufficient, so subscribers see every change.
        EventBus.getDefault().post(new ConnectivityChangedEvent(currentNetwork));
    }

    /**
     * Shows the texts in the game language, once one is chosen.
     */
    public void setLocaleConfiguration() {
        Locale gameLocale = GameSettingsManager.getGameLocale();
        if (gameLocale != null) {
            // An iso of "fr_CA" splits into two parts and gives Locale("fr", "CA"); "fr" gives
            // Locale("fr"); any other number of parts keeps only the first.
            String[] iso = gameLocale.getIso().split("_");
            Configuration configuration = getResources().getConfiguration();
            configuration.locale = iso.length == 2 ? new java.util.Locale(iso[0], iso[1]) : new java.util.Locale(iso[0]);
            // Only strings read after this point follow the new language; views already inflated
            // keep their text.
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    @SuppressLint("InlinedApi")
    @TargetApi(19)
    public void setImmersiveMode() {
        // The layout flags keep content sized as if the bars were hidden, so showing or hiding
        // them later does not resize the layout.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // Each hide flag is OR-ed in only when the running SDK level passes its check; on older
        // devices the layout flags alone are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= 18) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @SuppressLint("InlinedApi")
    @TargetApi(19)
    public void showNavigationElements() {
        // Keeps the same layout flags but drops the hide flags, so the bars reappear while content
        // stays laid out full screen.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    protected void showLoadingView(String title, boolean cancelable) {
        // The dialog is built once and reused; later calls only change its message and whether the
        // user can cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
        }

        // A null title falls back to the R.string.ntf_wait text.
        if (title == null) {
            title = getString(R.string.ntf_wait);
        }

        mProgressDialog.setMessage(title);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    protected void showLoadingView() {
        showLoadingView(null, false);
    }

    protected void showLoadingView(String title) {
        showLoadingView(title, false);
    }

    protected void dismissLoadingView() {
        // Dismissing can throw IllegalStateException; it is printed and ignored, so callers need
        // no guard of their own.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onEnterApp() {
        // Tags are downloaded only when the parent accepts the app entry and this is not the first
        // launch; any other case returns false.
        if (super.onEnterApp() && !GameSettingsManager.isFirstLaunch()) {
            mTagsManager.downloadTagsIfNecessary();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty by default; subclasses override these to react to the outcome of
     * downloadTagsIfNecessary.
     */
    @Override
    public void onSuccessTagsDownload() {

    }

    @Override
    public void onErrorTagsDownload() {

    }

    protected void initHomeInterstitial() {
        // Built lazily with the same arguments as in displayHomeInterstitialAd, so either method
        // may run first.
        if (mHomeInterstitialDelegate == null) {
            mHomeInterstitialDelegate = new HomeInterstitialDelegate(this, new HomeInterstitialListener(),
                    findViewById(R.id.interstitial_container));
        }
        if (displayInterstitialAfterLoaded) {
            displayInterstitialAfterLoaded = false;
            displayHomeInterstitialAd();
        }
    }

    protected void displayHomeInterstitialAd() {
        // While an interstitial is marked showing, the call does nothing.
        if (!mInterstitialShowing) {
            if (mHomeInterstitialDelegate == null) {
                mHomeInterstitialDelegate = new HomeInterstitialDelegate(this, new HomeInterstitialListener(),
                        findViewById(R.id.interstitial_container));
            }
            // Blocks a second load until the listener clears the flag on failure, dismissal or no
            // ad; a successful load leaves it set.
            if (!mInterstitialRequested) {
                mHomeInterstitialDelegate.loadInterstitial();
                mInterstitialRequested = true;
            }
        }
    }

    protected EasyInterstitialListener getLevelInterstitialListener() {
        // Returns a fresh adapter with no overrides, so nothing reacts to level interstitial
        // events unless a subclass overrides this method.
        return new EasyInterstitialListenerAdapter() {
        };
    }

    protected void tagShowInterstitial() {
        // Called from the home listener when an interstitial loads, tagging a screen named
        // "Interstitial".
        TagManager.ga().screen("Interstitial").tag();
    }

    protected void prepareMediationNativeAd(final ViewGroup parent) {

        // The delegate is made once, and its listener keeps the parent from that first call;
        // parents passed in later calls are not used.
        if (mLevelNativeAdDelegate == null) {
            mLevelNativeAdDelegate = new LevelNativeAdDelegate(this, new LevelNativeAdListener(parent));
        }
    }

    private void displayMediationNativeAd(ViewGroup parent, Object ad) {
        // Empties the container first so it never holds more than one ad view; for an ad that is
        // not a NativeAppInstallAd the container ends up empty.
        parent.removeAllViews();
        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                .inflate(R.layout.native_app_install_ad, null);
        if (ad instanceof NativeAppInstallAd) {
            NativeAppInstallAd installAd = (NativeAppInstallAd) ad;

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
            ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());
            ((Button) adView.getCallToActionView()).setText(installAd.getCallToAction());
            // Icon and star rating are optional in the ad, so each is set only when present;
            // otherwise the layout's defaults remain.
            if (installAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        installAd.getIcon().getDrawable());
            }
            if (installAd.getStarRating() != null) {
                ((RatingBar) adView.getStarRatingView()).setRating(installAd.getStarRating().floatValue());
            }

            // Binds the ad object to the filled view before that view is added to the container.
            adView.setNativeAd(installAd);
            parent.addView(adView);
        }
    }

    protected void displayCrossPromo() {
        CrossPromoDialog.showCrossPromoDialog(getFragmentManager());
    }

    protected void initAllVideoProviders() {
        // Replaces any earlier delegate; lifecycle forwarding to the new one starts with the next
        // callback.
        mRewardedVideosDelegate = new RewardedVideosMediationDelegate(this);
    }

    public boolean haveRewardVideoAvailable() {
        return mRewardedVideosDelegate != null && mRewardedVideosDelegate.isAdAvailable();
    }

    public void playRewardVideo(Reward reward) {
        if (mRewardedVideosDelegate != null) {
            mRewardedVideosDelegate.showAd(reward);
        }
    }

    /**
     * Init the ShareDialog fot sharing on Facebook
     */
    protected void initFacebookShare() {
        // Created lazily and shared by the login and share callbacks; onActivityResult forwards
        // results into it.
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
        }
    }

    /**
     * Connect the user to Facebook.
     */
    private void loginOnFacebookApp() {
        loginOnFacebookApp(null, null, null, null, 0, 0);
    }

    /**
     * Connect the user to Facebook. The link will be directly shared after login.
     *
     * @param link        Link of the target page.
     * @param title       Title of the post in Facebook
     * @param description Description of the post in Facebook
     * @param ref         Reference key for tracking
     * @param rewardValue Amount of earned spins
     * @param shareType   Level completed or no spins, used for sharing
     */
    private void loginOnFacebookApp(final String link, final String title, final String description,
                                    final String ref, final int rewardValue, final int shareType) {
        try {
            initFacebookShare();
            // Link, title and other arguments are captured here so that a successful login
            // continues straight into the share.
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Shares after login only when a token exists and at least one of link, title
                    // or description was given.
                    if (loginResult.getAccessToken() != null && (link != null || title != null
                            || description != null)) {
                        shareLinkOnFacebook(link, title, description, ref, rewardValue, shareType);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });

            LoginManager.getInstance().logInWithReadPermissions(this, null);

        } catch (FacebookException e) {
            e.printStackTrace();
        }
    }

    /**
     * Share the link on Facebook.
     *
     * @param link        Link of the target page.
     * @param title       Title of the post in Facebook
     * @param description Description of the post in Facebook
     * @param ref         Reference key for tracking
     * @param rewardValue Amount of earned spins
     * @param shareType   Level completed or no spins, used for sharing
     */
    public void shareLinkOnFacebook(final String link, final String title, final String description,
                                    final String ref, final int rewardValue, final int shareType) {

        // With no current token, the login path runs first and calls back into this method on
        // success, so the share resumes there.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken == null) {
            loginOnFacebookApp(link, title, description, ref, rewardValue, shareType);
        } else {
            // link must not be null here, since Uri.parse rejects null.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .setRef(ref)
                    .build();
            // Makes sure the callback manager and dialog exist even when this path runs without a
            // prior login.
            initFacebookShare();

            // When the dialog cannot show this content, the method returns quietly and no success
            // hook is called.
            if (mShareDialog.canShow(content)) {
                mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Only a completed share reaches the subclass hook; cancel and error do
                        // nothing.
                        onShareFacebookSuccess(rewardValue, shareType);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });

                mShareDialog.show(content);
            }
        }
    }

    protected abstract void onShareFacebookSuccess(int rewardValue, int shareType);

    protected void appInviteFacebook() {
        // The invite is offered only when the dialog can show; its link comes from
        // R.string.url_frontend.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(getString(R.string.url_frontend))
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    /**
     * Share a link on Twitter.
     *
     * @param link        Link of the target page.
     * @param tweet       Content of the tweet
     * @param rewardValue Amount of earned spins
     * @param shareType   Level completed or no spins, used for sharing
     */
    public void shareLinkOnTwitter(String link, String tweet, int rewardValue, int shareType) {
        try {
            // new URL throws MalformedURLException for a bad link; then nothing is launched and
            // the stored reward values stay as they were.
            TweetComposer.Builder builder = new TweetComposer.Builder(this)
                    .text(tweet)
                    .url(new URL(link));

            Intent tweetComposerIntent = builder.createIntent();
            startActivityForResult(tweetComposerIntent, RC_TWITTER);

            // Stored for onTwitterActivityResult, which runs when the composer returns with
            // request code RC_TWITTER.
            mTwitterRewardValue = rewardValue;
            mTwitterShareType = shareType;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void onTwitterActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_TWITTER) {
            // Only RESULT_OK grants the reward; any other result code, such as a cancel, gives
            // nothing.
            if (resultCode == RESULT_OK) {
                onShareTwitterSuccess(mTwitterRewardValue, mTwitterShareType);
            }
        }
    }

    protected abstract void onShareTwitterSuccess(int rewardValue, int shareType);

    protected void rateApp() {
        final String appPackageName = getPackageName();
        launchStore(appPackageName);
    }

    protected void launchStore(final String appPackageName) {
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)), RC_GOOGLE_PLAY);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName))
                    , RC_GOOGLE_PLAY);
        }
    }

    protected boolean launchApp(String packageName) {
        // Returns false without starting anything when the package is not installed, which lets
        // launchAppOrStore fall back to the store.
        if (AppUtils.isAppInstalled(packageName)) {

            Intent launchAppIntent = getPackageManager().getLaunchIntentForPackage(packageName);

            startActivity(launchAppIntent);
            return true;
        }
        return false;

    }

    protected void launchAppOrStore(String appPackageName) {
        if (!launchApp(appPackageName)) {
            launchStore(appPackageName);
        }
    }

    protected void tagOpenApp(boolean isGooglePlayConnected) {
        // The flag is set after the first report, so later calls on this instance do nothing.
        if (!mIsOpenTagAlreadySent) {
            GAHelper.tagAppOpening(this, isGooglePlayConnected);
            mIsOpenTagAlreadySent = true;
        }
    }

    /**
     * Updates the outer activity's interstitial flags so displayHomeInterstitialAd knows when a
     * new request is allowed.
     */
    private class HomeInterstitialListener implements EasyInterstitialListener {

        @Override
        public void onInterstitialLoaded() {
            // A loaded ad counts as showing, which blocks displayHomeInterstitialAd, and it is
            // tagged at once.
            mInterstitialShowing = true;
            tagShowInterstitial();
        }

        @Override
        public void onInterstitialFailed(Exception adError) {
            // Failure, dismissal and no ad all clear both flags, so the next
            // displayHomeInterstitialAd call can request again.
            mInterstitialShowing = false;
            mInterstitialRequested = false;
        }

        @Override
        public void onInterstitialClicked() {
        }

        @Override
        public void onInterstitialDismissed(int adCapping) {
            // The adCapping value passed in is not used here.
            mInterstitialShowing = false;
            mInterstitialRequested = false;
        }

        @Override
        public void onNoInterstitialToLoad() {
            mInterstitialShowing = false;
            mInterstitialRequested = false;
        }
    }

    private class LevelNativeAdListener implements EasyNativeAdListener {
        /**
         * The container the loaded ad is drawn into, fixed when the delegate is first made.
         */
        ViewGroup parent;

        public LevelNativeAdListener(ViewGroup parent) {
            this.parent = parent;
        }

        @Override
        public void onNativeAdLoaded(Object ad) {
            Log.d(TAG, "Native ad Loaded");
            // Fills the stored container on the thread that delivers this callback.
            displayMediationNativeAd(parent, ad);
        }

        /**
         * Failure and no ad leave the container as it was.
         */
        @Override
        public void onNativeAdFailed(String adType, Exception adError) {
        }

        @Override
        public void onNoNativeToLoad() {
        }
    }
}
