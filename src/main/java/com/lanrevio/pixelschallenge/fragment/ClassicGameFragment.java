/*
 * Runs one screen of a picture-guessing game, where the player turns a wheel to reveal cells of a
 * hidden image and types its answer on a letter keyboard. Data arrives through a chain of
 * activity-scoped cursor loaders: the count of found answers gives the Level, then the last played
 * image or the next unplayed one feeds setData. setData and the first global layout, through
 * setupUI, each raise a flag, and setUI binds the views only when both are set. mUIGameState
 * records which transition is running and decides which animation GameAnimationsDelegate plays. A
 * good answer is saved through the async query handler, and its completion callback starts the
 * end-of-grid or end-of-level sequence.
 */
package com.lanrevio.pixelschallenge.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaProfileHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaSubLevelSummaryBuilder;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaIncentiveBuilder;
import com.lanrevio.pixelschallenge.callback.AnswerListener;
import com.lanrevio.pixelschallenge.callback.AsyncQueryListener;
import com.lanrevio.pixelschallenge.callback.ClassicGameFragmentListener;
import com.lanrevio.pixelschallenge.callback.GameListener;
import com.lanrevio.pixelschallenge.callback.GestureListener;
import com.lanrevio.pixelschallenge.callback.GestureWheelCallback;
import com.lanrevio.pixelschallenge.callback.KeyboardListener;
import com.lanrevio.pixelschallenge.callback.PictureListener;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.customview.AnswerLayout;
import com.lanrevio.pixelschallenge.customview.AnswerLetterView;
import com.lanrevio.pixelschallenge.customview.GameButton;
import com.lanrevio.pixelschallenge.customview.KeyboardLayout;
import com.lanrevio.pixelschallenge.customview.PictureLayout;
import com.lanrevio.pixelschallenge.customview.WheelView;
import com.lanrevio.pixelschallenge.database.DBHelper;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.database.NotifyingAsyncQueryHandler;
import com.lanrevio.pixelschallenge.delegates.GameAnimationsDelegate;
import com.lanrevio.pixelschallenge.dialog.EndGameDialog;
import com.lanrevio.pixelschallenge.dialog.GeneralDialog;
import com.lanrevio.pixelschallenge.dialog.StoreDialog;
import com.lanrevio.pixelschallenge.manager.AchievementManager;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.manager.GameStatisticsManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.manager.SoundManager;
import com.lanrevio.pixelschallenge.model.Answer;
import com.lanrevio.pixelschallenge.model.ClassicGame;
import com.lanrevio.pixelschallenge.model.ClassicGameState;
import com.lanrevio.pixelschallenge.model.Image;
import com.lanrevio.pixelschallenge.model.Letter;
import com.lanrevio.pixelschallenge.model.Level;
import com.lanrevio.pixelschallenge.model.Reward;
import com.lanrevio.pixelschallenge.model.events.CoinsUpdatedEvent;
import com.lanrevio.pixelschallenge.model.events.ConnectivityChangedEvent;
import com.lanrevio.pixelschallenge.model.events.NewGridEvent;
import com.lanrevio.pixelschallenge.model.events.PickCellEvent;
import com.lanrevio.pixelschallenge.model.events.RewardEvent;
import com.lanrevio.pixelschallenge.model.events.SpinsUpdatedEvent;
import com.lanrevio.pixelschallenge.model.events.VideoLoadedEvent;
import com.lanrevio.pixelschallenge.model.events.VideoWatchedEvent;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;
import com.lanrevio.pixelschallenge.utils.AppLog;
import com.lanrevio.pixelschallenge.utils.AppUtils;
import com.lanrevio.pixelschallenge.utils.ConnectivityUtil;
import com.lanrevio.pixelschallenge.utils.ImgUtils;
import com.lanrevio.pixelschallenge.utils.ResourcesUtil;
import com.lanrevio.pixelschallenge.utils.StringUtils;
import com.gardenor.analytics.TagManager;

import hugo.weaving.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host context must implement ClassicGameFragmentListener, or onAttach throws. It is held
 * through a WeakReference, so each call to it is guarded by checkClassicGameFragmentListener().
 * The many interfaces let this fragment receive callbacks from the custom views, the wheel
 * gestures, the async DB handler, the loaders and the animation delegate.
 */
public class ClassicGameFragment extends GameFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, GestureWheelCallback,
        GameListener, PictureListener, KeyboardListener, AnswerListener, AsyncQueryListener,
        GameAnimationsDelegate.GameAnimationsListener, EndLevelFragment.OnEndLevelFragmentReadyListener,
        AnswerLetterView.OnLetterInAnswerClickedListener {

    //------------------------------------------------------------------------------------
    // Static fields
    //------------------------------------------------------------------------------------
    private static final String TAG = "ClassicGameFragment";

    //DB Query alias
    private static final String ALIAS_COUNT_ANSWERS_FOUND = "COUNT_ANSWER_FOUND";

    /**
     * Tags of the two child fragments added in prepareAnimationEndLevel. They are looked up again
     * by startAnimationEndLevel, by setUI when leaving the end-level screen, and by
     * onNewLevelAnimComplete to remove them.
     */
    public static final String FRAGMENT_END_LEVEL_SCREEN = "fragment_end_level_screen";
    public static final String FRAGMENT_END_LEVEL_SHARE = "FRAGMENT_END_LEVEL_SHARE";

    /**
     * showLevelInterstitialOrContinue tests (imageNumber - 1) % LEVEL_INTERSTITIAL_FREQUENCY == 0.
     * With 1 the remainder is 0 for every image number, so the interstitial branch is taken
     * whenever the host is reachable. With 3 it would be taken for image numbers 1, 4, 7 and so
     * on.
     */
    private static final int LEVEL_INTERSTITIAL_FREQUENCY = 1;

    //UI state
    private static final int UI_GAME_STATE_IMAGE_NOT_FOUND = 1;
    /**
     * mUIGameState starts at 0, which matches none of these values. setUI sets 1 on a first load,
     * onGoodAnswer sets 2, onDismissGridComplete sets 3, startDismissClassicGameAnimation sets 4,
     * onEndLevelAnimComplete and onClickPlayButton set 5, the one-shot play listener sets 6, and
     * onDismissClassicGameAnimComplete sets 7.
     */
    private static final int UI_GAME_STATE_IMAGE_FOUND = 2;
    private static final int UI_GAME_STATE_TRANSITION_NEXT_IMAGE = 3;
    private static final int UI_GAME_STATE_TRANSITION_QUIT = 4;
    private static final int UI_GAME_STATE_TRANSITION_NEXT_LEVEL = 5;
    private static final int UI_GAME_STATE_TRANSITION_NEXT_IMAGE_AFTER_NEXT_LEVEL = 6;
    private static final int UI_GAME_STATE_READY_TO_QUIT = 7;

    //STATIC CODES FOR LOADER
    private static final int LEVEL_LOADER_ID = 1;
    /**
     * Each loader ID has a getter (getLevel, getImage, getOrderImage, getRandomImage,
     * getAllImageIdOfLevel). The getter calls initLoader the first time and restartLoader
     * afterwards, so a loader kept by the activity's LoaderManager is queried again instead of
     * returning its old cursor.
     */
    private static final int LAST_IMAGE_PLAYED_LOADER_ID = 2;
    private static final int IMAGE_ORDER_LOADER_ID = 3;
    private static final int IMAGE_RANDOM_LOADER_ID = 4;
    private static final int ALL_IMAGE_ID_OF_LEVEL_LOADER_ID = 5;

    //STATIC CODES FOR QUERYHANDLER
    private static final int TOKEN_INSERT_PROGRESSION = 1;
    /**
     * Cookies for the async handler. Only TOKEN_UPDATE_PROGRESSION is acted on, in
     * onUpdateComplete; insert completions are ignored.
     */
    private static final int TOKEN_UPDATE_PROGRESSION = 2;

    //MESSAGE HANDLER:
    private static final int MSG_SHOW_END_GAME_DIALOG = 1;
    /**
     * Message codes for ClassicGameHandler. MSG_DISPLAY_REWARD_VIDEO_TILE is handled there but is
     * not sent anywhere in this class.
     */
    private static final int MSG_DISPLAY_REWARD_VIDEO_TILE = 2;
    private static final int MSG_SOUND_DISPLAY_ANSWER = 3;

    // Permission request code
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    //------------------------------------------------------------------------------------
    // Member fields
    //------------------------------------------------------------------------------------
    //Data
    protected ClassicGame mGame;
    /**
     * Holds a copy of the level taken in onGoodAnswer. startAnimationAnswerFound reads it to
     * choose the end-of-level or end-of-grid spin reward, and
     * PlayerManager.updateAverageCoinsSpentPerLevel receives it.
     */
    protected ClassicGame mFinishedGame;
    /**
     * Half of the handshake with mUIIsSetup. setData sets it after a cursor row becomes game
     * state, and setUI clears it when it binds, so each loaded image is bound to the views once.
     */
    private boolean mDataIsSet;
    private int mUIGameState;
    /**
     * Set in prepareGameEntrance once the views are found. It stays true, so after the first
     * layout each later setData call reaches setUI straight away.
     */
    private boolean mUIIsSetup;
    private Answer mCurrentAnswer;
    private int mCurrentGridType;
    private Gson mGson;

    private GestureDetector mWheelGestureDetector;

    /**
     * Weak reference to the host, so this fragment does not keep a detached activity alive.
     */
    private WeakReference<ClassicGameFragmentListener> mClassicGameFragmentListenerWeakRef;

    //Handler
    private Handler mHandler = new ClassicGameHandler(this);

    //Views
    private ConstraintLayout mRootConstraintLayout;
    private PictureLayout mPictureLayout;
    private AnswerLayout mAnswerLayout;
    private KeyboardLayout mKeyboardLayout;

    private GameButton mJokerRevealButton;
    private GameButton mJokerRemoveButton;
    private GameButton mPlayButton;
    private Guideline mGuidelineWheelMask;
    private WheelView mWheelImageView;
    private ImageView mIvFoundAnswer;
    private ImageView mIvArrow;
    private ImageView ivRayons;
    private TextView mCountSpinsRegenerationTextView;
    private TextView mTimeSpinsRegeneration;

    private LinearLayout mLlRegeneration;
    private LinearLayout mLlEndLevelView;
    private TextView mTVSpinsCounter;
    private TextView mTvCoinsCounter;

    private TextView tvCopyright;

    //Async query handler for DB
    private NotifyingAsyncQueryHandler mNotifyingAsyncQueryHandler;

    //Continue common
    private TextView mTvWellDone;
    private TextView mTvContinueLikeThis;

    //Animation
    private GameAnimationsDelegate mGameAnimationsDelegate;

    //Wheel Animation
    private AnimatorSet mZoomImageAnimatorSet;
    private AnimatorSet mTutoLaunchWheelAnimatorSet;
    private AnimatorSet mActionSpinsAnimatorSet;
    private AnimatorSet mActionCoinsAnimatorSet;
    private Animator mWheelAnimator;

    //Joker
    private RoundedBitmapDrawable mRoundedBitmapDrawable;

    private int previousIndexWheelAction = 0;

    /**
     * Index of the wheel action returned by mGame.launchWheel(). It sets the spin angle, and
     * onWheelSpinningComplete passes it to isChooseImageAction to decide whether the reward tile
     * is shown.
     */
    private int mWheelAction = 0;
    /**
     * True from spin start until onWheelSpinningComplete, and from the start of a quit transition.
     * launchWheel neither spins nor opens the promo dialog while it is set.
     */
    private boolean mLaunchWheelBlocked = false;
    /**
     * True while a choose-image wheel action waits for the player to tap a cell. launchWheel
     * returns at once while it is set. It is cleared by onImageClick, setUI and onGoodAnswer.
     */
    private boolean mChooseImageWheelActionIsPending = false;
    /**
     * True while the zoomed-cell overlay is on screen. cancelAnimationZoomImage only acts while it
     * is set, and startAnimationDismissZoomImage clears it.
     */
    private boolean mZoomImageWheelActionIsPending = false;

    private Random mRandom;

    private FrameLayout mScreenContainer;

    /**
     * End-level handshake. prepareAnimationEndLevel sets the target to 2, one for each child
     * fragment, and resets the ready count. onEndLevelScreenFragmentReady starts the animation
     * when the two counts match.
     */
    int countFragmentToWaitForEndLevelAnimation = 0;
    int countFragmentReadyForEndLevelAnimation = 0;

    /**
     * Set just before the spin animator starts and cleared in its end listener. actOnWheel uses it
     * to route a tap to stopWheelAnimation instead of starting another spin.
     */
    private boolean mWheelSpinning = false;


    //------------------------------------------------------------------------------------
    // Inner classes
    //------------------------------------------------------------------------------------
    private static class ClassicGameHandler extends Handler {
        private final WeakReference<ClassicGameFragment> mFragment;

        public ClassicGameHandler(ClassicGameFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already be collected, in which case the message is ignored.
            ClassicGameFragment fragment = mFragment.get();
            if (fragment != null) {
                if (msg.what == MSG_SHOW_END_GAME_DIALOG) {
                    fragment.endGame();
                } else if (msg.what == MSG_DISPLAY_REWARD_VIDEO_TILE) {
                    AppLog.d("[CB] 2 - onRewardVideoSuccess");
                    fragment.rewardVideoSuccess();
                } else if (msg.what == MSG_SOUND_DISPLAY_ANSWER) {
                    // The sound is played directly here; it needs no fragment state once the null
                    // check has passed.
                    SoundManager.getInstance().playDisplayLetters();
                }
            }
        }
    }

    //------------------------------------------------------------------------------------
    // Life cycle
    //------------------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is created before any view exists, because onStart, onStop and the loader
        // chain all use mGame. The EventBus registration here is matched by the unregister in
        // onDestroy.
        mGame = new ClassicGame();
        mRandom = new Random();
        mGson = new Gson();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    @DebugLog
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootConstraintLayout must be assigned here, because onGlobalLayout reads it to
        // unregister itself and record mViewHeight.
        View view = inflater.inflate(R.layout.fragment_classic_game, container, false);
        mRootConstraintLayout = (ConstraintLayout) view.findViewById(R.id.fl_root);
        mCountSpinsRegenerationTextView = (TextView) view.findViewById(R.id.tv_count_spins_regeneration);
        mTimeSpinsRegeneration = (TextView) view.findViewById(R.id.tv_time_spins_regeneration);
        mScreenContainer = (FrameLayout) view.findViewById(R.id.fl_screen_container);
        ViewTreeObserver vto = mRootConstraintLayout.getViewTreeObserver();
        // setupUI is deferred to the first global layout because setUI and
        // setFoundAnswerToImageView size bitmaps from PictureLayout's measured width and height,
        // which are 0 before layout.
        vto.addOnGlobalLayoutListener(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // prepareGameEntrance also fetches the delegate lazily, in case the first layout happens
        // before onResume.
        mGameAnimationsDelegate = GameAnimationsDelegate.getInstance(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mGame.onStart(this);
    }

    @Override
    public void onStop() {
        // The current state is saved as not found, and the update only matches rows still marked
        // FOUND = 0. Stopping after a good answer therefore leaves the found row untouched.
        // saveProgression does nothing if no image has been loaded yet.
        saveProgression(false);
        mGame.onStop();

        LocaSubLevelSummaryBuilder.getInstance().stopPlaying();
        GameStatisticsManager.get().stopPlaying();

        super.onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the data chain: level count, then the last played or next image, then setData.
        getLevel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Animator listeners are removed and the animators cancelled so that no end callback
        // touches views after destruction. Passing false to cancelAnimationZoomImage skips the
        // dismiss animation, which would need the view.
        cancelAnimationZoomImage(false);
        cancelAnimationActionSpins();
        cancelAnimationActionCoins();
        if (mGameAnimationsDelegate != null) {
            mGameAnimationsDelegate.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both onAttach overloads store the host. The Context version runs on newer platforms
            // and the Activity version on older ones. A host that does not implement the listener
            // fails immediately with a ClassCastException.
            mClassicGameFragmentListenerWeakRef = new WeakReference<>((ClassicGameFragmentListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ClassicGameFragmentListener");
        }
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mClassicGameFragmentListenerWeakRef = new WeakReference<>((ClassicGameFragmentListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ClassicGameFragmentListener");
        }
    }

    @Override
    public void onDestroyView() {
        // The loaders are registered on the activity's LoaderManager, not the fragment's, so they
        // outlive this view unless each one found here is destroyed.
        Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(LEVEL_LOADER_ID);
        if (loader != null) {
            getActivity().getLoaderManager().destroyLoader(LEVEL_LOADER_ID);
        }
        loader = getActivity().getLoaderManager().getLoader(LAST_IMAGE_PLAYED_LOADER_ID);
        if (loader != null) {
            getActivity().getLoaderManager().destroyLoader(LAST_IMAGE_PLAYED_LOADER_ID);
        }
        loader = getActivity().getLoaderManager().getLoader(IMAGE_ORDER_LOADER_ID);
        if (loader != null) {
            getActivity().getLoaderManager().destroyLoader(IMAGE_ORDER_LOADER_ID);
        }
        loader = getActivity().getLoaderManager().getLoader(IMAGE_RANDOM_LOADER_ID);
        if (loader != null) {
            getActivity().getLoaderManager().destroyLoader(IMAGE_RANDOM_LOADER_ID);
        }

        if (mNotifyingAsyncQueryHandler != null) {
            mNotifyingAsyncQueryHandler.removeCallbacks(null);
        }

        super.onDestroyView();
    }

    /**
     * Both the reference and its referent must be non-null; callers call get() right after this
     * returns true.
     */
    private boolean checkClassicGameFragmentListener() {
        return mClassicGameFragmentListenerWeakRef != null
                && mClassicGameFragmentListenerWeakRef.get() != null;
    }

    //------------------------------------------------------------------------------------
    // Class
    //------------------------------------------------------------------------------------
    //--------------
    // Share
    //--------------

    public void shareGame() {

        // Without the storage permission it only asks for it and returns; the share happens on a
        // later call once the permission is granted. Any exception in the branch that builds the
        // share is printed and the share is dropped.
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                // The share layout is inflated without a parent and never attached. It is only
                // measured, laid out and drawn into a bitmap below.
                final View sharingView = getActivity().getLayoutInflater().inflate(R.layout.layout_game_share, null);

                final ImageView pictureLayout = (ImageView) sharingView.findViewById(R.id.picture_game_share);

                if (mCurrentAnswer != null && mGame != null) {
                    // Everything else runs in this callback, once PictureLayout has built the grid
                    // bitmap, so mCurrentAnswer and mGame are read at callback time.
                    mPictureLayout.getGridAsBitmapForSharing(new PictureLayout.OnPictureLayoutBitmapReadyObserver() {
                        @Override
                        public void onPitureLayoutBitmapReady(Bitmap bitmap) {

                            pictureLayout.setImageBitmap(bitmap);


                            TextView title_name_shared = (TextView) sharingView.findViewById(R.id.slogan_share_game);
                            // The resource name is built from the answer's image type: type 2
                            // gives "share_text_type_2", which is then inserted into
                            // share_image_text.
                            String imageTypeName = ResourcesUtil.getStringFromResources(getContext(), "share_text_type_" + mCurrentAnswer.getImageType());
                            title_name_shared.setText(getString(R.string.share_image_text, imageTypeName));

                            // Null slots are skipped, and the letters from the answer and the
                            // keyboard are pooled and shuffled. The pictured keyboard therefore
                            // does not reveal which letters are already placed.
                            ArrayList<String> letters = new ArrayList<>();

                            for (Letter letter : mGame.getGameState().getLettersAnswer()) {
                                if (letter != null) {
                                    letters.add(letter.getLetter());
                                }
                            }
                            for (Letter letter : mGame.getGameState().getLettersKeyboard()) {
                                if (letter != null) {
                                    letters.add(letter.getLetter());
                                }
                            }
                            Collections.shuffle(letters);

                            // The view IDs are resolved by name, so index i fills the slot
                            // letter_share_game_{i+1}. A name with no matching view returns null
                            // and is skipped.
                            for (int i = 0; i < letters.size() - 1; i++) {
                                TextView letterTextView = (TextView) sharingView.findViewById(AppUtils.getIdResourceIdentifier(String.format("letter_share_game_%d", i + 1)));
                                if (letterTextView != null) {
                                    letterTextView.setText(letters.get(i));
                                }
                            }

                            // Answer slots holding a fixed letter or a letter placed by the reveal
                            // joker show that letter. Every other slot shows only its empty
                            // placeholder, answer_share_game_{i+1}.
                            for (int i = 0; i < mGame.getGameState().getLettersAnswer().size(); i++) {
                                if (mGame.getGameState().getLettersAnswer().get(i) != null &&
                                        ((mGame.getGameState().getLettersAnswer().get(i).isFixedLetter()) || (mGame.getGameState().getLettersAnswer().get(i).isDisplayedWithJokerAddLetter()))
                                        ) {
                                    TextView answerLetterView = (TextView) sharingView.findViewById(AppUtils.getIdResourceIdentifier(String.format("answer_letter_share_game_%d", i + 1)));
                                    if (answerLetterView != null) {

                                        answerLetterView.setVisibility(View.VISIBLE);
                                        answerLetterView.setText(mGame.getGameState().getLettersAnswer().get(i).getLetter());
                                    }
                                } else {
                                    View viewAnswer = sharingView.findViewById(AppUtils.getIdResourceIdentifier(String.format("answer_share_game_%d", i + 1)));
                                    if (viewAnswer != null) {
                                        viewAnswer.setVisibility(View.VISIBLE);
                                    }
                                }
                            }


                            // Measuring with UNSPECIFIED lets the view take its natural size. The
                            // measured width is then used for both sides, so the image is square:
                            // a 720 px wide layout gives a 720x720 ARGB_8888 bitmap.
                            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            sharingView.measure(spec, spec);
                            int size = sharingView.getMeasuredWidth();
                            Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

                            Canvas c = new Canvas(b);
                            sharingView.layout(0, 0, size, size);
                            sharingView.draw(c);
                            //share it
                            Uri uri = ImgUtils.saveBitmap(getContext(), "Help_PixelsChallenge.png", b);
                            if (uri != null) {

                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("image/png");
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.putExtra(Intent.EXTRA_TEXT, getUrlShareGameImage());
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(share, getString(R.string.share_with)));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUrlShareGameImage() {
        return getString(R.string.url_frontend);
    }

    /**
     * Uses the measured size, so the view must have been measured; createBitmap throws
     * IllegalArgumentException for a width or height of 0. ARGB_4444 uses half the memory of
     * ARGB_8888.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap result = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        view.draw(canvas);
        return result;
    }

    //--------------------------------------
    // Setups
    //--------------------------------------
    @DebugLog
    private void setupUI() {
        // Runs once, from onGlobalLayout; with no view it does nothing. Binding the wheel here
        // needs mGame's wheel action list, which exists from onCreate. The method ends in
        // prepareGameEntrance, which marks the UI ready and may bind data that has already
        // arrived.
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.tv_continue).setOnClickListener(this);

            //Picture:
            mPictureLayout = (PictureLayout) view.findViewById(R.id.picture_layout);
            mPictureLayout.setPictureListener(this);
            //Wheel (and Rays):
            mWheelImageView = (WheelView) getView().findViewById(R.id.iv_wheel);
            mWheelImageView.setData(mGame.getWheelActionList());
            //Found Answer:
            mIvFoundAnswer = (ImageView) getView().findViewById(R.id.iv_picture);
            mTVSpinsCounter = (TextView) getView().findViewById(R.id.tv_spins_counter);
            mTvCoinsCounter = (TextView) getView().findViewById(R.id.tv_coins_counter);
            mLlRegeneration = (LinearLayout) getView().findViewById(R.id.ll_regeneration_spins);
            //Jokers:
            mJokerRevealButton = (GameButton) getView().findViewById(R.id.ib_joker_add);
            mJokerRemoveButton = (GameButton) getView().findViewById(R.id.ib_joker_delete);
            //Play:
            mPlayButton = (GameButton) getView().findViewById(R.id.ib_play_classic_game);
            //Continue common:
            mTvWellDone = (TextView) getView().findViewById(R.id.tv_well_done);
            mTvContinueLikeThis = (TextView) getView().findViewById(R.id.tv_continue);
            mIvArrow = (ImageView) getView().findViewById(R.id.iv_arrow);
            mGuidelineWheelMask = (Guideline) getView().findViewById(R.id.guideline_middle_of_wheel_bg);
            ivRayons = (ImageView) getView().findViewById(R.id.iv_screen_rayons);
            tvCopyright = (TextView) getView().findViewById(R.id.tv_copyright);

            // Wheel touches are fed to this detector by the touch listener that
            // setAllClickListener installs. GestureListener forwards them back through
            // GestureWheelCallback, for example onTouchDownWheel.
            mWheelGestureDetector = new GestureDetector(getActivity(), new GestureListener(this));
            // Answer:
            mAnswerLayout = (AnswerLayout) view.findViewById(R.id.answerLayout);
            mAnswerLayout.setAnswerListener(this);
            // Keyboard:
            mKeyboardLayout = (KeyboardLayout) view.findViewById(R.id.keyboardLayout);
            mKeyboardLayout.setKeyboardListener(this);

            // The counters are filled from the stored balances before any data is bound; setUI
            // refreshes them again for each grid.
            updateCoinsCounter();
            updateSpinsCounter();

            mJokerRemoveButton.setPositionClicked();
            mJokerRevealButton.setPositionClicked();

            prepareGameEntrance();
        }
    }

    /**
     * A positive value means spins are still regenerating: the time text and the "+N" gift label
     * are shown. The label is rewritten only when its text differs, so each tick does not reset
     * the drawable; with a regeneration value of 5 it reads "+5". A value of 0 or less hides both
     * only when PlayerManager reports the spins full, and otherwise leaves them as they are.
     */
    public void updateCountDownSpinsRegeneration(long millisUntilFinished) {

        if (millisUntilFinished > 0) { //If the player's spins are not full

            mTimeSpinsRegeneration.setText(StringUtils.convertMillisToStringMinute(millisUntilFinished)); //Put the right value

            if (mTimeSpinsRegeneration.getVisibility() != View.VISIBLE) { //Display the time if it's not visible
                mTimeSpinsRegeneration.setVisibility(View.VISIBLE);
            }
            mCountSpinsRegenerationTextView.setVisibility(View.VISIBLE);
            if (!mCountSpinsRegenerationTextView.getText().toString().equalsIgnoreCase(String.format("+%d", ProfileManager.getSpinsRegenerationValue()))) {
                mCountSpinsRegenerationTextView.setText(String.format("+%d", ProfileManager.getSpinsRegenerationValue()));
                mCountSpinsRegenerationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_spin_gift, 0);
            }
        } else if(PlayerManager.getInstance().isFull()) { //If the player's spins are full, we hide all

            mCountSpinsRegenerationTextView.setVisibility(View.INVISIBLE);
            mCountSpinsRegenerationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTimeSpinsRegeneration.setVisibility(View.GONE);
        }
    }

    public void updateCountDownSpinsRegeneration() {

        // Passing 0 takes the hide branch if spins are full. The reward tile is then removed if
        // the player no longer qualifies for it.
        updateCountDownSpinsRegeneration(0);

        removeRewardVideoIfNecessary();
    }

    public void updateCountDownSpinsRegenerationAfterCreditSpins() {
        // Only when the balance has reached the initial spin count is the host's regeneration
        // timer stopped and the countdown views refreshed; below that the timer keeps running.
        if(PlayerManager.getInstance().getSpins() >= ProfileManager.getInitialSpins()) {
            if (checkClassicGameFragmentListener()) {
                mClassicGameFragmentListenerWeakRef.get().stopCountDownTimerSpinsRegeneration();
            }

            updateCountDownSpinsRegeneration();
        }
    }

    private void prepareGameEntrance() {
        View view = getView();
        if (view != null) {
            // mUIIsSetup is set only after the entrance animation has started, then setUI is
            // tried, which binds the grid only if setData has already run.
            SoundManager.getInstance().playStartGame();
            if (mGameAnimationsDelegate == null) {
                mGameAnimationsDelegate = GameAnimationsDelegate.getInstance(this);
            }
            mGameAnimationsDelegate.animateGameEntrance();
            mUIIsSetup = true;
            setUI();


        }
    }

    @Override
    public void onKeyboardEnterAnimationFinished() {
    }

    private void showTutoLaunchWheel() {
        View view = getView();
        if (view != null) {
            // The seen flag is stored before the hand is shown, so the hint appears once per
            // player even if it is dismissed at once.
            if (!PlayerManager.getInstance().haveSeenTutoLaunchWheel()) {
                PlayerManager.getInstance().setSeenTutoLaunchWheel();
                ImageView handTutoImageView = new ImageView(getActivity());
                handTutoImageView.setId(R.id.iv_tuto_hand_launch_wheel);
                handTutoImageView.setImageResource(R.drawable.ic_tuto_hand);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                handTutoImageView.setLayoutParams(layoutParams);
                mRootConstraintLayout.addView(handTutoImageView);

                View launchWheelImageButton = view.findViewById(R.id.ib_play_classic_game);

                // The hand rests spacing_huge above the play button's bottom edge and bobs down by
                // spacing_huge. With a button bottom of 900 px and spacing_huge of 48 px it moves
                // between 852 and 900.
                float initialY = launchWheelImageButton.getBottom() - getResources().getDimension(R.dimen.spacing_huge);
                float endY = initialY + getResources().getDimension(R.dimen.spacing_huge);

                handTutoImageView.setX(launchWheelImageButton.getLeft());
                handTutoImageView.setY(initialY);

                List<Animator> valueAnimatorArrayList = new ArrayList<>(2);
                ValueAnimator valueAnimator = null;

                // EnterAnimation
                valueAnimator = ObjectAnimator.ofFloat(handTutoImageView, "translationY", mViewHeight, initialY);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimatorArrayList.add(valueAnimator);

                // loopAnimation
                valueAnimator = ObjectAnimator.ofFloat(handTutoImageView, "translationY", initialY, endY);
                valueAnimator.setDuration(600);
                // The loop repeats INFINITE times in REVERSE mode, so the set never ends by itself
                // and must be cancelled by dismissTutoLaunchWheel or dismissTutoRewardVideo.
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                valueAnimatorArrayList.add(valueAnimator);

                mTutoLaunchWheelAnimatorSet = new AnimatorSet();
                mTutoLaunchWheelAnimatorSet.playSequentially(valueAnimatorArrayList);
                mTutoLaunchWheelAnimatorSet.start();
            }
        }
    }

    /**
     * The animator is cancelled before the hand view is removed by ID. Both steps are
     * null-checked, so calling this with no hint on screen does nothing.
     */
    private void dismissTutoLaunchWheel() {
        if (mTutoLaunchWheelAnimatorSet != null) {
            mTutoLaunchWheelAnimatorSet.cancel();
        }
        if (mRootConstraintLayout != null) {
            View handTutoImageView = mRootConstraintLayout.findViewById(R.id.iv_tuto_hand_launch_wheel);
            if (handTutoImageView != null) {
                mRootConstraintLayout.removeView(handTutoImageView);
            }
        }
    }

    private void showTutoRewardedVideo(int x, int y) {
        View view = getView();
        if (view != null) {
            // Shown once per player, like the launch-wheel hint. x and y are the reward tile's
            // position inside PictureLayout, as returned by displayRewardTile.
            if (!PlayerManager.haveSeenTutoRewardVideo()) {
                PlayerManager.setSeenTutoRewardVideo();
                ImageView handTutoImageView = new ImageView(getActivity());
                handTutoImageView.setId(R.id.iv_tuto_hand_reward_video);
                handTutoImageView.setImageResource(R.drawable.ic_tuto_hand);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                handTutoImageView.setLayoutParams(layoutParams);
                mRootConstraintLayout.addView(handTutoImageView);

                View pictureLayout = view.findViewById(R.id.picture_layout);
                int[] picturePosition = new int[2];
                pictureLayout.getLocationOnScreen(picturePosition);

                // y is local to the picture layout, so the layout's on-screen top is added to it.
                // x is shifted by the layout's left edge instead.
                float initialY = y + picturePosition[1];
                float endY = initialY + getResources().getDimension(R.dimen.spacing_huge);

                handTutoImageView.setX(pictureLayout.getLeft() + x);
                handTutoImageView.setY(initialY);

                List<Animator> valueAnimatorArrayList = new ArrayList<>(2);
                ValueAnimator valueAnimator = null;

                // EnterAnimation
                valueAnimator = ObjectAnimator.ofFloat(handTutoImageView, "translationY", mViewHeight, initialY);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimatorArrayList.add(valueAnimator);

                // loopAnimation
                valueAnimator = ObjectAnimator.ofFloat(handTutoImageView, "translationY", initialY, endY);
                valueAnimator.setDuration(600);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                valueAnimatorArrayList.add(valueAnimator);

                // This reuses mTutoLaunchWheelAnimatorSet, so only one hint animation is tracked
                // at a time, and either dismiss method cancels whichever one is running.
                mTutoLaunchWheelAnimatorSet = new AnimatorSet();
                mTutoLaunchWheelAnimatorSet.playSequentially(valueAnimatorArrayList);
                mTutoLaunchWheelAnimatorSet.start();
            }
        }
    }

    private void dismissTutoRewardVideo() {
        if (mTutoLaunchWheelAnimatorSet != null) {
            mTutoLaunchWheelAnimatorSet.cancel();
        }
        if (mRootConstraintLayout != null) {
            View handTutoImageView = mRootConstraintLayout.findViewById(R.id.iv_tuto_hand_reward_video);
            if (handTutoImageView != null) {
                mRootConstraintLayout.removeView(handTutoImageView);
            }
        }
    }

    public void startDismissClassicGameAnimation() {
        // A quit already under way is ignored. In any state other than IMAGE_NOT_FOUND, with the
        // host reachable, the host is told at once and no animation runs. Otherwise the wheel is
        // blocked, both hints are removed, and the dismiss animation plays; its end arrives in
        // onDismissClassicGameAnimComplete.
        if (mUIGameState != UI_GAME_STATE_TRANSITION_QUIT) {
            if (mUIGameState != UI_GAME_STATE_IMAGE_NOT_FOUND && checkClassicGameFragmentListener()) {
                    mClassicGameFragmentListenerWeakRef.get().onDismissClassicGameFinished();
            } else {
                mUIGameState = UI_GAME_STATE_TRANSITION_QUIT;
                mLaunchWheelBlocked = true;
                mKeyboardLayout.startDismissAnimation();
                mAnswerLayout.startDismissAnimation();
                dismissTutoLaunchWheel();
                dismissTutoRewardVideo();
                mGameAnimationsDelegate.animateDismissClassicGame();
            }
        }
    }

    /**
     * Called only from onUpdateComplete, after the found row has been saved. The reward is the
     * level-finished amount when the solved image was the last of its level, and the grid-finished
     * amount otherwise. The spins are credited to PlayerManager at once, and the counter text then
     * counts up to match through startAddSpinsReward.
     */
    private void startAnimationAnswerFound() {
        cancelAnimationZoomImage(true);
        SoundManager.getInstance().playDisplayPicture();
        setFoundAnswerToImageView();

        RewardEvent rewardEvent;
        if (mFinishedGame.getLevel().isLastImageOfLevel()) {
            rewardEvent = new RewardEvent(getResources().getInteger(R.integer.default_reward_level_finished), RewardEvent.REWARD_TYPE_SPINS, RewardEvent.REWARD_MOMENT_END_LEVEL);
        } else {
            rewardEvent = new RewardEvent(getResources().getInteger(R.integer.default_reward_grid_finished), RewardEvent.REWARD_TYPE_SPINS, RewardEvent.REWARD_MOMENT_END_GRID);
        }
        PlayerManager.getInstance().creditSpinsWithoutPostingEvent(rewardEvent.getRewardCount());
        startAddSpinsReward(rewardEvent.getRewardCount());

        mGameAnimationsDelegate.animateEndGrid(rewardEvent);
        // From here a tap anywhere on screen skips the end-of-grid animation.
        // onDismissGridComplete removes this overlay again.
        enableClickAnywhereToSkipAnim();
    }

    private void enableClickAnywhereToSkipAnim() {
        // getView() is assumed non-null, as this only runs while the grid is on screen.
        View v = getView().findViewById(R.id.fl_all_screen_click_container);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disableClickAnywhereToSkipAnim();
                    mGameAnimationsDelegate.skipEndGridAnimation();
                }
            });
        }
    }

    private void disableClickAnywhereToSkipAnim() {
        View v = getView().findViewById(R.id.fl_all_screen_click_container);
        if (v != null) {
            v.setVisibility(View.GONE);
            v.setOnClickListener(null);
        }
    }

    /**
     * Builds the full, uncropped answer image at PictureLayout's measured size, with the picture's
     * corner radius. It is left INVISIBLE; this method only prepares it for the end-grid
     * animation.
     */
    private void setFoundAnswerToImageView() {
        mRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(),
                mGame.getImage().getBitmap(mPictureLayout.getMeasuredWidth()
                        , mPictureLayout.getMeasuredHeight()));

        mRoundedBitmapDrawable.setCornerRadius(getResources().getDimension(R.dimen.radius_picture));
        mIvFoundAnswer.setVisibility(View.INVISIBLE);
        mIvFoundAnswer.setImageDrawable(mRoundedBitmapDrawable);
    }

    @Override
    public void onDismissAnimationAfterGoodAnswerFinished() {
        startWellDoneView();
    }

    private void startWellDoneView() {
        View view = getView();
        if (view != null) {
        }
    }

    private void showLevelInterstitialOrContinue() {
        // In the interstitial branch getImage is not called here, so loading the next grid depends
        // on the host after the ad. Without a host, the next image is requested directly.
        if (checkClassicGameFragmentListener() && ((mGame.getLevel().getImageNumber() - 1) % LEVEL_INTERSTITIAL_FREQUENCY == 0)) {
            mClassicGameFragmentListenerWeakRef.get().showInterstitialAd();
        } else {
            getImage();
        }
    }

    private void prepareAnimationEndLevel(int[] idsImagePlayedInLevel) {
        final View view = getView();
        if (view != null) {
            // The longer end-level sound is played when more than 10 images were played in the
            // level: 12 gives playEndLevel, 8 gives playEndLevelShort.
            if (idsImagePlayedInLevel.length > 10) {
                SoundManager.getInstance().playEndLevel();
            } else {
                SoundManager.getInstance().playEndLevelShort();
            }
            // The child fragments are committed only while resumed, to avoid committing after
            // state has been saved. Each one reports through onEndLevelScreenFragmentReady once it
            // is ready.
            if (isResumed()) {
                EndLevelScreenFragment endLevelScreenFragment =  EndLevelScreenFragment.getInstance(idsImagePlayedInLevel);
                EndLevelShareFragment endLevelShareFragment =  EndLevelShareFragment.getInstance();
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fl_screen_container, endLevelScreenFragment, FRAGMENT_END_LEVEL_SCREEN);
                fragmentTransaction.add(R.id.fl_keyboard_area_container, endLevelShareFragment, FRAGMENT_END_LEVEL_SHARE);

                fragmentTransaction.commit();
            }

            countFragmentToWaitForEndLevelAnimation = 2;
            countFragmentReadyForEndLevelAnimation = 0;

            LocaIncentiveBuilder.get().onLevelFinished();
        }
    }

    @Override
    public void onEndLevelScreenFragmentReady() {
        // The first ready call makes the count 1, which differs from 2. The second makes it 2, and
        // the end-level animation starts with both children.
        countFragmentReadyForEndLevelAnimation++;
        if (countFragmentReadyForEndLevelAnimation == countFragmentToWaitForEndLevelAnimation) {
            startAnimationEndLevel();
        }
    }

    private void startAnimationEndLevel() {
        // Both children are found by the tags used when they were added and passed to the
        // delegate, which animates them together.
        EndLevelScreenFragment endLevelScreenFragment = (EndLevelScreenFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_END_LEVEL_SCREEN);
        EndLevelShareFragment endLevelShareFragment = (EndLevelShareFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_END_LEVEL_SHARE);
        mGameAnimationsDelegate.animateEndLevel(endLevelScreenFragment, endLevelShareFragment);
    }

    private void startAddSpinsReward(final int reward) {
        try {
            // The animator runs from 0 to reward + 1 over 1 s, and each new value above 1 adds one
            // spin to the displayed counter. For a reward of 3, the values 2, 3 and 4 pass the
            // test when each integer is reached, giving +3 in total.
            ValueAnimator downwardAnimator = ValueAnimator.ofInt(0, reward + 1);
            downwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int oldValue = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Updates stop once the host is gone. oldValue keeps repeated frames of the
                    // same integer from counting twice.
                    if (checkClassicGameFragmentListener() && oldValue != value && value > 1) {
                        oldValue = value;
                        addSpinsToCounter(1);
                    }
                }
            });
            downwardAnimator.setDuration(1000);
            downwardAnimator.start();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    //--------------------------------------
    // Data management
    //--------------------------------------


    private void getLevel() {
        // restartLoader discards the old cursor and queries again; initLoader alone would hand
        // back cached data from a loader that survived in the activity.
        Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(LEVEL_LOADER_ID);
        if (loader == null) {
            getActivity().getLoaderManager().initLoader(LEVEL_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(LEVEL_LOADER_ID, null, this);
        }
    }

    public void getImage() {
        Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(LAST_IMAGE_PLAYED_LOADER_ID);
        if (loader == null) {
            getActivity().getLoaderManager().initLoader(LAST_IMAGE_PLAYED_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(LAST_IMAGE_PLAYED_LOADER_ID, null, this);
        }
    }

    private void getOrderImage() {
        Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(IMAGE_ORDER_LOADER_ID);
        if (loader == null) {
            getActivity().getLoaderManager().initLoader(IMAGE_ORDER_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(IMAGE_ORDER_LOADER_ID, null, this);
        }
    }

    private void getRandomImage() {
        Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(IMAGE_RANDOM_LOADER_ID);
        if (loader == null) {
            getActivity().getLoaderManager().initLoader(IMAGE_RANDOM_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(IMAGE_RANDOM_LOADER_ID, null, this);
        }
    }

    private void getAllImageIdOfLevel() {
        Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(ALL_IMAGE_ID_OF_LEVEL_LOADER_ID);
        if (loader == null) {
            getActivity().getLoaderManager().initLoader(ALL_IMAGE_ID_OF_LEVEL_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(ALL_IMAGE_ID_OF_LEVEL_LOADER_ID, null, this);
        }
    }

    /**
     * Valid only after the level loader has set a Level on mGame.
     */
    public int getLevelNumber() {
        return mGame.getLevel().getLevelNumber();
    }

    private void updateLevelInActionBar(){

        // update action bar title
        if (checkClassicGameFragmentListener()) {
            // Formats the title from the current level and image numbers, for example level 3,
            // image 7.
            mClassicGameFragmentListenerWeakRef.get().onLevelIsUpdate(getString(R.string.lbl_level_action_bar_no_images_count,
                    mGame.getLevel().getLevelNumber(), mGame.getLevel().getImageNumber()));
        }
    }

    private void showRateDialog() {
        // The rate dialog is shown only when PlayerManager allows it, the level is new, and its
        // number is above 2: level 3 qualifies, level 2 does not.
        if (PlayerManager.canDisplayRewardDialog() && mGame.getLevel().isNewLevel() && mGame.getLevel().getLevelNumber() > 2) {
            //Display the rate dialog
            GeneralDialog.showGeneralDialog(getFragmentManager(), GeneralDialog.DIALOG_TYPE_RATE_STORE, GeneralDialog.TAG_DIALOG_RATE_STORE);
        }
    }

    /**
     * The cursor must already be on a row, as the loaders call moveToFirst first. The Answer and
     * the Image are built from that same row, using its IMAGE_ID column.
     */
    private void setData(Cursor data) {



        mCurrentAnswer = new Answer(data);
        Image image = new Image(data.getInt(data.getColumnIndex("IMAGE_ID")),
                mCurrentAnswer);
        mGame.setImage(image);

        // get the gameState (or generate a new one)
        boolean isImageNeverPlayed = false;
        ClassicGameState gameState;
        // The check is for the column, not its value. A cursor with GAME_STATE is treated as a
        // saved game: the JSON is parsed and checked against the answer and the grid size. Without
        // the column a fresh state is generated and a progression row is inserted.
        if (data.getColumnIndex("GAME_STATE") != -1) {
            gameState = mGson.fromJson(data.getString(data.getColumnIndex("GAME_STATE")), ClassicGameState.class);
            gameState.checkConsistency(mCurrentAnswer.getContent(),
                    image.getCountColumnImage(),
                    image.getCountRowImage());
        } else {
            isImageNeverPlayed = true;
            gameState = new ClassicGameState(mCurrentAnswer.getContent(),
                    image.getCountColumnImage(),
                    image.getCountRowImage());
        }

        mGame.setGameState(gameState);

        if (isImageNeverPlayed) {
            // The insert is asynchronous, so a later saveProgression update can only match it once
            // the insert has been processed.
            createProgression();
            PlayerManager.saveSublevelStartDate();
        }

        // Must be set before setUI, which binds only when this flag and mUIIsSetup are both true.
        mDataIsSet = true;

        onNewGameReady();

        setUI();

        Log.d(TAG, "New grid answer : " + mCurrentAnswer.getContent());
    }

    private void onNewGameReady() {
        // Starts the analytics and statistics timers for this grid, which onStop and
        // tagGridCompleted stop. It also stores the current level, sub-level and answer in
        // PlayerManager preferences before pushing them to the profile helpers.
        LocaSubLevelSummaryBuilder.getInstance().startPlaying(mGame, mCurrentAnswer);
        LocaIncentiveBuilder.get().onStartPlaying();
        GameStatisticsManager.get().startPlaying();

        PlayerManager.saveProgressionCurrentLevel(mGame.getLevel().getLevelNumber());
        PlayerManager.saveProgressionCurrentSubLevel(mGame.getLevel().getImageNumber());
        PlayerManager.saveProgressionCurrentAnswer(mCurrentAnswer.getContent());
        LocaProfileHelper.updateCurrentSubLevel();
        LocaProfileHelper.updateCurrentLevel();
        LocaProfileHelper.updateCurrentAnswer();
        LocaProfileHelper.updateLastLevelFullCompleted();
        LocaProfileHelper.updateCurrentSubLevelUnfinished();
        LocaProfileHelper.updateCurrentSubLevelStartDate();
        LocaProfileHelper.updateImagesWon();
        LocaProfileHelper.updateCurrentSublevelHints(mGame.getGameState());
    }

    private void downloadImageHighQuality(int maxWidth, int maxHeight) {
    }

    //--------------------------------------
    // Views management
    //--------------------------------------
    private void setUI() {
        if (mUIIsSetup && mDataIsSet) {
            // Cleared first, so a later setUI call without new data does not rebind.
            mDataIsSet = false;

            // Listeners are removed while views are rebound and animated, and restored at the end
            // by setAllClickListener.
            removeAllClickListener();

            if(mGame != null && mGame.getImage() != null) {
                mGame.getImage().recycleBitmap();
            }

            // The cropping bitmaps are cut to PictureLayout's measured size, which is why setUI
            // waits for the first layout.
            mGame.generateCroppingBitmapArray(mPictureLayout.getMeasuredWidth()
                    , mPictureLayout.getMeasuredHeight());

            mPictureLayout.setData(mGame.getImage().getCroppingBitmapArray(),
                    mGame.getGameState().getStateImage(),
                    mGame.getImage().getCountColumnImage(), mGame.getImage().getCountRowImage());
            mAnswerLayout.setData(mGame.getImage().getAnswer().getContent(), mGame.getGameState().getLettersAnswer(), this);
            mKeyboardLayout.setData(mGame.getGameState().getLettersKeyboard());

            EventBus.getDefault().post(new NewGridEvent(mCurrentAnswer, mGame.getLevel()));

            // The state chosen before the data arrived picks the animation. After a finished level
            // the end-level children are animated out and the title and rate dialog are updated.
            // Moving to the next image plays animateNewGame(false). Any other state, such as the
            // first load, plays animateNewGame(true) and sets IMAGE_NOT_FOUND.
            if (mUIGameState == UI_GAME_STATE_TRANSITION_NEXT_IMAGE_AFTER_NEXT_LEVEL) {
                // Animate the transition out of the end level screen
                FragmentManager fragmentManager = getChildFragmentManager();
                EndLevelScreenFragment endLevelScreenFragment = (EndLevelScreenFragment) fragmentManager.findFragmentByTag(FRAGMENT_END_LEVEL_SCREEN);
                EndLevelShareFragment endLevelShareFragment = (EndLevelShareFragment) fragmentManager.findFragmentByTag(FRAGMENT_END_LEVEL_SHARE);

                mGameAnimationsDelegate.animateNewLevel(endLevelScreenFragment, endLevelShareFragment);
                // update action bar title
                updateLevelInActionBar();

                showRateDialog();


                GAHelper.InGame.tagNewGame(mGame);

            } else if (mUIGameState == UI_GAME_STATE_TRANSITION_NEXT_IMAGE) {
                // We animate the change of grid
                mGameAnimationsDelegate.animateNewGame(false);
                GAHelper.InGame.tagNewGame(mGame);
            } else {
                mUIGameState = UI_GAME_STATE_IMAGE_NOT_FOUND;
                mGameAnimationsDelegate.animateNewGame(true);
                GAHelper.InGame.tagNewGame(mGame);

            }
            // The joker buttons are enabled only when the new game state allows them, for example
            // when a letter can still be placed.
            mKeyboardLayout.setStateJokerPlaceLetter(mGame.canUseJokerPlaceLetter());
            mKeyboardLayout.setStateJokerRemoveLetter(mGame.canUseJokerRemoveUselessLetter());
            //Counter's info : coins and spins
            updateCoinsCounter();
            updateSpinsCounter();

            mGame.getImage().applyCopyrightToTextView(getContext(), tvCopyright);


            // A choose-image action from the previous grid must not block the wheel on the new
            // one.
            mChooseImageWheelActionIsPending = false;

            setAllClickListener();
        }
    }

    private void removeAllClickListener() {
        // getView() must be non-null. Any view that is not found is skipped.
        View view = getView().findViewById(R.id.ib_delete_char);
        if (view != null) {
            view.setOnClickListener(null);
        }

        view = getView().findViewById(R.id.ib_joker_add);
        if (view != null) {
            view.setOnClickListener(null);
        }

        view = getView().findViewById(R.id.ib_joker_delete);
        if (view != null) {
            view.setOnClickListener(null);
        }

        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(null);
        }

        // mWheelImageView and the counters are assigned in setupUI, so this method must not run
        // before it.
        mWheelImageView.setOnTouchListener(null);
        mTVSpinsCounter.setOnClickListener(null);
        mTvCoinsCounter.setOnClickListener(null);

        // Answer slots are cleared up to max_letter_in_keyboard, not up to this answer's length,
        // so slots left over from a longer previous answer lose their listener too.
        for (int i = 0; i < getResources().getInteger(R.integer.max_letter_in_keyboard); i++) {
            view = getView().findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_answer_%d", i)));
            if (view != null) {
                view.setOnClickListener(null);
            }
        }

        for (int i = 0; i < mGame.getCountLetterInKeyboard(); i++) {
            view = getView().findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", i)));
            if (view != null) {
                view.setOnClickListener(null);
            }
        }
    }

    private void setAllClickListener() {
        // These findViewById results are not null-checked, so each of these IDs must exist in
        // fragment_classic_game.
        getView().findViewById(R.id.ib_delete_char).setOnClickListener(this);
        getView().findViewById(R.id.ib_joker_add).setOnClickListener(this);
        getView().findViewById(R.id.ib_joker_delete).setOnClickListener(this);
        getView().findViewById(R.id.ib_play_classic_game).setOnClickListener(this);
        mTVSpinsCounter.setOnClickListener(this);
        mTvCoinsCounter.setOnClickListener(this);
        // Returning true consumes every touch, so the detector sees the full gesture, from down
        // through up.
        mWheelImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWheelGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Only answer slots below the answer length get the listener, and missing IDs are skipped.
        // Every keyboard ID from tv_letter_keyboard_0 up to the keyboard count minus one must
        // exist, because its result is not null-checked.
        for (int i = 0; i < mGame.getCountLetterInAnswer(); i++) {
            View view = getView().findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_answer_%d", i)));
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        for (int i = 0; i < mGame.getCountLetterInKeyboard(); i++) {
            getView().findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", i))).setOnClickListener(this);
        }
    }

    //--------------------------------------
    // etc.
    //--------------------------------------
    public void endGame() {
        // The dialog is shown only while attached and the activity is not finishing. The finish
        // tag is sent either way.
        if (isAdded() && !getActivity().isFinishing()) {
            EndGameDialog endGameDialog = EndGameDialog.newInstance();
            endGameDialog.show(getFragmentManager(), "dialog_end_game");
        }

        GAHelper.Finished.tagFinishGame();
    }

    @Override
    public void onLetterClicked(int indexInAnswer, int indexInKeyboard){
        // The letter leaves the answer first. An index of -1 means it has no keyboard slot to
        // return to, so no sound or keyboard animation follows.
        mGame.removeLetterInAnswer(indexInAnswer);
        if (indexInKeyboard != -1) {
            SoundManager.getInstance().playDeleteLetter();
            mKeyboardLayout.startAnimationDisplayLetter(indexInKeyboard, mGame.getLetterFromKeyboardWithIndex(indexInKeyboard));
        }
    }

    //------------------------------------------------------------------------------------
    // Interface - Callbacks
    //------------------------------------------------------------------------------------
    //--------------------------------------
    // Click
    //--------------------------------------
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ib_delete_char: {

                mAnswerLayout.startAnimationDeleteCharButtonOnClick(v);
                // A null map means there is nothing to delete. The map must hold both keys,
                // because unboxing a missing key throws NullPointerException. An index of -1 in
                // either skips the animations.
                HashMap<String, Integer> lettersIndexesMap = mGame.deleteLastLetter();
                if (lettersIndexesMap != null) {
                    int indexInKeyboard = lettersIndexesMap.get("indexInKeyboard");
                    int indexInAnswer = lettersIndexesMap.get("indexInAnswer");
                if (indexInKeyboard != -1 && indexInAnswer != -1) {
                            SoundManager.getInstance().playDeleteLetter();
                            mKeyboardLayout.startAnimationDisplayLetter(indexInKeyboard, mGame.getLetterFromKeyboardWithIndex(indexInKeyboard));
                            mAnswerLayout.startAnimationDismissLetter(indexInAnswer);
                        }
                    }
                break;
            }
            case R.id.ib_joker_add:

                // The hint is tagged when tapped, even if it cannot be used or paid for. The price
                // is read from resources both to check and to debit.
                GAHelper.InGame.tagHintUsed(mGame);
                if (mGame.canUseJokerPlaceLetter()) {
                    if (PlayerManager.getInstance().canDebitCoins(AppController.getInstance().getResources()
                            .getInteger(R.integer.default_price_joker_place_letter))) {
                        useJokerPlaceLetter(AppController.getInstance().getResources().getInteger(R.integer.default_price_joker_place_letter));
                        GAHelper.InGame.tagHintConfirmed();
                        LocaSubLevelSummaryBuilder.getInstance().addPlaceLetterJokerUsed();
                    } else {
                        // When the coins are too few, the host opens the store on its coins tab
                        // instead.
                        if (checkClassicGameFragmentListener())
                            mClassicGameFragmentListenerWeakRef.get().displayStoreFromGamingScreen(StoreDialog.TAB_TYPE_COINS);
                    }
                }
                break;
            case R.id.ib_joker_delete:

                // This button follows the same pattern as the reveal joker, using the
                // remove-letter price and the number of letters removed by a paid joker.
                GAHelper.InGame.tagRemoveLetterUsed(mGame);
                if (mGame.canUseJokerRemoveUselessLetter()) {
                    if (PlayerManager.getInstance().canDebitCoins(AppController.getInstance().getResources()
                            .getInteger(R.integer.default_price_joker_remove_letter))) {
                        useJokerRemoveLetters(AppController
                                .getInstance().getResources().getInteger(R.integer.default_price_joker_remove_letter)
                                , getResources().getInteger(R.integer.default_count_letter_to_remove_with_joker)
                        );
                        GAHelper.InGame.tagConfirmRemoveLetterUsed();
                        LocaSubLevelSummaryBuilder.getInstance().addRemoveJokerUsed()
                        ;
                    } else {
                        if (checkClassicGameFragmentListener())
                            mClassicGameFragmentListenerWeakRef.get().displayStoreFromGamingScreen(StoreDialog.TAB_TYPE_COINS);
                    }
                }
                break;
            case R.id.ib_play_classic_game:

                onClickPlayButton();
                break;
            // The wheel normally takes input through its touch listener and gesture detector; this
            // case covers a plain click on it.
            case R.id.iv_wheel:

                GAHelper.InGame.tagTapWheel(mGame);
                actOnWheel();
                break;
            // A tap on the zoom overlay ends it early with the dismiss animation.
            case R.id.iv_zoom_image:
                cancelAnimationZoomImage(true);
                break;
            case R.id.tv_coins_counter:
                if (checkClassicGameFragmentListener() && isResumed()) {
                    mClassicGameFragmentListenerWeakRef.get().displayStoreFromGamingScreen(StoreDialog.TAB_TYPE_COINS);
                }
                break;
            case R.id.tv_continue:

                onClickContinueTV();
                break;
            case R.id.tv_letter_keyboard_0:
            case R.id.tv_letter_keyboard_1:
            case R.id.tv_letter_keyboard_2:
            case R.id.tv_letter_keyboard_3:
            case R.id.tv_letter_keyboard_4:
            case R.id.tv_letter_keyboard_5:
            case R.id.tv_letter_keyboard_6:
            case R.id.tv_letter_keyboard_7:
            case R.id.tv_letter_keyboard_8:
            case R.id.tv_letter_keyboard_9:
            case R.id.tv_letter_keyboard_10:
            case R.id.tv_letter_keyboard_11:
            case R.id.tv_letter_keyboard_12:
            case R.id.tv_letter_keyboard_13:
                String textLetterKeyboard = null;
                int indexInAnswer = -1;
                int indexInKeyboard = -1;


                // The clicked ID is mapped back to an index by comparing it with the generated ID
                // of each slot, from 0 to max_letter_in_keyboard - 1. The letter text is read
                // before playLetter, which returns the answer slot it filled, or -1.
                for (int i = 0; i < getResources().getInteger(R.integer.max_letter_in_keyboard); i++) {
                    if (id == AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", i))) {
                        indexInKeyboard = i;
                        textLetterKeyboard = mGame.getLetterFromKeyboardWithIndex(i);
                        indexInAnswer = mGame.playLetter(i);
                        break;
                    }
                }
                // Nothing is animated when no answer slot took the letter.
                if (indexInAnswer != -1 && textLetterKeyboard != null) {
                    SoundManager.getInstance().playWriteLetters();
                    mKeyboardLayout.startAnimationClickButton(v);
                    mAnswerLayout.startAnimationDisplayLetter(textLetterKeyboard, indexInAnswer, indexInKeyboard);
                }
                break;

            case R.id.tv_spins_counter:
                if (checkClassicGameFragmentListener() && isResumed()) {
                    mClassicGameFragmentListenerWeakRef.get().displayStoreFromGamingScreen(StoreDialog.TAB_TYPE_SPINS);
                }
                break;
            default:
                break;
        }
    }

    private void onClickPlayButton() {
        // While the grid is unsolved the button spins the wheel. After a solved grid that ends a
        // level, and only if no end-level transition has started, it sets TRANSITION_NEXT_LEVEL
        // and loads the level's played images for the end screen. In other states it does nothing.
        if (mUIGameState == UI_GAME_STATE_IMAGE_NOT_FOUND) {
            GAHelper.InGame.tagClickLaunchWheelButton(mGame);
            actOnWheel();
        } else if(mGame.getLevel().isNewLevel() && mUIGameState != UI_GAME_STATE_TRANSITION_NEXT_LEVEL && mUIGameState != UI_GAME_STATE_TRANSITION_NEXT_IMAGE_AFTER_NEXT_LEVEL) {
            mUIGameState = UI_GAME_STATE_TRANSITION_NEXT_LEVEL;
            getAllImageIdOfLevel();
        }
    }

    private void onClickContinueTV() {
        onClickPlayButton();
    }

    public void onClickShareCurrentGrid() {
        // Sharing is only offered while the grid is unsolved, because the shared picture shows the
        // unrevealed grid and the remaining letters.
        if (mUIGameState == UI_GAME_STATE_IMAGE_NOT_FOUND) {
            GAHelper.Share.tagShareCurrentGrid();
            LocaSubLevelSummaryBuilder.getInstance().addDidShare();
            SoundManager.getInstance().playClic();
            shareGame();
        }
    }

    //--------------------------------------
    // Wheel
    //--------------------------------------
    @Override
    public void onTouchDownWheel() {
        // The tap is tagged only while the grid is unsolved, but actOnWheel runs in any state;
        // launchWheel's own flags decide what follows.
        if (mUIGameState == UI_GAME_STATE_IMAGE_NOT_FOUND) {
            GAHelper.InGame.tagTapWheel(mGame);
        }
        actOnWheel();
    }

    private void actOnWheel() {
        // While a spin runs, the tap goes to stopWheelAnimation instead of starting another spin.
        if(!mWheelSpinning)
            launchWheel();
        else {
            stopWheelAnimation();
        }
    }

    private void launchWheel() {
        // While a choose-image action awaits a cell tap, every launch attempt is ignored.
        // Otherwise a zoom overlay and both hints are cleared first.
        if (!mChooseImageWheelActionIsPending) {
            cancelAnimationZoomImage(true);
            dismissTutoLaunchWheel();
            dismissTutoRewardVideo();
            // When a spin can be debited and the wheel is free, the spin starts and the host
            // restarts its spin regeneration timer. tagOnSpin runs whenever a spin can be debited,
            // even if the wheel is blocked.
            if (PlayerManager.getInstance().canDebitSpins(1)) {
                if (!mLaunchWheelBlocked) {
                    startAnimationLaunchWheel();
                    AchievementManager.spinnerAchievement();
                    if (checkClassicGameFragmentListener()) {
                        updateSpinsCounter();
                        mClassicGameFragmentListenerWeakRef.get().startCountDownTimerSpinsRegeneration();
                    }
                }
                tagOnSpin();
            } else if (!mLaunchWheelBlocked) {

                // Out of spins: the event's LevelCode joins the level and image numbers, so level
                // 3, image 7 gives "3-7". The host then shows the promo dialog.
                if (checkClassicGameFragmentListener()) {
                    Level lvl = mGame.getLevel();
                    TagManager.loca().event("OutOfSpin")
                            .attribute("LevelCode", "" + lvl.getLevelNumber() + "-" + lvl.getImageNumber())
                            .tag();
                    mClassicGameFragmentListenerWeakRef.get().displayPromoSpinsDialog();
                }
            }
        }
    }

    /**
     * Resets the text to the stored balance, undoing any count-up still shown by
     * addSpinsToCounter.
     */
    public void updateSpinsCounter() {
        if (mTVSpinsCounter != null) {
            mTVSpinsCounter.setText(String.valueOf(PlayerManager.getInstance().getSpins()));
        }
    }

    public void updateCoinsCounter() {
        if (mTvCoinsCounter != null) {
            mTvCoinsCounter.setText(String.valueOf(PlayerManager.getInstance().getCoins()));
        }
    }

    /**
     * Adds to the number shown, not the stored balance, so the count-up animations can lag the
     * stored value. The text must parse as a decimal integer, or Integer.valueOf throws
     * NumberFormatException. synchronized locks on this fragment.
     */
    public synchronized void addSpinsToCounter(int valueToAdd) {
        if (mTVSpinsCounter != null) {
            int counter = Integer.valueOf(mTVSpinsCounter.getText().toString());
            mTVSpinsCounter.setText(String.valueOf(counter + valueToAdd));
        }
    }

    public synchronized void addCoinsToCounter(int valueToAdd) {
        if (mTvCoinsCounter != null) {
            int counter = Integer.valueOf(mTvCoinsCounter.getText().toString());
            mTvCoinsCounter.setText(String.valueOf(counter + valueToAdd));
        }
    }

    private void tagOnSpin() {
        GAHelper.InGame.tagSpinWheel(mGame);
        LocaSubLevelSummaryBuilder.getInstance().addSpin();
    }

    //--------------------------------------
    // Jokers
    //--------------------------------------
    public void useJokerPlaceLetter(int price) {
        // correctlyPlaceLetter returns null when no letter can be placed, and then nothing
        // happens, including the charge. When both the answer and keyboard indices are valid, the
        // bad-letter keys must be present too, as they are unboxed into ints.
        HashMap<String, Integer> returnMap = mGame.correctlyPlaceLetter();
        if (returnMap != null) {
            int indexInKeyboardNewLetter;
            int indexInAnswerNewLetter;
            int indexInAnswerBadLetterToRemove;
            int indexInKeyboardBadLetterToAdd;

            indexInAnswerNewLetter = returnMap.get("indexInAnswerToAdd");
            indexInKeyboardNewLetter = returnMap.get("indexInKeyboard");
            if (indexInKeyboardNewLetter != -1 && indexInAnswerNewLetter != -1) {
                //Step 1 : New answer letter
                indexInAnswerBadLetterToRemove = returnMap.get("indexInAnswerBadLetterToRemove");
                indexInKeyboardBadLetterToAdd = returnMap.get("indexInKeyboardBadLetterToAdd");
                String newAnswerLetterText = mGame.getLetterInAnswerWithIndex(indexInAnswerNewLetter);


                //Step 2 : Remove the new answer letter from keyboard
                if (returnMap.containsKey("indexInAnswerLetterFound")) {
                    int indexInAnswerLetterFound = returnMap.get("indexInAnswerLetterFound");
                    if (indexInAnswerLetterFound != -1)
                        mAnswerLayout.startAnimationDismissLetter(indexInAnswerLetterFound);
                } else {
                    mKeyboardLayout.startAnimationDismissLetter(indexInKeyboardNewLetter);
                }

                //Step 3 : Swap
                if ((indexInAnswerBadLetterToRemove != -1) && (indexInKeyboardBadLetterToAdd != -1)) {
                    mAnswerLayout.replaceLetter(newAnswerLetterText, indexInAnswerNewLetter);
                    mKeyboardLayout.startAnimationDisplayLetter(indexInKeyboardBadLetterToAdd, mGame.getLetterFromKeyboardWithIndex(indexInKeyboardBadLetterToAdd));
                } else {
                    mAnswerLayout.startAnimationDisplayLetter(newAnswerLetterText, indexInAnswerNewLetter, -1, true);
                }
                if (checkClassicGameFragmentListener()) {
                    AchievementManager.curiousAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
                }
            }

            // Wheel actions call this with a price of 0, so only paid uses debit coins and refresh
            // the counter.
            if (price > 0) {
                PlayerManager.getInstance().debitCoins(price);
                //Update view:
                updateCoinsCounter();
            }
            // The button state is refreshed so the joker is disabled once no letter remains to
            // place.
            mKeyboardLayout.setStateJokerPlaceLetter(mGame.canUseJokerPlaceLetter());
        }
    }

    public void useJokerRemoveLetters(int price, int lettersToRemove) {
        // Keys starting with indexInKeyboard name keyboard slots and keys starting with
        // indexInAnswer name answer slots; each one is dismissed. HashMap order is unspecified, so
        // the animations start in no fixed order.
        HashMap<String, Integer> indexesInKeyboard = mGame.removeUselessLetter(lettersToRemove);
        if (indexesInKeyboard != null) {
            Set<String> keys = indexesInKeyboard.keySet();
            for (String key : keys) {
                int index = -1;
                if (key.startsWith("indexInKeyboard")) {
                    index = indexesInKeyboard.get(key);
                    mKeyboardLayout.startAnimationDismissLetter(index);
                } else if (key.startsWith("indexInAnswer")) {
                    index = indexesInKeyboard.get(key);
                    mAnswerLayout.startAnimationDismissLetter(index);
                }
            }
            if (checkClassicGameFragmentListener()) {
                AchievementManager.sniperAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
            }
            // A price of 0 comes from the remove-letter wheel action and charges nothing.
            if (price > 0) {
                PlayerManager.getInstance().debitCoins(price);
                //Update view:
                updateCoinsCounter();
            }
            mKeyboardLayout.setStateJokerRemoveLetter(mGame.canUseJokerRemoveUselessLetter());
        }
    }

    //--------------------------------------
    // Animations
    //--------------------------------------
    private void startAnimationLaunchWheel() {
        // The wheel is blocked before the model picks the action, so no second launch can
        // interleave.
        mLaunchWheelBlocked = true;
        mWheelAction = mGame.launchWheel();
        // four full turns plus the offset of the chosen action
        float rotationDispl = 1440 + mWheelAction * (360f / mGame.getCountActionWheel());
        mWheelAnimator = mWheelImageView.getSpinningAnimator(rotationDispl);
        mWheelAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is cleared before the completion handler runs, so a tap during it can
                // start a new spin.
                mWheelSpinning = false;
                onWheelSpinningComplete();
            }
        });
        mWheelSpinning = true;
        mWheelAnimator.start();
        SoundManager.getInstance().playWheel();

        if (checkClassicGameFragmentListener())
            mClassicGameFragmentListenerWeakRef.get().onWheelTurnAnimationStart();

        previousIndexWheelAction = mWheelAction;
    }

    private void stopWheelAnimation() {
    }

    //--------------------------------------
    // Actions
    //--------------------------------------
    @Override
    public void onActionDisplayCroppingImage(int[] indexImageToDisplay, int count) {

        // A null array means no cell is revealed; count cells are shaken instead. Revealing the
        // cell that held the reward tile removes the tile first, with false passed to
        // removeRewardVideoTile.
        if (indexImageToDisplay == null) {
            mPictureLayout.shakeRandomImage(count);
        } else {
            for (int indexImage : indexImageToDisplay) {
                if (mGame.getGameState().getIndexOfImageToDisplayWithRewardVideo() == indexImage) {
                    mPictureLayout.removeRewardVideoTile(false);
                }
                mPictureLayout.flipImage(indexImage);
            }
        }
    }
    @Override
    public void onActionChooseImage(boolean shakeAllImage) {
        if (getActivity() != null) {
            // shakeAllImage shakes the grid. Otherwise the reward tile is removed and cell taps
            // are enabled; the wheel stays blocked by the pending flag until onImageClick.
            if (shakeAllImage) {
                mPictureLayout.shakeAllImage();
            } else {
                mPictureLayout.removeRewardVideoTile();
                mChooseImageWheelActionIsPending = true;
                mPictureLayout.authorizeClickToDisplayImage();
            }
        }
    }

    @Override
    public void onActionZoomImage(int indexImage) {
        // The overlay goes into fl_screen_container with the cell's size. Its top margin puts its
        // bottom edge at the wheel's bottom, and it is centred horizontally on mScreenWidth.
        FrameLayout topClassicGameFrameLayout = (FrameLayout) getView().findViewById(R.id.fl_screen_container);

        float scaleRatio = getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image);
        //Image:
        WeakReference<Bitmap> bitmapWeakRef = new WeakReference<Bitmap>(mPictureLayout.getBitmapWithIndex(indexImage));
        mRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmapWeakRef.get());
        // The corner radius is divided by the scale ratio so that it matches the picture after
        // scaling: 12 px / 3 = 4 px, scaled by 3 back to 12 px.
        mRoundedBitmapDrawable.setCornerRadius(getResources().getDimension(R.dimen.radius_picture) / scaleRatio);
        ImageView zoomImageView = new ImageView(getActivity());
        zoomImageView.setId(R.id.iv_zoom_image);
        zoomImageView.setImageDrawable(mRoundedBitmapDrawable);
        zoomImageView.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mPictureLayout.getWidthImage(), mPictureLayout.getHeightImage());
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.topMargin = mWheelImageView.getBottom() - mPictureLayout.getHeightImage();
        layoutParams.leftMargin = mScreenWidth / 2 - mPictureLayout.getWidthImage() / 2;
        zoomImageView.setLayoutParams(layoutParams);
        topClassicGameFrameLayout.addView(zoomImageView);
        // Setting this lets a wheel launch, a tap or onDestroy cancel the zoom sequence through
        // cancelAnimationZoomImage.
        mZoomImageWheelActionIsPending = true;
        startAnimationDisplayZoomImage();
    }

    @Override
    public void onActionSpins(int spinsIncremented) {
        // The icons count the spins up on screen. The regeneration timer is then stopped if the
        // balance is back at the initial value, and the reward tile is removed if spins now exceed
        // the limit.
        startAnimationActionSpins(spinsIncremented);
        updateCountDownSpinsRegenerationAfterCreditSpins();

        removeRewardVideoIfNecessary();
    }

    @Override
    public void onActionCoins(int coinsIncremented) {
        startAnimationActionCoins(coinsIncremented);
    }

    @Override
    public void onActionRevealColumn(int columnId) {
        mPictureLayout.revealColumn(columnId);
    }

    @Override
    public void onActionRevealLetter() {
        // A wheel-won letter reveal uses the joker logic at no cost.
        useJokerPlaceLetter(0);
    }

    @Override
    public void onActionRemoveLetter() {
        useJokerRemoveLetters(0, getResources().getInteger(R.integer.default_count_letter_to_remove_with_wheel_action));
    }

    private void startAnimationDisplayZoomImage() {
        View zoomImageView = getView().findViewById(R.id.iv_zoom_image);
        if (zoomImageView != null) {
            float scaleFactor;
            // The scale is the number of rows, capped at the resource value. With 3 rows and a cap
            // of 4 the scale is 3; with 6 rows it is 4.
            if (mGame.getImage().getCountRowImage() < getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image)) {
                scaleFactor = mGame.getImage().getCountRowImage();
            } else {
                scaleFactor = getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image);
            }
            // Pivoting at the bottom centre makes the cell grow upward from where it sits above
            // the wheel.
            zoomImageView.setPivotX(mPictureLayout.getWidthImage() / 2f);
            zoomImageView.setPivotY(mPictureLayout.getHeightImage());
            mZoomImageAnimatorSet = new AnimatorSet();
            mZoomImageAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(zoomImageView, "scaleX", 0f, scaleFactor),
                    ObjectAnimator.ofFloat(zoomImageView, "scaleY", 0f, scaleFactor),
                    ObjectAnimator.ofFloat(zoomImageView, "translationY", 0f, mPictureLayout.getBottom() - mWheelImageView.getBottom() -
                            (mPictureLayout.getMeasuredHeight() - mPictureLayout.getHeightImage() * scaleFactor) / 2)
            );
            mZoomImageAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());


            mZoomImageAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    SoundManager.getInstance().playCardPopUp();
                }

                @Override
                public void onAnimationEnd(Animator animation) {


                    // First stage of three: grow for 500 ms, hold, then shrink.
                    startAnimationPendingZoomImage();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mZoomImageAnimatorSet.setDuration(500).start();
        }
    }

    private void startAnimationPendingZoomImage() {
        View zoomImageView = getView().findViewById(R.id.iv_zoom_image);
        if (zoomImageView != null) {
            float scaleFactor;
            if (mGame.getImage().getCountRowImage() < getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image)) {
                scaleFactor = mGame.getImage().getCountRowImage();
            } else {
                scaleFactor = getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image);
            }
            zoomImageView.setPivotX(mPictureLayout.getWidthImage() / 2f);
            zoomImageView.setPivotY(mPictureLayout.getHeightImage());
            mZoomImageAnimatorSet = new AnimatorSet();
            // Start and end values are equal, so nothing changes on screen. Whatever the
            // interpolator, this set works as a 5 s hold before the dismiss stage starts.
            mZoomImageAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(zoomImageView, "scaleX", scaleFactor, scaleFactor),
                    ObjectAnimator.ofFloat(zoomImageView, "scaleY", scaleFactor, scaleFactor)
            );
            mZoomImageAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    startAnimationDismissZoomImage();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mZoomImageAnimatorSet.setInterpolator(new CycleInterpolator(7));
            mZoomImageAnimatorSet.setDuration(5000).start();
        }
    }

    private void startAnimationDismissZoomImage() {
        final View zoomImageView = getView().findViewById(R.id.iv_zoom_image);
        if (zoomImageView != null) {
            // Cleared as the dismiss begins, so cancelAnimationZoomImage no longer acts on this
            // overlay.
            mZoomImageWheelActionIsPending = false;
            float scaleFactor;
            if (mGame.getImage().getCountRowImage() < getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image)) {
                scaleFactor = mGame.getImage().getCountRowImage();
            } else {
                scaleFactor = getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image);
            }
            zoomImageView.setPivotX(mPictureLayout.getWidthImage() / 2f);
            zoomImageView.setPivotY(mPictureLayout.getHeightImage());
            mZoomImageAnimatorSet = new AnimatorSet();
            mZoomImageAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(zoomImageView, "scaleX", scaleFactor, 0f),
                    ObjectAnimator.ofFloat(zoomImageView, "scaleY", scaleFactor, 0f),
                    ObjectAnimator.ofFloat(zoomImageView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(zoomImageView, "translationY", mPictureLayout.getBottom() - mWheelImageView.getBottom() -
                            (mPictureLayout.getMeasuredHeight() - mPictureLayout.getHeightImage() * scaleFactor) / 2, 0f)
            );
            mZoomImageAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    SoundManager.getInstance().playCardPopOut();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view may be gone by the time the animation ends; the overlay is removed
                    // only while the fragment view still exists.
                    if (getView() != null) {
                        FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.fl_screen_container);
                        if (zoomImageView != null) {
                            frameLayout.removeView(zoomImageView);
                        }

                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mZoomImageAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            mZoomImageAnimatorSet.setDuration(500).start();
        }
    }

    private void cancelAnimationZoomImage(boolean viewToDismissVisible) {
        if (mZoomImageWheelActionIsPending) {
            if (mZoomImageAnimatorSet != null) {
                // Listeners are removed before cancel, so ending this set cannot start the next
                // stage. When viewToDismissVisible is true, the overlay shrinks out instead of
                // vanishing.
                mZoomImageAnimatorSet.removeAllListeners();
                mZoomImageAnimatorSet.cancel();
                if (viewToDismissVisible) {
                    startAnimationDismissZoomImage();
                }
            }
        }
    }

    private void startAnimationActionSpins(int spinsIncremented) {
        // One icon is made for each spin won, tagged by its index and started 150 ms after the
        // previous one. Each icon flies from the wheel to the spins counter and adds 1 when it
        // lands.
        if (checkClassicGameFragmentListener()) {
            View target = getView().findViewById(R.id.tv_spins_counter);
            final FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.fl_wheel_action_container);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // The icons start four fifths of the way down the wheel. The Y target subtracts the
            // remaining fifth, so they end level with the counter.
            layoutParams.topMargin = mWheelImageView.getHeight() * 4 / 5;
            ImageView spinImageView;
            ValueAnimator valueAnimator;
            mActionSpinsAnimatorSet = new AnimatorSet();
            ArrayList<Animator> animatorArrayList = new ArrayList<>();
            for (int i = 0; i < spinsIncremented; i++) {
                spinImageView = new ImageView(getActivity());
                spinImageView.setTag(String.format("iv_spin_win_%d", i));
                spinImageView.setImageResource(R.drawable.ic_spin_gift);
                spinImageView.setLayoutParams(layoutParams);
                spinImageView.measure(0, 0);
                spinImageView.setVisibility(View.INVISIBLE);

                valueAnimator = ObjectAnimator.ofFloat(spinImageView, "translationY", target.getY() - (mWheelImageView.getHeight() - layoutParams.topMargin));
                valueAnimator.setStartDelay(i * 150);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorArrayList.add(valueAnimator);

                // The icons are centred horizontally, so half the screen and half the icon's width
                // are subtracted to line each one up with the counter's left edge.
                valueAnimator = ObjectAnimator.ofFloat(spinImageView, "translationX", target.getX() - mScreenWidth / 2 - spinImageView.getMeasuredWidth() / 2);
                valueAnimator.setStartDelay(i * 150);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorArrayList.add(valueAnimator);
                // The listener sits on the X animator only, so each icon adds exactly one spin.
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The icon index is recovered from the start delay: a delay of 450 ms
                        // gives 450 / 150 = 3, which finds tag iv_spin_win_3.
                        int idView = (int) animation.getStartDelay() / 150;
                        ImageView spinImageView = (ImageView) frameLayout.findViewWithTag(String.format("iv_spin_win_%d", idView));
                        spinImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        int idView = (int) animation.getStartDelay() / 150;
                        frameLayout.removeView(mRootConstraintLayout.findViewWithTag(String.format("iv_spin_win_%d", idView)));
                        addSpinsToCounter(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                frameLayout.addView(spinImageView);
            }
            mActionSpinsAnimatorSet.playTogether(animatorArrayList);
            mActionSpinsAnimatorSet.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // When the whole set ends, the counter is reset to the stored balance,
                    // replacing any partial count-up.
                    updateSpinsCounter();
                    animation.removeAllListeners();
                }
            });
            mActionSpinsAnimatorSet.start();
            SoundManager.getInstance().playWinSpins();
        }
    }

    private void cancelAnimationActionSpins() {
        // Listeners are dropped before cancel, so no end handlers run. The counter is resynced to
        // the stored balance directly.
        if (mActionSpinsAnimatorSet != null) {
            mActionSpinsAnimatorSet.removeAllListeners();
            mActionSpinsAnimatorSet.cancel();
            updateSpinsCounter();
        }
    }

    private void startAnimationActionCoins(int coinsIncremented) {
        if (checkClassicGameFragmentListener()) {
            View target = getView().findViewById(R.id.tv_coins_counter);
            final FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.fl_wheel_action_container);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = mWheelImageView.getHeight();

            ImageView coinImageView;
            ValueAnimator valueAnimator;
            mActionCoinsAnimatorSet = new AnimatorSet();
            ArrayList<Animator> animatorArrayList = new ArrayList<>();

            int coinImageVisible = coinsIncremented;
            // At most 10 icons are shown, and each one adds ceil(coins / icons) to the displayed
            // counter. For 25 coins, 10 icons add 3 each. When the set ends, updateCoinsCounter
            // replaces the text with the stored balance. With 0 coins no icon is made.
            if (coinsIncremented > 10) {
                coinImageVisible = 10;
            }

            final int coinImageAdded = (int) Math.ceil(coinsIncremented / (float) coinImageVisible);

            for (int i = 0; i < coinImageVisible; i++) {
                coinImageView = new ImageView(getActivity());
                coinImageView.setTag(String.format("iv_coin_win_%d", i));
                coinImageView.setImageResource(R.drawable.ic_coin_label);
                coinImageView.setLayoutParams(layoutParams);
                coinImageView.measure(0, 0);
                coinImageView.setVisibility(View.INVISIBLE);

                // Each icon starts at a random offset within plus or minus spacing_large of its
                // spot below the wheel, then flies up to the coins counter.
                valueAnimator = ObjectAnimator.ofFloat(coinImageView, "translationY", mRandom.nextInt((int) getResources().getDimension(R.dimen.spacing_large) * 2) - (int) getResources().getDimension(R.dimen.spacing_large), ((mWheelImageView.getBottom() - (int) getResources().getDimension(R.dimen.spacing_huge)) + target.getMeasuredHeight() - target.getY()) * -1);
                valueAnimator.setStartDelay(i * 150);
                // Durations vary between 350 and 499 ms, so the coins arrive unevenly.
                valueAnimator.setDuration(mRandom.nextInt(150) + 350);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorArrayList.add(valueAnimator);

                valueAnimator = ObjectAnimator.ofFloat(coinImageView, "translationX", mRandom.nextInt((int) getResources().getDimension(R.dimen.spacing_large) * 2) - (int) getResources().getDimension(R.dimen.spacing_large), target.getX() - mScreenWidth / 2 - coinImageView.getMeasuredWidth() / 2);
                valueAnimator.setStartDelay(i * 150);
                valueAnimator.setDuration(mRandom.nextInt(150) + 350);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorArrayList.add(valueAnimator);
                valueAnimator.addListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        int idView = (int) animation.getStartDelay() / 150;
                        ImageView coinImageView = (ImageView) frameLayout.findViewWithTag(String.format("iv_coin_win_%d", idView));
                        coinImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        int idView = (int) animation.getStartDelay() / 150;
                        frameLayout.removeView(mRootConstraintLayout.findViewWithTag(String.format("iv_coin_win_%d", idView)));
                        addCoinsToCounter(coinImageAdded);
                    }
                });
                frameLayout.addView(coinImageView);
            }

            mActionCoinsAnimatorSet.playTogether(animatorArrayList);
            mActionCoinsAnimatorSet.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    updateCoinsCounter();
                    animation.removeAllListeners();
                }
            });
            mActionCoinsAnimatorSet.start();
            SoundManager.getInstance().playWinCoins();
        }

    }

    private void cancelAnimationActionCoins() {
        if (mActionCoinsAnimatorSet != null) {
            mActionCoinsAnimatorSet.removeAllListeners();
            mActionCoinsAnimatorSet.cancel();
            updateCoinsCounter();
        }
    }

    //--------------------------------------
    // Rewards
    //--------------------------------------

    @Override
    public void onImageClick(int indexImage) {
        // The tap ends the choose-image action, so the wheel is free again. The picked cell is
        // recorded in the game state before PickCellEvent is posted.
        mChooseImageWheelActionIsPending = false;
        mGame.setIndexStateImage(indexImage);
        EventBus.getDefault().post(new PickCellEvent());
        displayRewardVideoIfNecessary();
    }

    @Override
    public void onFlipRewardFinished() {
        displayRewardVideoIfNecessary();
    }

    @Override
    public void onRewardClick() {
        if(checkClassicGameFragmentListener()) {
            // The host plays a video for a Reward of type "Tile". A VideoWatchedEvent carrying
            // that type later reaches onRewardVideoSuccess.
            mClassicGameFragmentListenerWeakRef.get().playRewardVideo(new Reward("Tile", 1));
            dismissTutoRewardVideo();
            GAHelper.InGame.tagVideoHelpUsed(mGame);
        }
    }

    public void rewardVideoSuccess() {
        AppLog.d("[CB] 1 - rewardVideoSuccess");
        if (mPictureLayout != null && mGame != null && mGame.getGameState() != null) {
            AppLog.d("[CB] 2 - rewardVideoSuccess");
            // The game state chooses the cell to reveal. That cell is flipped, marked as
            // displayed, and the pending reward index is cleared so the next tile picks a new
            // cell.
            mPictureLayout.flipRewardVideo(mGame.getGameState().selectImageToDisplayWithRewardVideo());
            mGame.getGameState().setImageAsDisplayed(mGame.getGameState().getIndexOfImageToDisplayWithRewardVideo());
            mGame.getGameState().resetIndexOfImageToDisplayWithRewardVideo();
            GAHelper.InGame.tagVideoHelpConfirmed(mGame);
        }
    }

    private boolean canShowRewardVideo() {
        // A reward tile is offered only when the host is reachable, it reports a video available,
        // and the player has 5 spins or fewer: 5 qualifies, 6 does not.
        return checkClassicGameFragmentListener() && mClassicGameFragmentListenerWeakRef.get().haveRewardVideoAvailable() && PlayerManager.getInstance().getSpins() <= 5;
    }

    public void displayRewardVideoIfNecessary() {

        if (canShowRewardVideo() && mPictureLayout != null) {
            // displayRewardTile returns the tile position, or null when no tile was placed. The
            // hint only appears when a position comes back.
            HashMap<String, Integer> result = mPictureLayout.displayRewardTile(mGame.getGameState().selectImageToDisplayWithRewardVideo());
            if (result != null) {
                showTutoRewardedVideo(result.get("x"), result.get("y"));
            }
        }
    }

    private void removeRewardVideoIfNecessary() {

        // Removes the tile as soon as any condition of canShowRewardVideo fails, for example after
        // spins are credited past 5.
        if (!canShowRewardVideo() && mPictureLayout != null) {
            removeRewardVideo();
        }
    }

    private void removeRewardVideo() {
        mPictureLayout.removeRewardVideoTile();
    }

    @Override
    public void onGoodAnswer() {
        // Input is locked as soon as the answer is correct.
        removeAllClickListener();

        mFinishedGame = new ClassicGame();
        // The level is copied into mFinishedGame, and that copy is what startAnimationAnswerFound
        // and the average-coins statistic use.
        mFinishedGame.setLevel(new Level(mGame.getLevel()));

        if (checkClassicGameFragmentListener()) {
            AchievementManager.rookieAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
            AchievementManager.publishSpinnerAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
            // The efficient achievement needs the grid solved with at most 2 cells revealed.
            if(mGame.getGameState().getCountImageDisplay() <= 2){
                AchievementManager.efficientAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
            }
        }

        mUIGameState = UI_GAME_STATE_IMAGE_FOUND;

        //Reset pending wheel state
        mChooseImageWheelActionIsPending = false;
        mLaunchWheelBlocked = false;
        //Reset persistent tuto
        dismissTutoLaunchWheel();
        dismissTutoRewardVideo();
        // The found save runs asynchronously, and its onUpdateComplete with cookie true starts the
        // answer-found animation. Nothing visual follows here except the win sound.
        saveProgression(true);

        tagGridCompleted();
        PlayerManager.updateAverageCoinsSpentPerLevel(mFinishedGame.getLevel());

        SoundManager.getInstance().playWin();
    }

    private void tagGridCompleted() {
        // The finish is tagged as the end of a level when this was the last image of the level,
        // otherwise as the end of a grid; both then stop the per-grid analytics.
        if (mGame.getLevel().isLastImageOfLevel()) {
            GAHelper.Finished.tagfinishLevelContinueScreen(mGame);
        } else {
            GAHelper.Finished.tagFinishGrid(mGame);
        }

        LocaSubLevelSummaryBuilder.getInstance().finishLevel();
        GameStatisticsManager.get().finishLevel();

    }

    @Override
    public void onBadAnswer() {
        mAnswerLayout.startAnimationBadAnswer();
        LocaSubLevelSummaryBuilder.getInstance().addWrongAnswer();
    }

    /**
     * Called when the reward for sharing the completion of the level has been collected
     * @param rewardValue spins rewarded
     */
    public void onRewardingShareDone(int rewardValue){

        // set the updating of the layout, hide the "sharing done...." text
        View textLevelCompleted = mRootConstraintLayout.findViewById(R.id.tv_reward_share_info_level_completed);
        if (textLevelCompleted != null) {
            textLevelCompleted.setVisibility(View.INVISIBLE);
        }
        // send an event to update the number of spins in the gauge
        EventBus.getDefault().post(new RewardEvent(rewardValue, RewardEvent.REWARD_TYPE_SPINS, RewardEvent.REWARD_MOMENT_OTHER));
        // The counter is re-read from the stored balance. The share flag is stored for the level
        // number minus one: 3 while level 4 is current.
        updateSpinsCounter();

        // update preference telling that reward for this has been received
        PlayerManager.setRewardingShareDone(getLevelNumber()-1);
    }

    //------------------------------------------------------------------------------------
    // Database interaction
    //------------------------------------------------------------------------------------

    private void createProgression() {
        if (mNotifyingAsyncQueryHandler == null) {
            // The handler is created on first use, with this fragment as the listener for
            // completions.
            mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
        }
        String gameStateSerialize = mGson.toJson(mGame.getGameState());
        ContentValues values = new ContentValues(3);
        values.put("ID_ANSWER", mGame.getImage().getAnswer().getId());
        values.put("FOUND", false);
        values.put("GAME_STATE", gameStateSerialize);
        // The new row starts with FOUND false and the fresh serialized state. Its completion is
        // ignored in onInsertComplete.
        mNotifyingAsyncQueryHandler.startInsert(TOKEN_INSERT_PROGRESSION, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"), values);
    }

    private void saveProgression(boolean found) {
        if (mGame.getImage() != null) {
            if (mNotifyingAsyncQueryHandler == null) {
                mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
            }
            // A found grid stores an empty GAME_STATE; an unfinished one stores the state as JSON.
            String gameStateSerialize = "";
            if (!found) {
                gameStateSerialize = mGson.toJson(mGame.getGameState());
            }

            ContentValues values = new ContentValues(4);
            values.put("FOUND", found);
            values.put("GAME_STATE", gameStateSerialize);
            values.put("NUM_LEVEL_PLAYED", mGame.getLevel().getLevelNumber());
            values.put("NUM_IMAGE_PLAYED", mGame.getLevel().getImageNumber());

            // Only the row for this answer that is still FOUND = 0 is updated, with arguments
            // [answer id, "0"]. A row already marked found matches nothing, so the update reports
            // 0.
            String where = String.format("%s = ? AND %s == ?", "ID_ANSWER", "FOUND");
            String[] selectionArgs = {String.valueOf(mGame.getImage().getAnswer().getId()), String.valueOf(0)};
            // The found flag is passed as the cookie and read back in onUpdateComplete.
            mNotifyingAsyncQueryHandler.startUpdate(TOKEN_UPDATE_PROGRESSION,
                    found,
                    Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"),
                    values,
                    where,
                    selectionArgs);
        }
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        if (token == TOKEN_UPDATE_PROGRESSION) {
            // Only an update of exactly one row continues, and only the found branch acts. A row
            // already found updates 0 rows, so a repeated save does not replay the win animation.
            if (result == 1) {
                boolean found = (boolean) cookie;
                if (found) {
                    mGame.addImageFound();
                    LocaProfileHelper.updateCurrentLevel(mGame.getLevel().getLevelNumber());
                    LocaProfileHelper.updateCurrentSubLevel(mGame.getLevel().getImageNumber());

                    if (checkClassicGameFragmentListener()) {
                        // Finishing any image at levels 5 and 10 unlocks the matching
                        // achievements.
                        if (mGame.getLevel().getLevelNumber() == 5) {
                            AchievementManager.apprenticeAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
                        }
                        if (mGame.getLevel().getLevelNumber() == 10) {
                            AchievementManager.masterAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
                        }
                    }
                    startAnimationAnswerFound();

                }
            }
        }
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri result) {

    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {

    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {

    }

    //------------------------------------------------------------------------------------
    // Cursor loader management
    //------------------------------------------------------------------------------------
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        switch (id) {
            case LEVEL_LOADER_ID:
                // Counts the found answers in the game locale or its base locale. onLoadFinished
                // turns that count into the current Level.
                loader = new CursorLoader(
                        getActivity(),
                        Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_answers_progression"),
                        new String[]{String.format("COUNT(*) as %s", ALIAS_COUNT_ANSWERS_FOUND)},
                        String.format("%s = ? AND %s.%s = %s.%s AND (%s = ? OR %s = ?)",
                                "FOUND",
                                "AP",
                                "ID_ANSWER",
                                "A", "_id",
                                "LOCALE_ID",
                                "LOCALE_ID"
                        ),
                        new String[]{
                                String.valueOf(1),
                                String.valueOf(GameSettingsManager.getIdGameLocale()),
                                String.valueOf(GameSettingsManager.getBaseIdGameLocale())
                        },
                        null);
                break;
            case LAST_IMAGE_PLAYED_LOADER_ID:
                loader = DBHelper.getLoaderForLastPlayedImage(getContext());
                break;
            case IMAGE_ORDER_LOADER_ID:
                // Picks the first answer, by POSITION, that has no progression row in either
                // locale. LIMIT 1 is appended to the sort clause because CursorLoader has no
                // separate limit argument.
                loader = new CursorLoader(
                        getActivity(),
                        Uri.parse(KMContract.BASE_CONTENT_URI + "/answers"),
                        null,
                        String.format("NOT EXISTS (SELECT 1 FROM %s WHERE %s = %s) AND (%s = ? OR %s = ?)",
                                "ANSWER_PROGRESSION",
                                "_id",
                                "ID_ANSWER",
                                "LOCALE_ID",
                                "LOCALE_ID"
                        ),
                        new String[]{
                                String.valueOf(GameSettingsManager.getIdGameLocale()),
                                String.valueOf(GameSettingsManager.getBaseIdGameLocale())
                        },
                        String.format("%s LIMIT 1", "POSITION"));
                break;
            case IMAGE_RANDOM_LOADER_ID:
                // Same filter as the ordered query, but RANDOM() picks which answer comes back.
                loader = new CursorLoader(
                        getActivity(),
                        Uri.parse(KMContract.BASE_CONTENT_URI + "/answers"),
                        null,
                        String.format("NOT EXISTS (SELECT 1 FROM %s WHERE %s = %s)AND (%s = ? OR %s = ?)",
                                "ANSWER_PROGRESSION",
                                "_id",
                                "ID_ANSWER",
                                "LOCALE_ID",
                                "LOCALE_ID"
                        ),
                        new String[]{
                                String.valueOf(GameSettingsManager.getIdGameLocale()),
                                String.valueOf(GameSettingsManager.getBaseIdGameLocale())
                        },
                        "RANDOM() LIMIT 1");
                break;
            case ALL_IMAGE_ID_OF_LEVEL_LOADER_ID:
                // Lists the images played at the level before the current one, newest sub-image
                // first. For example, once the level number has advanced from 3 to 4, the argument
                // is 3.
                loader = new CursorLoader(
                        getActivity(),
                        Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_answers_progression"),
                        null,
                        String.format("%s.%s = %s.%s AND %s = ? AND (%s = ? OR %s = ?)",
                                "A", "_id",
                                "AP", "ID_ANSWER",
                                "NUM_LEVEL_PLAYED",
                                "LOCALE_ID",
                                "LOCALE_ID"),
                        new String[]{
                                String.valueOf(mGame.getLevel().getLevelNumber() - 1),
                                String.valueOf(GameSettingsManager.getIdGameLocale()),
                                String.valueOf(GameSettingsManager.getBaseIdGameLocale())
                        },
                        String.format("%s DESC", "NUM_IMAGE_PLAYED"));
                break;
            default:
                // Any other ID means a loader this switch does not build.
                throw new UnsupportedOperationException(String.format("Unknown loader id: %d", id));
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results are ignored after detach or when the cursor is null.
        if (data != null && isAdded()) {
            switch (loader.getId()) {
                case LEVEL_LOADER_ID:
                    // Level found, so the image lookup follows. An empty cursor stops the chain.
                    if (data.moveToFirst()) {
                        mGame.setLevel(
                                new Level(
                                        data.getInt(
                                                data.getColumnIndex(ALIAS_COUNT_ANSWERS_FOUND))));
                        getImage();
                    }
                    break;
                case LAST_IMAGE_PLAYED_LOADER_ID:
                    if (data.moveToFirst()) {
                        setData(data);
                    } else {
                        // With no image in progress, the next unplayed image is loaded.
                        getOrderImage();
                    }
                    break;
                case IMAGE_ORDER_LOADER_ID:
                    if (data.moveToFirst()) {
                        setData(data);
                    } else {
                        // No unplayed image left: the end-game dialog is posted through the
                        // handler, not shown from inside the loader callback.
                        mHandler.sendEmptyMessage(MSG_SHOW_END_GAME_DIALOG);
                    }
                    break;
                case IMAGE_RANDOM_LOADER_ID:
                    if (data.moveToFirst()) {
                        setData(data);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SHOW_END_GAME_DIALOG);
                    }
                    break;
                case ALL_IMAGE_ID_OF_LEVEL_LOADER_ID:
                    // The array is sized from the row count. moveToNext reads from the cursor's
                    // current position, before the first row when freshly delivered, and fills
                    // IMAGE_ID values in the query's newest-first order.
                    int[] idsImagePlayedInLevel = new int[data.getCount()];
                    int i = 0;
                    while (data.moveToNext()) {
                        idsImagePlayedInLevel[i] = data.getInt(data.getColumnIndexOrThrow("IMAGE_ID"));
                        i++;
                    }
                    prepareAnimationEndLevel(idsImagePlayedInLevel);
                    break;
                default:
                    throw new UnsupportedOperationException(String.format("Unknown loader id: %d", loader.getId()));
            }
            data.close();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Nothing to do here
    }

    //------------------------------------------------------------------------------------
    // Equal Layout
    //------------------------------------------------------------------------------------
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // The listener removes itself so setupUI runs only once. API 16 renamed the removal
        // method, hence the version check.
        ViewTreeObserver obs = mRootConstraintLayout.getViewTreeObserver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            obs.removeOnGlobalLayoutListener(this);
        } else {
            obs.removeGlobalOnLayoutListener(this);
        }
        // The tutorial hints use mViewHeight as the start of their slide-in animation.
        mViewHeight = mRootConstraintLayout.getHeight();
        setupUI();
    }

    @Override
    protected String getFragmentName() {
        return "Classic Game";
    }

    //------------------------------------------------------------------------------------
    // GameAnimationDelegate callbacks
    //------------------------------------------------------------------------------------
    @Override
    public void onNewGameAnimComplete() {
        // Sends one letter sound for every two characters of the answer, using integer division. A
        // 7-letter answer gives 3 messages: the first at once, the other two both after 200 ms.
        for (int i = 0; i < mGame.getImage().getAnswer().getContent().length() / 2; i++) {
            if (i == 0) {
                mHandler.sendEmptyMessage(MSG_SOUND_DISPLAY_ANSWER);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_SOUND_DISPLAY_ANSWER, 200);
            }
        }
        showTutoLaunchWheel();
        displayRewardVideoIfNecessary();
        // The grid is now playable, so the play button, sharing and taps on the wheel act on it.
        mUIGameState = UI_GAME_STATE_IMAGE_NOT_FOUND;
    }

    @Override
    public void onWheelSpinningComplete() {
        // The wheel is freed before the action runs, because actions such as choose-image set
        // their own pending flag afterwards.
        if (checkClassicGameFragmentListener())
            mClassicGameFragmentListenerWeakRef.get().onWheelTurnAnimationStop();
        mLaunchWheelBlocked = false;

        // The model runs the chosen action and calls back into the onAction methods of this class.
        mGame.launchWheelAction();

        // A choose-image action removes the reward tile so it cannot be picked along with the
        // chosen cell; any other action may show the tile.
        if( ! mGame.isChooseImageAction(mWheelAction) )
            displayRewardVideoIfNecessary();
        else
            removeRewardVideo();
    }

    @Override
    public void onDismissGridComplete() {
        // When a level has ended and no end-level transition has started, the level's played
        // images are loaded for the end screen. Otherwise the next image is requested, through the
        // interstitial when the host is reachable, and a native ad is prefetched.
        if (mGame.getLevel().isNewLevel() && mUIGameState != ClassicGameFragment.UI_GAME_STATE_TRANSITION_NEXT_LEVEL) {
            getAllImageIdOfLevel();
        } else {
            mUIGameState = ClassicGameFragment.UI_GAME_STATE_TRANSITION_NEXT_IMAGE;
            showLevelInterstitialOrContinue();
            if (checkClassicGameFragmentListener())
                mClassicGameFragmentListenerWeakRef.get().requestNativeAd();
        }
        // The tap-to-skip overlay from the answer-found animation is removed in both branches.
        disableClickAnywhereToSkipAnim();
    }

    @Override
    public void onDismissClassicGameAnimComplete() {
        mUIGameState = UI_GAME_STATE_READY_TO_QUIT;
        if (checkClassicGameFragmentListener()) {
            mClassicGameFragmentListenerWeakRef.get().onDismissClassicGameFinished();
        }
    }

    @Override
    public void onEndLevelAnimComplete() {
        // The play button gets a listener that works once, replacing the fragment's own. Its tap
        // sets the state that makes setUI animate out of the end-level screen.
        mUIGameState = ClassicGameFragment.UI_GAME_STATE_TRANSITION_NEXT_LEVEL;
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the listener first means a double tap requests the next image only
                // once.
                mPlayButton.setOnClickListener(null);
                mUIGameState = ClassicGameFragment.UI_GAME_STATE_TRANSITION_NEXT_IMAGE_AFTER_NEXT_LEVEL;
                GAHelper.Finished.tagfinishLevelContinueButton();
                showLevelInterstitialOrContinue();
            }
        });
    }

    @Override
    public void onNewLevelAnimComplete() {
        mUIGameState = ClassicGameFragment.UI_GAME_STATE_IMAGE_NOT_FOUND;
        // The end-level children are removed only while resumed, so no commit happens after state
        // has been saved.
        if (isResumed()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(getChildFragmentManager().findFragmentByTag(FRAGMENT_END_LEVEL_SCREEN));
            transaction.remove(getChildFragmentManager().findFragmentByTag(FRAGMENT_END_LEVEL_SHARE));
            transaction.commit();
        }
    }

    @Override
    public void onCopyrightGoneComplete() {
        if(mGame != null) {
            mGame.getImage().applyCopyrightToTextView(getContext(), tvCopyright);
        }
    }

    //------------------------------------------------------------------------------------
    // Events bus callback
    //------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpinsUpdated(SpinsUpdatedEvent spinsUpdatedEvent){
        // MAIN subscribers run on the main thread, so they can update views whichever thread
        // posted the event.
        updateSpinsCounter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinsUpdated(CoinsUpdatedEvent coinsUpdatedEvent){
        updateCoinsCounter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectivityChanged(ConnectivityChangedEvent connectivityChangedEvent){
        // Connectivity decides the reward tile: a sufficient network may show it, and anything
        // else removes it if the player no longer qualifies.
        if(ConnectivityUtil.isCurrentNetworkSufficient(connectivityChangedEvent.getNetworkInfo())) {
            displayRewardVideoIfNecessary();
        }else{
            removeRewardVideoIfNecessary();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoLoadedEvent(VideoLoadedEvent videoLoadedEvent){
        displayRewardVideoIfNecessary();
    }

    /**
     * This subscriber has no threadMode, so EventBus calls it on the posting thread. Only rewards
     * of type "Tile", the type passed by onRewardClick, reveal a cell.
     */
    @Subscribe
    public void onRewardVideoSuccess(VideoWatchedEvent videoWatchedEvent){
        if (videoWatchedEvent.getReward().getType().equals("Tile")) {
            rewardVideoSuccess();
        }
    }
    
    //------------------------------------------------------------------------------------
    // Getters and Setters
    //------------------------------------------------------------------------------------
    public TextView getTvCopyright() {
        // Most of these views are assigned in setupUI after the first global layout, so these
        // getters return null before it.
        return tvCopyright;
    }

    public ImageView getIvRayons() {
        return ivRayons;
    }

    public ConstraintLayout getRootConstraintLayout()
    {
        return mRootConstraintLayout;
    }

    public ImageView getIvArrow()
    {
        return mIvArrow;
    }

    public AnswerLayout getAnswerLayout()
    {
        return mAnswerLayout;
    }

    public KeyboardLayout getKeyboardLayout()
    {
        return mKeyboardLayout;
    }

    public PictureLayout getPictureLayout()
    {
        return mPictureLayout;
    }

    public WheelView getWheelImageView()
    {
        return mWheelImageView;
    }

    public ImageView getIvFoundAnswer()
    {
        return mIvFoundAnswer;
    }

    public TextView getCountSpinsRegenerationTextView()
    {
        return mCountSpinsRegenerationTextView;
    }

    public TextView getTimeSpinsRegeneration()
    {
        return mTimeSpinsRegeneration;
    }

    public LinearLayout getLlEndLevelView()
    {
        return mLlEndLevelView;
    }

    public LinearLayout getLlRegeneration()
    {
        return mLlRegeneration;
    }

    public TextView getTVSpinsCounter()
    {
        return mTVSpinsCounter;
    }

    public TextView getTvCoinsCounter()
    {
        return mTvCoinsCounter;
    }

    public TextView getTvWellDone()
    {
        return mTvWellDone;
    }

    public TextView getTvContinueLikeThis()
    {
        return mTvContinueLikeThis;
    }

    public GameButton getJokerRevealButton()
    {
        return mJokerRevealButton;
    }

    public GameButton getJokerRemoveButton()
    {
        return mJokerRemoveButton;
    }

    public GameButton getPlayButton()
    {
        return mPlayButton;
    }

    public Guideline getGuidelineWheelMask()
    {
        return mGuidelineWheelMask;
    }

}
