/*
 * Custom action bar holding a title, a subtitle, an action button and a share button. It is
 * registered on EventBus from onCreate to onDestroy, and on the main thread it rewrites its texts
 * and colours for game events: new grid, picked cell, wheel action, reward and level completed.
 * Button taps go to the host activity, which must implement ActionBarFragmentListener and is held
 * through a weak reference. Progress is rebuilt from the database by two loaders: one counts found
 * answers to derive the level title, the other reads the last played image for the subtitle. A
 * main-thread Handler restores texts after temporary messages, and setTitle and setSubtitle cancel
 * any pending restore.
 */
package com.lanrevio.pixelschallenge.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.callback.ActionBarFragmentListener;
import com.lanrevio.pixelschallenge.database.DBHelper;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.model.Answer;
import com.lanrevio.pixelschallenge.model.ChooseImageWheelAction;
import com.lanrevio.pixelschallenge.model.Level;
import com.lanrevio.pixelschallenge.model.WheelAction;
import com.lanrevio.pixelschallenge.model.events.LevelCompletedEvent;
import com.lanrevio.pixelschallenge.model.events.NewGridEvent;
import com.lanrevio.pixelschallenge.model.events.PickCellEvent;
import com.lanrevio.pixelschallenge.model.events.RewardEvent;
import com.lanrevio.pixelschallenge.model.events.WheelActionEvent;
import com.lanrevio.pixelschallenge.utils.AnimatorUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Custom action bar fragment
 */
public class ActionBarFragment extends Fragment
        implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private TextView mTitleTextView;
    private TextView mSubtitle;

    /**
     * Held weakly so the fragment does not keep the activity alive; onClick does nothing once the
     * reference is cleared.
     */
    private WeakReference<ActionBarFragmentListener> mActionBarFragmentListenerWeakRef;
    private ImageButton mActionImageButton;
    private ImageButton mIbShareGrid;

    /**
     * Column alias used both in the COUNT projection and when reading the cursor, so both places
     * must keep the same name.
     */
    private static final String ALIAS_COUNT_ANSWERS_FOUND = "COUNT_ANSWER_FOUND";
    private Animator mBlinkingAnimator;
    /**
     * Loader IDs on the activity's LoaderManager, shared by onCreateLoader and onLoadFinished.
     */
    private static final int LEVEL_LOADER_ID = 1;
    private static final int LAST_IMAGE_PLAYED_ID = 2;
    /**
     * Runs delayed title restores; any call to setTitle or setSubtitle drops every pending one.
     */
    private final Handler mRestoreHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are received for the whole life of the
        // fragment instance.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_bar, container, false);
        mTitleTextView = (TextView) view.findViewById(R.id.tv_left);
        mSubtitle = (TextView) view.findViewById(R.id.tv_right);
        mActionImageButton = (ImageButton) view.findViewById(R.id.ib_action);
        mIbShareGrid = (ImageButton) view.findViewById(R.id.ib_share_grid);

        mActionImageButton.setOnClickListener(this);
        mIbShareGrid.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both onAttach overloads store the listener; a host that does not implement it fails
            // here with a ClassCastException.
            mActionBarFragmentListenerWeakRef = new WeakReference<>((ActionBarFragmentListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ActionBarFragmentListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mActionBarFragmentListenerWeakRef = new WeakReference<>((ActionBarFragmentListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ActionBarFragmentListener");
        }
    }

    @Override
    public void onClick(View view) {

        // Taps are ignored when no host is attached or it has been collected.
        if (mActionBarFragmentListenerWeakRef == null || mActionBarFragmentListenerWeakRef.get() == null) {
            return;
        }

        ActionBarFragmentListener actionBarFragmentListener = mActionBarFragmentListenerWeakRef.get();

        switch (view.getId()) {
            case R.id.ib_action:
                actionBarFragmentListener.actionIconOnClick();
                break;

            case R.id.ib_share_grid:
                actionBarFragmentListener.onShareClick();
                break;


            default:
                break;
        }
    }

    /**
     * Set the title of the action bar
     */
    public void setTitle(String title) {
        // Stopping the blink and dropping pending restores lets any explicit title win over a
        // queued restore.
        endBlinkingMessage();
        mRestoreHandler.removeCallbacksAndMessages(null);
        mTitleTextView.setText(title);
    }

    public void setSubtitle(String title) {
        mRestoreHandler.removeCallbacksAndMessages(null);
        // An empty string hides the subtitle instead of showing blank space; the argument must not
        // be null.
        if (!title.isEmpty()) {
            mSubtitle.setText(title);
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }
    }

    public void setActionIcon(int drawableId) {
        mActionImageButton.setImageResource(drawableId);
    }

    /**
     * Update the action bar title with current progression
     */
    public void updateProgressionTitle() {

        if (getActivity() != null) {
            // An existing loader is restarted so the query runs again and picks up cells found
            // since its last load.
            Loader levelLoader = getActivity().getLoaderManager().getLoader(LEVEL_LOADER_ID);
            if (levelLoader == null) {
                getActivity().getLoaderManager().initLoader(LEVEL_LOADER_ID, null, this);
            } else {
                getActivity().getLoaderManager().restartLoader(LEVEL_LOADER_ID, null, this);
            }

            Loader lastImagePlayedLoader = getActivity().getLoaderManager().getLoader(LAST_IMAGE_PLAYED_ID);
            if (lastImagePlayedLoader == null) {
                getActivity().getLoaderManager().initLoader(LAST_IMAGE_PLAYED_ID, null, this);
            } else {
                getActivity().getLoaderManager().restartLoader(LAST_IMAGE_PLAYED_ID, null, this);
            }
        }
    }


    public void displayGame() {
        mIbShareGrid.setVisibility(View.VISIBLE);
        setActionIcon(R.drawable.ic_back);
        setLevelAndTypeTheme();
    }

    public void dislayCoinsReward(int rewardCoins) {
        setActionIcon(R.drawable.ic_coins_2);
        // Unlike dislaySpinsReward, this writes the views directly, so a running blink or a
        // pending restore is left in place.
        mTitleTextView.setText(getString(R.string.reward_coins, rewardCoins));
        mTitleTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.coins_action_bar));
        mSubtitle.setText(" - " + getString(R.string.congratulations));
    }

    public void dislaySpinsReward(int rewardSpins) {
        setActionIcon(R.drawable.ic_spins);
        setTitle(getString(R.string.reward_text, rewardSpins));
        mTitleTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.coins_action_bar));
        setSubtitle(" - " + getString(R.string.congratulations));
    }

    public void displayWheelAction(WheelAction wheelAction) {
        String wheelActionText = wheelAction.getActionBarText(getContext());
        // Choosing an image blinks until something ends it; every other wheel action is shown for
        // a short while and then undone.
        if (wheelAction instanceof ChooseImageWheelAction) {
            setBlinkingMessage(wheelActionText);

        } else {
            updateTextsTemporarily(wheelActionText, "", wheelAction.getActionBarTextColor());
        }
    }

    /**
     * Restores the texts captured when it is called. If another update happens within the delay,
     * the restore is cancelled, and the Runnable can run after the views are detached.
     */
    private void updateTextsTemporarily(final String title, final String subtitle, final int color) {

        // The current texts and colour are captured now and put back later. Example: "Level 3" in
        // blue shows the wheel text in the action's colour for 2000 ms, then returns to "Level 3"
        // in blue.
        final String oldTitle = mTitleTextView.getText().toString();
        final String oldSubTitle = mSubtitle.getText().toString();
        final int oldTextColor = mTitleTextView.getCurrentTextColor();

        // setTitle and setSubtitle cancel earlier restores before the new one is posted, so only
        // the latest restore stays queued.
        setTitle(title);
        setSubtitle(subtitle);
        mTitleTextView.setTextColor(color);
        endBlinkingMessage();

        // restore the previous texts after a short delay
        mRestoreHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitle(oldTitle);
                setSubtitle(oldSubTitle);
                mTitleTextView.setTextColor(oldTextColor);
            }
        }, 2000);

    }

    private void setBlinkingMessage(String message) {
        mTitleTextView.setText(message);
        mSubtitle.setText("");
        // The reference is kept so endBlinkingMessage can stop this animator.
        mBlinkingAnimator = AnimatorUtil.getBlinkingAnimator(mTitleTextView, 10000000);
        mBlinkingAnimator.start();
    }

    public void endBlinkingMessage() {
        if (mBlinkingAnimator != null) {
            // end() rather than cancel() leaves the view at the animator's final values.
            mBlinkingAnimator.end();
        }
    }

    public void displaySettings() {
        setDefaultTheme();
        setTitle(getString(R.string.settings_parameters));
        // Must come after setDefaultTheme, which makes the share button visible.
        mIbShareGrid.setVisibility(View.GONE);

        setSubtitle("");
        setActionIcon(R.drawable.ic_back);
    }

    public void displayHome() {
        setDefaultTheme();
        // Must come after setDefaultTheme, which makes the share button visible.
        mIbShareGrid.setVisibility(View.GONE);

        setTitle(getString(R.string.welcome));
        setSubtitle("");
        setActionIcon(R.drawable.btn_setting);
    }

    public void setDefaultTheme() {
        // Identical to the level theme: blue title and a visible share button.
        setLevelAndTypeTheme();
    }

    public void setLevelAndTypeTheme() {
        endBlinkingMessage();
        mTitleTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.blue_level_number));

        mIbShareGrid.setVisibility(View.VISIBLE);
    }

    public void setSuccessTheme() {
        mTitleTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.coins_action_bar));
        mIbShareGrid.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWheelActionEvent(WheelActionEvent wheelActionEvent) {
        displayWheelAction(wheelActionEvent.getWheelAction());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCellPickedEvent(PickCellEvent pickCellEvent) {
        // Picking a cell stops a choose-image blink and reloads the progress title and subtitle.
        endBlinkingMessage();
        updateProgressionTitle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGridEvent(NewGridEvent newGridEvent) {
        setTitle(getString(R.string.lbl_level_action_bar_no_images_count,
                newGridEvent.getLevel().getLevelNumber(),
                newGridEvent.getLevel().getImageNumber()));
        setSubtitle(": " + newGridEvent.getAnswer().getStringImageType(getContext()));
        displayGame();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardEvent(RewardEvent rewardEvent) {
        setTitle(rewardEvent.getRewardActionBarText(getContext()));
        // A reward moment of 0 shows no congratulations subtitle.
        if (rewardEvent.getRewardMoment() != 0) {
            setSubtitle("- " + getString(R.string.congratulations));
        } else {
            setSubtitle("");
        }
        setSuccessTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelCompletedEvent(LevelCompletedEvent levelCompletedEvent) {
        int defaultRewardLevelFinished = getResources().getInteger(R.integer.default_reward_level_finished);
        // The same resource value is both the plural quantity and the formatted number; for 3, the
        // plural form for 3 is chosen and shows 3.
        setTitle(getResources().getQuantityString(R.plurals.reward_spins_plural, defaultRewardLevelFinished, defaultRewardLevelFinished));
        setSubtitle("- " + getString(R.string.congratulations));
        setSuccessTheme();
    }


    //------------
    // Loader
    //------------

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader loader;
        switch (id) {
            case LEVEL_LOADER_ID:
                // Counts found answers (FOUND = 1) joined by AP.ID_ANSWER = A._id in the current
                // or the base game locale. The selection becomes "FOUND = ? AND AP.ID_ANSWER =
                // A._id AND (LOCALE_ID = ? OR LOCALE_ID = ?)" with arguments 1, the current locale
                // ID and the base locale ID.
                loader = new CursorLoader(getActivity(),
                        Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_answers_progression"),
                        new String[]{String.format("COUNT(*) as %s", ALIAS_COUNT_ANSWERS_FOUND)},
                        String.format("%s = ? AND %s.%s = %s.%s AND (%s = ? OR %s = ?)", "FOUND", "AP", "ID_ANSWER", "A", "_id", "LOCALE_ID", "LOCALE_ID"),
                        new String[]{String.valueOf(1), String.valueOf(GameSettingsManager.getIdGameLocale()), String.valueOf(GameSettingsManager.getBaseIdGameLocale())},
                        null);
                break;
            case LAST_IMAGE_PLAYED_ID:
                loader = DBHelper.getLoaderForLastPlayedImage(getActivity());
                break;
            default:
                // Only the two IDs above are supported; any other ID throws.
                throw new UnsupportedOperationException(String.format("Unknown loader id: %d", id));
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor leaves the texts unchanged.
        if (cursor != null) {
            switch (loader.getId()) {
                case LEVEL_LOADER_ID:
                    // A COUNT query returns one row, and the level and image numbers are derived
                    // from that found-answer count by Level.
                    if (cursor.moveToFirst()) {
                        Level level = new Level(cursor.getInt(cursor.getColumnIndex(ALIAS_COUNT_ANSWERS_FOUND)));
                        setTitle(getString(R.string.lbl_level_action_bar_no_images_count,
                                level.getLevelNumber(),
                                level.getImageNumber()));
                    }
                    break;
                case LAST_IMAGE_PLAYED_ID:
                    if (cursor.moveToFirst()) {
                        // Builds the answer from the cursor's first row to show its image type.
                        Answer lastImagePlayed = new Answer(cursor);
                        setSubtitle(": " + lastImagePlayed.getStringImageType(getContext()));
                    }
                    break;
                default:
                    throw new UnsupportedOperationException(String.format("Unknown loader id: %d", loader.getId()));
            }

            // The cursor is owned and closed by the loader, and onLoaderReset keeps no reference
            // to it.
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
