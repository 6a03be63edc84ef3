/*
 * Collects statistics for one sub-level (coins spent and won, jokers, spins, wrong answers,
 * attempts, purchases, time and sharing) and sends them as a "SubLevelSummary" event. init must
 * run before getInstance returns anything other than null. startPlaying reloads the counters saved
 * in the default SharedPreferences, so totals carry across sessions, and starts a save every 20
 * seconds; stopPlaying saves and stops that timer. finishLevel sends a finished event and then
 * resets the counters. Going to the background sends an unfinished event and counts one more
 * attempt.
 */
package com.lanrevio.pixelschallenge.analytics.localytics.builders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.lanrevio.pixelschallenge.model.Answer;
import com.lanrevio.pixelschallenge.model.ClassicGame;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.loca.event.LocaEventTag;
import com.gardenor.core.application.managers.EasyApplicationStateManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class LocaSubLevelSummaryBuilder implements EasyApplicationStateManager.EasyApplicationStateListener {

	private int mSubLevel;
	private int mLevel;
	private int mLettersToGuess;
	private int mSquaresInImage;
	private String mAnswer;

	private long mDuration;
	private long mStartTime;

	private int mCoinsSpent;
	private int mCoinsWonWithWheel;
	private int mRemoveJokersUsed;
	private int mPlaceLetterJokerUsed;
	private int mSpinsUsed;
	private int mAttempts;
	private int mWrongAnswers;

	private boolean mDidShare;
	private boolean mFinished;

	private List<String> mInApps = new ArrayList<>();

	/**
	 * Set by startPlaying and not reset anywhere here, so once any sub-level has started, every
	 * move to the background sends an event.
	 */
	private boolean mStarted;

	private static LocaSubLevelSummaryBuilder instance;

	private SharedPreferences mSharedPreferences;

	/**
	 * Gates saveProgress, so values are written only between startPlaying and stopPlaying.
	 */
	private boolean inGame = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that calls init, so init needs a
	 * thread with a Looper, such as the main thread.
	 */
	private Handler mHandler = new Handler();

	public static LocaSubLevelSummaryBuilder getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new LocaSubLevelSummaryBuilder(context);
	}

	private LocaSubLevelSummaryBuilder(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		EasyApplicationStateManager.get(context).addStateListener(this);
	}

	public void startPlaying(ClassicGame classicGame, Answer answer) {
		mSubLevel = classicGame.getLevel().getImageNumber();
		mLevel = classicGame.getLevel().getLevelNumber();
		mLettersToGuess = classicGame.getCountLetterInAnswer();
		// Square count is columns times rows, for example 4 × 5 = 20.
		mSquaresInImage = classicGame.getImage().getCountColumnImage() * classicGame.getImage().getCountRowImage();
		mAnswer = answer.getContent();

		// Time is counted from here. updateDuration adds to the stored total from this mark.
		mStartTime = System.currentTimeMillis();

		// Saved totals replace the in-memory values. Attempts defaults to 1 when nothing is saved
		// yet.
		mDuration = mSharedPreferences.getLong("TimeSpent", 0);
		mRemoveJokersUsed = mSharedPreferences.getInt("RemoveJokerUsed", 0);
		mPlaceLetterJokerUsed = mSharedPreferences.getInt("AddJokerUsed", 0);
		mCoinsSpent = mSharedPreferences.getInt("CoinsSpent", 0);
		mDidShare = mSharedPreferences.getBoolean("DidShare", false);
		mSpinsUsed = mSharedPreferences.getInt("LaunchesSpent", 0);
		mCoinsWonWithWheel = mSharedPreferences.getInt("CoinsWonWithWheel", 0);
		mAttempts = mSharedPreferences.getInt("Attempts", 1);
		mWrongAnswers = mSharedPreferences.getInt("WrongAnswers", 0);

		// Saved purchase ids are added to the in-memory list.
		Set<String> inApps = mSharedPreferences.getStringSet("InAppDetails", null);
		if(inApps != null){
			for(String s : inApps){
				mInApps.add(s);
			}
		}

		inGame = true;
		mStarted = true;
		// The runnable reposts itself every 20000 ms even when inGame is false. Only
		// removeCallbacksAndMessages in stopPlaying stops it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(inGame) {
					saveProgress();
				}
				mHandler.postDelayed(this, 20000);
			}
		}, 20000);
	}

	public void stopPlaying(){
		updateDuration();
		saveProgress();

		inGame = false;
		// Passing null removes every pending post on this handler, including the periodic save.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void saveProgress(){
		if(inGame) {
			updateDuration();

			SharedPreferences.Editor editor = mSharedPreferences
					.edit()
					.putLong("TimeSpent", mDuration)
					.putInt("RemoveJokerUsed", mRemoveJokersUsed)
					.putInt("AddJokerUsed", mPlaceLetterJokerUsed)
					.putInt("CoinsSpent", mCoinsSpent)
					.putInt("CoinsWonWithWheel", mCoinsWonWithWheel)
					.putBoolean("DidShare", mDidShare)
					.putInt("LaunchesSpent", mSpinsUsed)
					.putInt("Attempts", mAttempts)
					.putInt("WrongAnswers", mWrongAnswers)
					.putString("GridFinished", mAnswer);

			// putStringSet takes a Set, so repeated purchases of the same id are stored once. For
			// example, two buys of one id reload as a single entry.
			Set<String> inApps = new HashSet<>();
			inApps.addAll(mInApps);
			editor.putStringSet("InAppDetails", inApps);

			// apply writes the preferences asynchronously, without blocking the caller.
			editor.apply();
		}
	}

	private void clearInfos() {
		mDuration = 0;
		mRemoveJokersUsed = 0;
		mPlaceLetterJokerUsed = 0;
		mCoinsSpent = 0;
		mCoinsWonWithWheel = 0;
		mDidShare = false;
		mInApps.clear();
		mSpinsUsed = 0;
		mAnswer = "N/A";
		mAttempts = 1;
		mWrongAnswers = 0;

		mFinished = false;

		// This save only writes when inGame is true. After stopPlaying, the reset values stay in
		// memory only.
		saveProgress();
	}

	public void tag() {
		LocaEventTag.LocaEventTagBuilder loca = TagManager.loca()
				.event("SubLevelSummary")
				.attribute("CoinsSpent", String.valueOf(mCoinsSpent))
                .attribute("CoinsWonWithWheel", Integer.toString(mCoinsWonWithWheel))
				.attribute("RemoveJokerUsed", String.valueOf(mRemoveJokersUsed))
				.attribute("AddJokerUsed", String.valueOf(mPlaceLetterJokerUsed))
				.attribute("LevelNum", String.valueOf(mLevel))
				.attribute("SubLevelNumber", String.valueOf(mSubLevel))
				.attribute("TimeSpent", String.valueOf(mDuration / 1000))
				.attribute("LaunchesSpent", String.valueOf(mSpinsUsed))
				.attribute("InAppBought", String.valueOf(mInApps.size()))
				.attribute("SquareNumber", String.valueOf(mSquaresInImage))
				.attribute("LettersNumbers", String.valueOf(mLettersToGuess))
				.attribute("DidShare", String.valueOf(mDidShare? 1 : 0))
				.attribute("Attempts", String.valueOf(mAttempts))
				.attribute("WrongAnswers", Integer.toString(mWrongAnswers))
				.attribute("SubLevelfinished", mFinished? "yes" : "no")
				.attribute("GridFinished", mAnswer);
		// The purchase list goes out as a JSON array string, and only when at least one purchase
		// was recorded.
		if (!mInApps.isEmpty()) {
			JSONArray array = new JSONArray();
			for (String s : mInApps) {
				array.put(s);
			}
			loca.attribute("InAppDetails", array.toString());
		}
		loca.tag();
	}

	/**
	 * Duration is brought up to date and the finished flag is set before tagging, and the reset
	 * comes after, so the event carries this sub-level's final totals.
	 */
	public void finishLevel() {
		updateDuration();
		mFinished = true;
		tag();
		clearInfos();
	}

	/**
	 * The counters are not reset, so they carry into the next attempt. Attempts grows after the
	 * tag: the first abandon sends 1 and the next sends 2.
	 */
	public void onAbandonGame() {
		tag();
		mAttempts++;
	}

	@Override
	public void onBecameForeground(Activity toActivity, long backgroundDurationMillis) {
	}

	@Override
	public void onBecameBackground() {
		if (mStarted) {
			 onAbandonGame();
		}
	}

	/*TAGS*/
	/**
	 * Store
	 */
	public void addCoinsSpent(int count) {
		mCoinsSpent += count;
	}

	/**
	 * Wheel
	 */
	public void addCoinsWonWithWheel(int count) {
		mCoinsWonWithWheel += count;
	}

	public void addSpin(){
		mSpinsUsed ++;
	}

	/**
	 * Game
     */
	public void addRemoveJokerUsed() {
		mRemoveJokersUsed ++;
	}

	public void addPlaceLetterJokerUsed() {
		mPlaceLetterJokerUsed ++;
	}

	public void addWrongAnswer() {
		mWrongAnswers ++;
	}

	/**
	 * shop sections
	 */
	public void addInAppPurchase(String inAppId) {
		mInApps.add(inAppId);
	}

	private void updateDuration() {
		// Adding the time since mStartTime and then moving the mark means repeated calls never
		// count the same time twice. For example, a start at 1000 and a call at 21000 adds 20000.
		mDuration += System.currentTimeMillis() - mStartTime;
		mStartTime = System.currentTimeMillis();
	}

	/**
	 * share
     */
    public void addDidShare() {
        mDidShare = true;
    }
}
