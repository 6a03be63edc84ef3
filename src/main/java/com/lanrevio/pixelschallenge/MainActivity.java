/*
 * Hosts the app's single screen: a fixed action bar fragment above a container whose content is
 * swapped between the home, classic game and settings fragments, with the current screen kept as
 * an integer id in mFragmentDisplayed. Navigation is a two-step handshake. A click or back press
 * first starts a dismiss animation on the current fragment, and the matching listener callback
 * then replaces the fragment and updates the action bar. The activity also receives dialog, store,
 * share, language and interstitial callbacks and forwards their results to the game fragment,
 * which it finds again by tag. A spins regeneration countdown is started in onResume and cancelled
 * in onPause.
 */
package com.lanrevio.pixelschallenge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaSubLevelSummaryBuilder;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaIncentiveBuilder;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaSettingsBuilder;
import com.lanrevio.pixelschallenge.callback.ActionBarFragmentListener;
import com.lanrevio.pixelschallenge.callback.ClassicGameFragmentListener;
import com.lanrevio.pixelschallenge.callback.CountDownTimerListener;
import com.lanrevio.pixelschallenge.callback.EndGameDialogListener;
import com.lanrevio.pixelschallenge.callback.GeneralDialogListener;
import com.lanrevio.pixelschallenge.callback.HomeFragmentListener;
import com.lanrevio.pixelschallenge.callback.LoadingGameDataListener;
import com.lanrevio.pixelschallenge.callback.SelectLanguageDialogListener;
import com.lanrevio.pixelschallenge.callback.SettingsFragmentListener;
import com.lanrevio.pixelschallenge.callback.ShakeDetector;
import com.lanrevio.pixelschallenge.callback.SpinsPromoListener;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.debug.DebugActivity;
import com.lanrevio.pixelschallenge.delegates.advertising.BaseInterstitialDelegate;
import com.lanrevio.pixelschallenge.delegates.advertising.EasyInterstitialListenerAdapter;
import com.lanrevio.pixelschallenge.delegates.advertising.LevelInterstitialDelegate;
import com.lanrevio.pixelschallenge.dialog.GeneralDialog;
import com.lanrevio.pixelschallenge.dialog.StoreDialog;
import com.lanrevio.pixelschallenge.fragment.ActionBarFragment;
import com.lanrevio.pixelschallenge.fragment.ClassicGameFragment;
import com.lanrevio.pixelschallenge.fragment.EndLevelShareFragment;
import com.lanrevio.pixelschallenge.fragment.HomeFragment;
import com.lanrevio.pixelschallenge.fragment.SettingsFragment;
import com.lanrevio.pixelschallenge.manager.FacebookAnalyticsManager;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.manager.InAppManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.manager.SoundManager;
import com.lanrevio.pixelschallenge.model.Locale;
import com.lanrevio.pixelschallenge.model.error.AppError;
import com.lanrevio.pixelschallenge.model.events.RewardEvent;
import com.lanrevio.pixelschallenge.model.inapp.InAppConsumeResult;
import com.lanrevio.pixelschallenge.task.LoadGameDataTask;
import com.lanrevio.pixelschallenge.utils.AppLog;
import com.lanrevio.pixelschallenge.utils.KMCountDownTimer;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.ga.Category;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Main Activity of the application
 * The Main layout mainly contains an ActionBarFragment and a specific Fragment loaded from a FrameLayout
 * - HomeFragment
 * - ClassicGameFragment
 * - GameOfTheDayFragment
 * - SettingsFragment
 * <p/>
 * FragmentDisplayed is managed here, with their specific logic (Analytics, Actionbar update, Animations...)
 */
public class MainActivity extends GoogleGameServiceActivity implements LoadingGameDataListener, ActionBarFragmentListener,
        HomeFragmentListener, ClassicGameFragmentListener,
        CountDownTimerListener, GeneralDialogListener, SpinsPromoListener, EndGameDialogListener,
        SettingsFragmentListener, SelectLanguageDialogListener, EndLevelShareFragment.ShareEndLevelListener {

    /**
     * Log tag used for the debug line written when the activity opens on a requested fragment.
     */
    private static final String TAG = "MainActivity";

    /**
     * Each tag is used both when a display method replaces the container and when a getter looks
     * the fragment up again, so the getters find exactly the instance that was committed.
     */
    private static final String FRAGMENT_HOME_TAG = "fragment_home";
    private static final String FRAGMENT_CLASSIC_GAME_TAG = "fragment_classic_game";
    private static final String FRAGMENT_SETTINGS_TAG = "fragment_settings";
    /**
     * Screen ids stored in mFragmentDisplayed, carried by the openMe intent and the saved state,
     * and passed to the home dismiss animation as the next destination.
     */
    public final static int HOME_FRAGMENT = 1;
    public final static int CLASSIC_GAME_FRAGMENT = 2;
    public final static int GAME_OF_THE_DAY_FRAGMENT = 3;
    public final static int SETTINGS_FRAGMENT = 4;
    /**
     * The same key is used for the launch intent extra and for the saved instance state bundle.
     */
    private static final String KEY_FRAGMENT_DISPLAYED = "fragment_displayed";
    /**
     * -1 matches no screen id. With it, displayAppropriateFragment changes nothing and
     * onBackPressed takes the default branch, the same as on home.
     */
    private int mFragmentDisplayed = -1;
    private ActionBarFragment mActionBarFragment;
    /**
     * Held through a weak reference so this activity does not keep a finished loading task
     * reachable.
     */
    private WeakReference<LoadGameDataTask> mLoadGameDataTaskWeakRef;
    /**
     * True while the wheel animation runs. While it is true in the game screen, both the back
     * press and the action icon are ignored.
     */
    private boolean mBlockBack;
    /**
     * Stops startCountDownTimerSpinsRegeneration from building a second timer while one is
     * running. stopCountDownTimerSpinsRegeneration clears it.
     */
    private boolean mCountDownTimerIsStarted;
    private KMCountDownTimer mCountDownTimer;
    /**
     * Milliseconds left until the next spin regeneration, written by calculateTimeCountDownTimer.
     * A value of 0 means no timer is started.
     */
    private long timeCountDownTimer;
    /**
     * The last whole second sent to the game fragment, so several ticks inside the same second
     * cause only one update.
     */
    private long mLastSecondDisplayed;
    /**
     * Stays null outside debug builds, which is why onResume and onPause test it before touching
     * the shake listener.
     */
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * ShakeDetector implements SensorEventListener to detect shaking user phone
     */
    private ShakeDetector mShakeDetector;
    /**
     * Created on the first level interstitial and then reused. Later requests only attach a new
     * listener to it.
     */
    private BaseInterstitialDelegate mLevelInterstitialDelegate;
    /**
     * False until home is first shown. The first display tags only the screen view; every later
     * display also tags a return to home.
     */
    private boolean mHomepageSeen;

    /**
     * Used to open the activity with a specific Fragment
     *
     * @param context Context from which you launch the activity
     * @param selectedFragment Fragment to display when you launch activity
     */
    public static void openMe(Context context, int selectedFragment) {
        // onCreate reads this extra only when there is no saved state.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_FRAGMENT_DISPLAYED, selectedFragment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.fg_action_bar);

        // There are three start paths. A recreation from saved state shows the saved screen
        // without reloading data or tagging the open. A launch through openMe loads data and shows
        // the requested screen. A plain launch loads data, shows home and arms the home
        // interstitial.
        if (savedInstanceState != null) {
            // activity relaunch after finish? keep fragment displayed
            mFragmentDisplayed = savedInstanceState.getInt(KEY_FRAGMENT_DISPLAYED);
            displayAppropriateFragment(mFragmentDisplayed);
        }
        else if (getIntent().hasExtra(KEY_FRAGMENT_DISPLAYED)) {
            // HOME_FRAGMENT is only a default for getIntExtra; hasExtra has already confirmed the
            // extra is present.
            mFragmentDisplayed = getIntent().getIntExtra(KEY_FRAGMENT_DISPLAYED, HOME_FRAGMENT);
            startLoadingGameData(false);
            displayAppropriateFragment(mFragmentDisplayed);
            tagAppOpening();
            Log.d(TAG, "Opening with selected fragment : " + mFragmentDisplayed);
        }
        else {
            // Loading game data
            startLoadingGameData(false);
            displayHomeFragment();
            // onWindowFocusChanged reads this flag, so the home interstitial is set up once the
            // window gains focus rather than during onCreate.
            displayInterstitialAfterLoaded = true;
            tagAppOpening();
        }

        // Runs on all three start paths, recreation included.
        initAllVideoProviders();
        initDebugDetection();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Shows the saved screen again. If the key is missing, getInt returns 0, which matches no
        // case and leaves the container unchanged.
        mFragmentDisplayed = savedInstanceState.getInt(KEY_FRAGMENT_DISPLAYED);
        displayAppropriateFragment(mFragmentDisplayed);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus change for as long as the flag is true. Opening the game or settings
        // clears the flag, so later focus changes there do not set up the home interstitial.
        if (displayInterstitialAfterLoaded) initHomeInterstitial();
    }

    private void displayAppropriateFragment(int fragmentDisplayed) {
        // Ids with no case, such as -1 or 0, fall through without changing the screen.
        switch (fragmentDisplayed) {
            case (HOME_FRAGMENT):
                displayHomeFragment();
                break;
            case (CLASSIC_GAME_FRAGMENT):
                displayClassicGameFragment();
                break;
            case (GAME_OF_THE_DAY_FRAGMENT):
                displayGameOfTheDayFragment();
                break;
            case (SETTINGS_FRAGMENT):
                displaySettingsFragment(false);
                break;
        }
    }

    private void tagAppOpening() {
        // The app open is tagged from here only when haveRefuseGpgsConnection reports true.
        if(GameSettingsManager.haveRefuseGpgsConnection()){
            tagOpenApp(false);
        }
    }

    private void initDebugDetection() {
        // The debug screen opens on a shake in debug builds only
        if (BuildConfig.DEBUG) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The detector is registered in onResume and unregistered in onPause. Each shake
            // starts the debug screen for a result under RC_DEBUG_ACTIVITY.
            mShakeDetector = new ShakeDetector(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake() {
                    startActivityForResult(new Intent(MainActivity.this, DebugActivity.class), RC_DEBUG_ACTIVITY);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current id so that onCreate and onRestoreInstanceState can rebuild the same
        // screen.
        outState.putInt(KEY_FRAGMENT_DISPLAYED, mFragmentDisplayed);
    }

    @Override
    public void onBackPressed() {
        // In the game screen, back starts the fragment's dismiss animation, and
        // onDismissClassicGameFinished later shows home. The abandon is recorded whenever back is
        // not blocked, even when no game fragment is found.
        switch (mFragmentDisplayed) {
            case HOME_FRAGMENT:
            default:
                //if display home and animation finished,
                //activity keep backpressed behavior
                // to back to android home
                super.onBackPressed();
                break;
            case CLASSIC_GAME_FRAGMENT:
                if (!mBlockBack) {
                    ClassicGameFragment classicGameFragment = getClassicGameFragment();
                    if (classicGameFragment != null)
                        classicGameFragment.startDismissClassicGameAnimation();

                    LocaSubLevelSummaryBuilder.getInstance().onAbandonGame();
                }
                break;
            case GAME_OF_THE_DAY_FRAGMENT:
                // animate
                displayHomeFragment(true);
                break;
            case SETTINGS_FRAGMENT:
                // The settings exit is tagged, then home is shown directly, without the settings
                // exit animation that the action icon uses.
                LocaSettingsBuilder.fromSettings(this).exitSettings(this);
                displayHomeFragment(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Spins are checked only when a profile is selected. The timer start below runs in every
        // case and does nothing if a timer is already running or the computed time is 0.
        if (ProfileManager.profileIsSelected()) {
            //Check if spins update and then update ClassicGameFragment
            PlayerManager.getInstance().checkSpinsRegeneration();
            ClassicGameFragment classicGameFragment = getClassicGameFragment();
            if (classicGameFragment != null)
                classicGameFragment.updateCountDownSpinsRegeneration();
        }
        // update count down spins regeneration
        // if is stopped, no impact
        startCountDownTimerSpinsRegeneration();

        //For accurate measurement of actions taken in your Android app,
        // track app activities automatically by adding the following tagActivateApp() call
        // to the onResume class:
        FacebookAnalyticsManager.activateApp();

        //start listening Shake events
        if (mSensorManager != null) {
            // The shake detector receives accelerometer events at the SENSOR_DELAY_UI rate only
            // between onResume and onPause.
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling here stops ticks while the activity is paused. onResume recomputes the
        // remaining time from the stored timestamp, so the countdown stays accurate after a pause.
        stopCountDownTimerSpinsRegeneration();
        FacebookAnalyticsManager.deactivateApp();
        //Stop listening Shake Events
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mShakeDetector);
        }

        //We call at the end
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the parent class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the home fragment's animation before the activity is torn down.
        HomeFragment homeFragment = getHomeFragment();
        if (homeFragment != null)
            homeFragment.cancelAnimation();

        //We call at the end
        super.onDestroy();
    }

    /**
     * Update informations and visibility of Views of actionbar regarding the fragment displayed
     */
    private void updateActionBar() {
        // The progression title is refreshed on every screen except settings.
        if (mFragmentDisplayed != SETTINGS_FRAGMENT) {
            mActionBarFragment.updateProgressionTitle();
        }
    }

    private void displayHomeFragment() {
        displayHomeFragment(false);
    }

    private void tagHomepageDisplayed() {
        TagManager.ga().screen("Homepage").tag();
    }

    private void tagReturnToHomepage() {
        TagManager.ga()
            .event(Category.UX, "Back_To_HP")
            .label("Back_To_HP")
            .tag();
    }

    private void displayHomeFragment(boolean enterAnimated) {
        // Set before the transaction, so callbacks and back presses already see home.
        mFragmentDisplayed = HOME_FRAGMENT;
        // get FragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();
        // search if a fragment is already instantiated
        HomeFragment homeFragment = getHomeFragment();

        // An existing fragment is reused with whatever arguments it already had. The
        // enter_animated flag is attached only to a new instance.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            if (enterAnimated) {
                Bundle args = new Bundle(1);
                args.putBoolean("enter_animated", enterAnimated);
                homeFragment.setArguments(args);
            }
        }

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace the FragmentContainer with the new Fragment loading
        fragmentTransaction.replace(R.id.fl_fragment_container, homeFragment, FRAGMENT_HOME_TAG);
        // commitAllowingStateLoss lets the replace run even after onSaveInstanceState, for example
        // when an animation callback arrives late. The trade-off is that this change can be lost
        // if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();

        //Prepare ActionBar views
        mActionBarFragment.getView().bringToFront();
        // Switches the action bar to its home views. The bar was brought to the front just before,
        // so the home content does not cover it.
        mActionBarFragment.displayHome();

        // Example: the first call after launch sets the flag and tags only the screen view. A
        // later call made from the back press also tags Back_To_HP.
        if (!mHomepageSeen) {
            mHomepageSeen = true;
        }
        else {
            tagReturnToHomepage();
        }

        tagHomepageDisplayed();
    }

    private void displayClassicGameFragment() {
        // Clearing the flag stops onWindowFocusChanged from preparing the home interstitial during
        // play.
        mFragmentDisplayed = CLASSIC_GAME_FRAGMENT;
        displayInterstitialAfterLoaded = false;

        // An IllegalStateException from the transaction or the view calls is printed and
        // swallowed. mFragmentDisplayed was already set to the game id before the try.
        try {
            // get FragmentManager
            FragmentManager fragmentManager = getSupportFragmentManager();

            // search if a fragment is already instantiated
            ClassicGameFragment classicGameFragment = getClassicGameFragment();

            //This fragment is null only the first time when app is opened, normally
            if (classicGameFragment == null) {
                // A fragment found by tag is reused, so the game keeps its state across home round
                // trips.
                classicGameFragment = new ClassicGameFragment();
            }

            // create a FragmentTransaction to begin the transaction and replace the Fragment
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace the FragmentContainer with the new Fragment loading
            fragmentTransaction.replace(R.id.fl_fragment_container, classicGameFragment, FRAGMENT_CLASSIC_GAME_TAG);
            // The container is then brought in front of the action bar, and the bar switches to
            // its game views.
            fragmentTransaction.commitAllowingStateLoss();

            //Bring FrameLayout in front of frontground
            findViewById(R.id.fl_fragment_container).bringToFront();

            //Prepare ActionBar views
            mActionBarFragment.displayGame();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void displayGameOfTheDayFragment() {
        // Records the id and swaps the action icon to the back drawable. Both back and the icon
        // then return home with an animation.
        mFragmentDisplayed = GAME_OF_THE_DAY_FRAGMENT;
        setActionBarActionIcon(R.drawable.ic_back);
    }

    private void displaySettingsFragment(boolean enterAnimated) {
        mFragmentDisplayed = SETTINGS_FRAGMENT;
        // Clears the home interstitial flag here as well, for the same reason as in the game
        // screen.
        displayInterstitialAfterLoaded = false;

        // get FragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();
        // search if a fragment is already instantiated
        SettingsFragment settingFragment = getSettingFragment();
        // if is null, start the first time
        if (settingFragment == null) {
            // As with home, the enter_animated argument is attached only when a new fragment is
            // created.
            settingFragment = new SettingsFragment();
            if (enterAnimated) {
                Bundle args = new Bundle(1);
                args.putBoolean("enter_animated", enterAnimated);
                settingFragment.setArguments(args);
            }
        }

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace the FragmentContainer with the new Fragment loading
        fragmentTransaction.replace(R.id.fl_fragment_container, settingFragment, FRAGMENT_SETTINGS_TAG);
        // After the commit, the settings screen is tagged and the action bar switches to its
        // settings views.
        fragmentTransaction.commitAllowingStateLoss();

        //TAg SHOW SETTINGS SCREEN
        GAHelper.Settings.tagShowSettings();

        //Displaying ActionBar
        mActionBarFragment.displaySettings();
    }

    /**
     * Get HomeFragment if already instantiated
     *
     * @return HomeFragment Fragment
     */
    private HomeFragment getHomeFragment() {
        // Returns null when no fragment with that tag is attached, so every caller checks for
        // null.
        return (HomeFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_HOME_TAG);
    }

    /**
     * Get ClassicGameFragment if already instantiated
     *
     * @return ClassicGameFragment Fragment
     */
    private ClassicGameFragment getClassicGameFragment() {
        // Most callbacks below go through this lookup and do nothing when the game fragment is
        // absent.
        return (ClassicGameFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_CLASSIC_GAME_TAG);
    }

    /**
     * Get SettingsFragment if already instantiated
     *
     * @return SettingsFragment
     */
    private SettingsFragment getSettingFragment() {
        return (SettingsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_SETTINGS_TAG);
    }

    private void setActionBarActionIcon(final int actionIconResourceId) {
        mActionBarFragment.setActionIcon(actionIconResourceId);
    }

    private void startLoadingGameData(boolean isChangeLanguage) {
        // The activity serves as both the context and the listener. With isChangeLanguage true,
        // the same task reloads data after a language switch.
        LoadGameDataTask loadGameDataTask = new LoadGameDataTask(this, this, isChangeLanguage);
        loadGameDataTask.execute();
        mLoadGameDataTaskWeakRef = new WeakReference<>(loadGameDataTask);
    }

    private void startDismissHomeFragmentAnimation(final int selectedGameFragment) {
        HomeFragment homeFragment = getHomeFragment();
        if (homeFragment != null) {
            // The target id travels with the animation and comes back through
            // onDismissHomeFinished, which then shows that screen.
            homeFragment.startDismissAnimation(selectedGameFragment);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // LoadingGameDataListener methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onStartLoadingGameData() {
        // The loading view stays up until onErrorLoadingGameData or onInitialThreadFinished
        // dismisses it.
        showLoadingView(getString(R.string.ntf_loading_data));
    }

    @Override
    public void onErrorLoadingGameData(AppError errorGetProfile) {
        // On an error the loading view is dismissed, and nothing else happens.
        dismissLoadingView();
    }

    @Override
    public void onFinishLoadingGameData() {
        AppLog.d("onFinishLoadingGameData");
        // With a profile selected, loading finishes at once. Without one, tags are downloaded
        // first, and both onSuccessTagsDownload and onErrorTagsDownload call
        // onInitialThreadFinished.
        if (ProfileManager.profileIsSelected()) {

            AppLog.d("passe ici");
            onInitialThreadFinished();
        }
        //NO PROFILE CASE
        else {
            mTagsManager.downloadTags();
        }
    }

    /**
     * Called once initial loading is done: dismisses the loading view,
     * inits Facebook sharing when no interstitial is showing and displays cross promo
     */
    public void onInitialThreadFinished() {
        AppLog.d("onInitialThreadFinished");

        dismissLoadingView();

        // mInterstitialShowing is set by LevelInterstitialListener. Facebook sharing is prepared
        // only when no interstitial is on screen.
        if (!mInterstitialShowing) {

            initFacebookShare();
        }


        //will display promo banner and announcement dialog one by one
        displayCrossPromo();

        // The first-launch flag is saved after the cross promo has been requested.
        GameSettingsManager.setFirstLaunchDone();
    }

    ////////////////////////////////////////////////////////////////////////////
    // ActionBarFragmentListener methods
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void actionIconOnClick() {
        // Covers the same screens as onBackPressed, with two differences. On home the icon opens
        // settings through the home dismiss animation. On settings it runs the settings exit
        // animation, whose end callback onDismissSettingFinished shows home.
        switch (mFragmentDisplayed) {
            case HOME_FRAGMENT:
                SoundManager.getInstance().playInterBackMenu();
                // The settings id is sent along with the animation and acted on by
                // onDismissHomeFinished.
                startDismissHomeFragmentAnimation(SETTINGS_FRAGMENT);
                break;
            case CLASSIC_GAME_FRAGMENT:
                if (!mBlockBack) {
                    SoundManager.getInstance().playInterBackMenu();
                    ClassicGameFragment classicGameFragment = getClassicGameFragment();
                    if (classicGameFragment != null)
                        classicGameFragment.startDismissClassicGameAnimation();
                    LocaSubLevelSummaryBuilder.getInstance().onAbandonGame();
                }
                break;
            case GAME_OF_THE_DAY_FRAGMENT:
                displayHomeFragment(true);
                break;
            case SETTINGS_FRAGMENT:
                SoundManager.getInstance().playInterBackMenu();
                //start dismiss animation
                SettingsFragment settingsFragment = getSettingFragment();
                if (settingsFragment != null) {
                    // The settings exit is tagged only when the fragment is found, just before its
                    // exit animation starts.
                    LocaSettingsBuilder.fromSettings(this).exitSettings(this);
                    settingsFragment.startExitAnimation();
                }
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Fragments Listener Methods
    ///////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // end level part

    @Override
    public void onShareClick() {
        // Looks the fragment up twice. The second lookup returns the same tagged instance, because
        // nothing in between changes the fragment manager.
        if (getClassicGameFragment() != null) {
            getClassicGameFragment().onClickShareCurrentGrid();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // GeneralDialog Listener methods

    @Override
    public void onNegativeButtonClick(int dialogType) {

    }

    @Override
    public void onPositiveButtonClick(int dialogType) {

        // Each confirmed dialog type maps to one action. Unknown types are ignored.
        switch (dialogType) {
            case GeneralDialog.DIALOG_TYPE_USE_JOKER_PLACE_LETTER:
                ClassicGameFragment classicGameFragment = getClassicGameFragment();
                if (classicGameFragment != null) {
                    // The joker price is read from integer resources on each confirmation and
                    // charged by the game fragment.
                    int jokerPrice = AppController.getInstance().getResources().getInteger(R.integer.default_price_joker_place_letter);
                    classicGameFragment.useJokerPlaceLetter(jokerPrice);
                    GAHelper.InGame.tagHintConfirmed();
                    LocaSubLevelSummaryBuilder.getInstance().addPlaceLetterJokerUsed();
                }
                break;

            case GeneralDialog.DIALOG_TYPE_USE_JOKER_REMOVE_LETTERS:
                // The classicGameFragment variable declared in the first case stays in scope for
                // the whole switch, so this case reuses it by assignment.
                classicGameFragment = getClassicGameFragment();
                if (classicGameFragment != null) {
                    int jokerRemovePrice = AppController.getInstance().getResources().getInteger(R.integer.default_price_joker_remove_letter);
                    // The second argument is the number of letters the joker removes, also read
                    // from resources.
                    classicGameFragment.useJokerRemoveLetters(
                        jokerRemovePrice,
                        getResources().getInteger(R.integer.default_count_letter_to_remove_with_joker));
                    GAHelper.InGame.tagConfirmRemoveLetterUsed();

                    LocaSubLevelSummaryBuilder.getInstance().addRemoveJokerUsed();
                }
                break;
            case GeneralDialog.DIALOG_TYPE_USE_NOT_ENOUGH_COINS:
                showStoreDialog(StoreDialog.TAB_TYPE_COINS, "From_Empty_Warning");
                break;
            case GeneralDialog.DIALOG_TYPE_RATE_STORE:
                // rewardingRateIsDone keeps the rating reward to one payment. The spins are
                // credited, the flag is saved, and then a RewardEvent is posted on EventBus so the
                // UI can show the credit.
                if (!PlayerManager.rewardingRateIsDone()) {
                    rateApp();

                    int creditSpinsRate = getResources().getInteger(R.integer.default_reward_rate_store);
                    PlayerManager.getInstance().creditSpins(creditSpinsRate);
                    PlayerManager.setRewardingRateDone();
                    //Notify user spins credited
                    EventBus.getDefault().post(new RewardEvent(creditSpinsRate, RewardEvent.REWARD_TYPE_SPINS, RewardEvent.REWARD_MOMENT_OTHER));
                    //Tag GAnalytics
                    GAHelper.Bonus.tagActOnRateAppBonusScreen(true);
                    // The incentive is tagged as accepted, and the interaction is recorded for the
                    // player.
                    LocaIncentiveBuilder.get()
                        .didRateForSpin(true)
                        .tag();
                    PlayerManager.saveHasInteractedWithIncentive();
                }
                break;
            case GeneralDialog.DIALOG_TYPE_SHARE_FB_NO_SPINS_REWARDED:
                // No spins are credited here. The reward amount goes with the share request and is
                // credited in onShareFacebookSuccess under SHARE_TYPE_NO_SPINS.
                LocaIncentiveBuilder.get()
                    .didShareOutOfSpin(true)
                    .tag();

                PlayerManager.saveHasInteractedWithIncentive();
                //SHARE ON FACEBOOK
                shareLinkOnFacebook(getString(R.string.url_frontend),
                    null,
                    null, "ShareNoSpins",
                    getResources().getInteger(R.integer.default_reward_share_no_spins),
                    SHARE_TYPE_NO_SPINS);
                break;
        }
    }

    @Override
    public void onCloseButtonClick(int dialogType) {
        // Closing a dialog only tags it as declined. For the incentive dialogs, the interaction is
        // still recorded on the player.
        switch (dialogType) {
            case GeneralDialog.DIALOG_TYPE_USE_NOT_ENOUGH_COINS:
                //Tag GAnalytics
                GAHelper.Shop.tagCloseCoinsWarning();
                break;
            case GeneralDialog.DIALOG_TYPE_RATE_STORE:
                //Tag GAnalytics
                GAHelper.Bonus.tagActOnRateAppBonusScreen(false);
                LocaIncentiveBuilder.get().didRateForSpin(false).tag();
                PlayerManager.saveHasInteractedWithIncentive();
                break;
            case GeneralDialog.DIALOG_TYPE_SHARE_FB_NO_SPINS_REWARDED:
                //Tag GAnalytics
                GAHelper.Bonus.tagActOnFacebookBonusScreen(false);
                LocaIncentiveBuilder.get().didShareOutOfSpin(false).tag();
                PlayerManager.saveHasInteractedWithIncentive();
                break;
        }
    }

    @Override
    public void spinsCounterOnClick() {
        // The string passed to showStoreDialog labels where the store was opened from.
        showStoreDialog(StoreDialog.TAB_TYPE_SPINS, "From_Playing");
    }

    @Override
    public void coinsCounterOnClick() {
        showStoreDialog(StoreDialog.TAB_TYPE_COINS, "From_Playing");
    }

    @Override
    public void playClassicGameOnClick() {
        // The game opens only after the home dismiss animation ends, through
        // onDismissHomeFinished.
        startDismissHomeFragmentAnimation(CLASSIC_GAME_FRAGMENT);
    }

    @Override
    public void playGameOfTheDayOnClick() {
        startDismissHomeFragmentAnimation(GAME_OF_THE_DAY_FRAGMENT);
    }


    ////////////////////////////////////////////////////////////
    // HomeFragmentListener methods
    @Override
    public void onDismissHomeFinished(int selectedGameFragment) {
        //start new displaying of fragment
        switch (selectedGameFragment) {
            // Receives the id given to startDismissHomeFragmentAnimation. Settings opens with an
            // enter animation; the game opens without one. HOME_FRAGMENT has no case.
            case CLASSIC_GAME_FRAGMENT:
                displayClassicGameFragment();
                break;
            case GAME_OF_THE_DAY_FRAGMENT:
                displayGameOfTheDayFragment();
                break;
            case SETTINGS_FRAGMENT:
                displaySettingsFragment(true);
                break;
        }
    }

    ////////////////////////////////////////////////////////
    //ClassicGameListener methods

    @Override
    public void onLevelIsUpdate(String newLevelString) {
        // Refreshes the progression title in the action bar whenever the game reports a level
        // change.
        mActionBarFragment.updateProgressionTitle();
    }

    @Override
    public void onDismissClassicGameFinished() {
        //now go back Home
        displayHomeFragment(true);
    }

    @Override
    public void onWheelTurnAnimationStart() {
        // Checked by onBackPressed and actionIconOnClick, so the game cannot be left while the
        // wheel turns.
        mBlockBack = true;
    }

    @Override
    public void onWheelTurnAnimationStop() {
        mBlockBack = false;
    }

    //////////////////////////////////////////////////////
    // KMCountDownTimer methods
    @Override
    public void onTick(long milliSecondsRemaining) {
        // toSeconds truncates. Example: ticks at 4500 ms and 4000 ms both give 4, so only the
        // first updates the fragment, and it receives the raw millisecond value.
        long secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(milliSecondsRemaining);
        if (mLastSecondDisplayed != secondsRemaining) {
            mLastSecondDisplayed = secondsRemaining;
            ClassicGameFragment classicGameFragment = getClassicGameFragment();
            if (classicGameFragment != null) {
                classicGameFragment.updateCountDownSpinsRegeneration(milliSecondsRemaining);
            }
        }
    }

    @Override
    public void onFinish() {
        //Update globe spins regeneration Timestamp
        stopCountDownTimerSpinsRegeneration();
        // stop clears the started flag so the start call at the end can build a new timer.
        // checkSpinsRegeneration runs in between, and the new timer starts only if the recomputed
        // time is above 0.
        PlayerManager.getInstance().checkSpinsRegeneration();
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment != null) {
            classicGameFragment.updateCountDownSpinsRegeneration();
        }
        startCountDownTimerSpinsRegeneration();
    }

    @Override
    public void startCountDownTimerSpinsRegeneration() {
        // Does nothing while a timer is running. If the computed time is 0, the flag stays false
        // and no timer is created.
        if (!mCountDownTimerIsStarted) {
            calculateTimeCountDownTimer();
            if (timeCountDownTimer > 0) {
                // The activity is passed as the listener that receives onTick and onFinish.
                mCountDownTimer = new KMCountDownTimer(timeCountDownTimer, 500L, this);
                mCountDownTimerIsStarted = true;
                mCountDownTimer.start();
            }
        }
    }

    @Override
    public void stopCountDownTimerSpinsRegeneration() {
        // The flag is cleared first. When no timer was ever created, only the flag changes.
        mCountDownTimerIsStarted = false;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * calculate time in milliseconds when timer will be triggered
     */
    private void calculateTimeCountDownTimer() {
        //get timestamp
        long timestampServer = PlayerManager.getStartTimestampForSpinsRegeneration();
        // A stored timestamp of 0 gives no countdown.
        if (timestampServer == 0) {
            timeCountDownTimer = 0;
        }
        else {
            long timeMillisCurrent = System.currentTimeMillis() / 1000L;
            // The timestamp is treated as seconds, because the current time is divided by 1000.
            // Example: start 1000 s, regeneration 600 s, now 1300 s gives (1000+600-1300)*1000 =
            // 300000 ms.
            timeCountDownTimer = (timestampServer + ProfileManager.getSpinsRegenerationTime() - timeMillisCurrent) * 1000L;

            // Example: with now at 1700 s, the result would be -100000 ms. It is clamped to 0, so
            // no timer starts.
            if (timeCountDownTimer < 0) timeCountDownTimer = 0;

        }
    }

    //////////////////////////////////////////////////////
    // SpinsPromo methods
    @Override
    public void displayPromoSpinsDialog() {
        showPromoSpinsDialog();
    }

    //////////////////////////////////////////////////////
    // In-app purchase methods
    @Override
    public void onPurchaseConsumed(final InAppConsumeResult inAppConsumeResult) {

        if (getClassicGameFragment() != null) {
            // The product id prefix decides which counter is refreshed. Ids matching neither
            // prefix refresh no counter.
            if (inAppConsumeResult.getProductId().startsWith("com.lanrevio.pixelschallenge.image.products.coins")) {
                getClassicGameFragment().updateCoinsCounter();
            }
            else if (inAppConsumeResult.getProductId().startsWith("com.lanrevio.pixelschallenge.image.products.spins")) {
                getClassicGameFragment().updateSpinsCounter();
            }
        }


        //restart timer spins regeneration if is spins CountDown timer is vacant
        if (PlayerManager.getInstance().getSpins() >= (ProfileManager.getInitialSpins())) {
            stopCountDownTimerSpinsRegeneration();
            ClassicGameFragment classicGameFragment = getClassicGameFragment();
            if (classicGameFragment != null) {
                classicGameFragment.updateCountDownSpinsRegenerationAfterCreditSpins();
            }
        }
    }

    @Override
    public void onClickOnPricePromoDialog() {
        //Tag GAnalytics
        GAHelper.Shop.tagDisplaySpinsShopping("From_Empty_Warning");
        // Starts the purchase of the promo spins product through the in-app delegate.
        mInAppDelegate.purchase(InAppManager.INAPP_ID_SPINS_PROMO);
    }

    @Override
    public void onCloseSpinsPromoDialog() {
        //SHOW SHARE ON FACEBOOK
        if (PlayerManager.canDisplayShareNoSpinsRewarded()) {
            GeneralDialog.showGeneralDialog(getSupportFragmentManager(), GeneralDialog.DIALOG_TYPE_SHARE_FB_NO_SPINS_REWARDED, GeneralDialog.TAG_DIALOG_SHARE_FB_NO_SPINS_REWARDED);
        }
    }


    @Override
    public void onClickOkEndGameDialog() {
        // Dismisses the game, which leads back home through onDismissClassicGameFinished.
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment != null) {
            classicGameFragment.startDismissClassicGameAnimation();
        }
    }

    @Override
    public void onSuccessTagsDownload() {
        AppLog.d("onSuccessTagsDownload");
        // Success and error both finish the initial load, so a failed tag download never leaves
        // the loading view on screen.
        onInitialThreadFinished();
    }

    @Override
    public void onErrorTagsDownload() {
        AppLog.d("onErrorTagsDownload");
        onInitialThreadFinished();
    }

    @Override
    public void showInterstitialAd() {
        displayLevelInterstitialAd();
    }

    /**
     * Loads the level interstitial into the interstitial container,
     * creating the delegate on first use
     */
    protected void displayLevelInterstitialAd() {
        // The delegate is built once with the interstitial container view. Later calls reuse it.
        if (mLevelInterstitialDelegate == null) {
            mLevelInterstitialDelegate = new LevelInterstitialDelegate(this,
                getLevelInterstitialListener(),
                findViewById(R.id.interstitial_container)
            );
        }
        else {
            // A new listener is attached on each load, which resets getImageCalled for that load.
            mLevelInterstitialDelegate.setListener(getLevelInterstitialListener());
        }
        mLevelInterstitialDelegate.loadInterstitial();
    }

    @Override
    protected EasyInterstitialListener getLevelInterstitialListener() {
        // Returns a new listener instance on every call.
        return new LevelInterstitialListener();
    }

    @Override
    public GoogleApiClient getGoogleApiClient() {
        // Exposes the client field used by isGpgsConnected.
        return mGoogleApiClient;
    }

    @Override
    public void displayNativeAd(ViewGroup container) {
        // Forwards the container to the parent class's mediation native ad setup.
        prepareMediationNativeAd(container);
    }

    @Override
    public void requestNativeAd() {
    }

    @Override
    public void displayStoreFromGamingScreen(int tab) {
        showStoreDialog(tab, "From_Playing");
    }

    @Override
    public void facebookShareLevelCompleted() {
        // getLevelNumber() - 1 is used as the finished level. Example: if it returns 8, the post
        // names level 7 and the reward check uses 7.
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment != null) {

            LocaIncentiveBuilder.get()
                .didShareOnLevelEnd("facebook");
            PlayerManager.saveHasInteractedWithIncentive();
            shareLinkOnFacebook(getString(R.string.url_frontend),
                getString(R.string.share_lc_fb_title),
                getString(R.string.share_lc_fb_name_format, classicGameFragment.getLevelNumber() - 1),
                "ShareEndLevel",
                PlayerManager.rewardingShareIsDone(classicGameFragment.getLevelNumber() - 1) ? 0 : getResources().getInteger(R.integer.default_reward_share_level_finished),
                SHARE_TYPE_LEVEL_COMPLETED
            );
        }
    }

    @Override
    public void twitterShareLevelCompleted() {
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment != null) {
            LocaIncentiveBuilder.get()
                .didShareOnLevelEnd("twitter");
            PlayerManager.saveHasInteractedWithIncentive();

            // The message is formatted with the finished level number and the app name. The reward
            // follows the same rule as the Facebook share.
            shareLinkOnTwitter(getString(R.string.url_frontend),
                getString(R.string.share_lc_tw_message_format,
                    classicGameFragment.getLevelNumber() - 1,
                    getString(R.string.app_name)
                ),
                PlayerManager.rewardingShareIsDone(classicGameFragment.getLevelNumber() - 1) ? 0 : getResources().getInteger(R.integer.default_reward_share_level_finished),
                SHARE_TYPE_LEVEL_COMPLETED
            );
        }
    }

    @Override
    protected void onShareFacebookSuccess(int creditSpins, int shareType) {
        // The parent class runs first. Both share types credit the spins passed through the
        // request, and the no-spins share also saves the date it was done.
        super.onShareFacebookSuccess(creditSpins, shareType);
        switch (shareType) {
            case SHARE_TYPE_LEVEL_COMPLETED:
                //credit spins rewarded
                rewardingShareDone(creditSpins);
                break;
            case SHARE_TYPE_NO_SPINS:
                //credit spins rewarded
                rewardingShareDone(creditSpins);
                //Save date share done
                PlayerManager.saveDateShareNoSpinsDone();
                break;
        }
    }

    @Override
    protected void onShareTwitterSuccess(int creditSpins, int shareType) {
        // Only a completed level rewards on Twitter; no no-spins Twitter share is handled.
        switch (shareType) {
            case SHARE_TYPE_LEVEL_COMPLETED:
                //credit spins rewarded
                rewardingShareDone(creditSpins);
                break;
        }
    }

    private void rewardingShareDone(int creditSpins) {
        // A zero credit changes nothing. Example: re-sharing an already rewarded level passes 0.
        // Otherwise the spins are credited first, and then the game fragment is told the amount.
        if (creditSpins != 0) {
            PlayerManager.getInstance().creditSpins(creditSpins);
            ClassicGameFragment classicGameFragment = getClassicGameFragment();
            if (classicGameFragment != null) {
                classicGameFragment.onRewardingShareDone(creditSpins);
            }
        }
    }

    ////////////////////////////////////////////////////////////
    // SettingsFragmentListener methods
    @Override
    protected void displaySignInButton() {

    }

    @Override
    protected void dismissSignInButton() {

    }

    public void googleSignInOnClick(View signInButton) {
        // Takes the clicked view as its argument but only starts the sign-in flow.
        signInClicked();
    }

    @Override
    public void onDismissSettingFinished() {
        //now go back Home
        displayHomeFragment(true);
    }

    @Override
    public void onItemStoreClicked() {
        showStoreDialog(StoreDialog.TAB_TYPE_SPINS, "From_Settings");
    }

    @Override
    public void onItemRateAppClicked() {
        rateApp();
    }

    @Override
    public void onItemInviteAppClicked() {
        appInviteFacebook();
    }

    @Override
    public boolean isGpgsConnected() {
        // Reports false when no client exists yet, as well as when it is disconnected.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    @Override
    public void onItemAchievementsClicked() {
        startAchievementActivity();
    }

    @Override
    public void onItemLogoutGpgsClicked() {
        signOutClicked();
    }

    @Override
    public void onItemLoginGpsClicked() {
        signInClicked();
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // After the games connection succeeds, the settings list is refreshed so it shows the new
        // sign-in state.
        if (getSettingFragment() != null)
            getSettingFragment().updateListView();
    }

    @Override
    public void onCloseSelectLanguageDialog() {

    }

    @Override
    public void onValidateSelectLanguageDialog(Locale localeSelected) {
        //Store Locale in Settings
        GameSettingsManager.setGameLocale(localeSelected);
        //Set all localization
        setLocaleConfiguration();

        //Update SettingsView
        SettingsFragment settingFragment = getSettingFragment();
        // After setLocaleConfiguration, the settings list and title are rebuilt so they use
        // strings for the new locale. The data reload then runs with isChangeLanguage set to true.
        if (settingFragment != null)
            settingFragment.updateListView();
        mActionBarFragment.setTitle(getString(R.string.settings_parameters));
        //RELOAD ALL REQUIRED DATA ACCORDING LANGUAGE
        startLoadingGameData(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the storage request used for sharing is handled. Once the permission is
            // granted, the game share resumes.
            case ClassicGameFragment.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //continue operation
                    ClassicGameFragment classicGameFragment = getClassicGameFragment();
                    if (classicGameFragment != null) {
                        classicGameFragment.shareGame();
                    }
                }
                // Other request codes are ignored after the parent class has handled them.
                return;
        }
    }

    private class LevelInterstitialListener extends EasyInterstitialListenerAdapter {
        /**
         * Makes sure the game fragment's getImage runs only once on the failure and no-ad paths.
         * The dismissed and clicked paths call it every time and also set the flag.
         */
        boolean getImageCalled;

        @Override
        public void onInterstitialLoaded() {
            super.onInterstitialLoaded();
            // mInterstitialShowing is true only while an ad is loaded. Every other callback sets
            // it back to false, and onInitialThreadFinished reads it.
            mInterstitialShowing = true;
            tagShowInterstitial();
        }

        @Override
        public void onInterstitialFailed(Exception exception) {
            super.onInterstitialFailed(exception);
            mInterstitialShowing = false;
            // If an earlier failure or no-ad callback already fetched the image for this listener,
            // it is not fetched again.
            if (getClassicGameFragment() != null && !getImageCalled) {
                getClassicGameFragment().getImage();
                getImageCalled = true;
            }
        }

        @Override
        public void onInterstitialDismissed(int reason) {
            super.onInterstitialDismissed(reason);
            mInterstitialShowing = false;
            if (getClassicGameFragment() != null) {
                getClassicGameFragment().getImage();
                getImageCalled = true;
            }
        }

        @Override
        public void onInterstitialClicked() {
            super.onInterstitialClicked();
            mInterstitialShowing = false;
            if (getClassicGameFragment() != null) {
                getClassicGameFragment().getImage();
                getImageCalled = true;
            }
        }

        @Override
        public void onNoInterstitialToLoad() {
            super.onNoInterstitialToLoad();
            mInterstitialShowing = false;
            if (getClassicGameFragment() != null && !getImageCalled) {
                getClassicGameFragment().getImage();
                getImageCalled = true;
            }
        }
    }
}
