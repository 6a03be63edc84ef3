/*
 * Keeps one shared set of three incentive answers and sends them as a single "Incentive" event:
 * whether the player shared when out of spins, the network used to share at level end, and whether
 * they rated for a spin. Each answer starts as "None". onLevelFinished only arms a flag. The next
 * onStartPlaying sends the event and resets the answers, so answers given between the level end
 * and the next play go into that event.
 */
package com.lanrevio.pixelschallenge.analytics.localytics.builders;

import android.support.annotation.NonNull;

import com.gardenor.analytics.TagManager;

public class LocaIncentiveBuilder {

	private static LocaIncentiveBuilder sInstance;

	private String mOutOfSpinShare;
	private String mLevelWonShare;
	private String mRate;
	private boolean mWaitingForLevelTag;

	public static synchronized LocaIncentiveBuilder get() {
		if (sInstance == null) {
			sInstance = new LocaIncentiveBuilder();
		}
		return sInstance;
	}

	public LocaIncentiveBuilder() {
		mOutOfSpinShare = "None";
		mLevelWonShare = "None";
		mRate = "None";
	}

	private void clearInfos(){
		mOutOfSpinShare = "None";
		mLevelWonShare = "None";
		mRate = "None";
	}

	/**
	 * Setters return this so several answers can be chained on get().
	 */
	public LocaIncentiveBuilder didShareOutOfSpin(boolean share) {
		mOutOfSpinShare = share ? "yes" : "no";
		return this;
	}

	public LocaIncentiveBuilder didShareOnLevelEnd(@NonNull String network) {
		mLevelWonShare = network;
		return this;
	}

	public LocaIncentiveBuilder didRateForSpin(boolean rate) {
		mRate = rate ? "yes" : "no";
		return this;
	}

	public void tag() {
		TagManager.loca().event("Incentive")
				.attribute("OutOfSpinShare", mOutOfSpinShare)
				.attribute("LevelWonShare", mLevelWonShare)
				.attribute("Rate", mRate)
				.tag();
	}

	public void onLevelFinished(){
		mWaitingForLevelTag = true;
	}

	public void onStartPlaying(){
		// The flag makes the event go out once per finished level. Another onStartPlaying without
		// a new onLevelFinished sends nothing.
		if(mWaitingForLevelTag){
			mWaitingForLevelTag = false;
			tag();
			// Resetting after the tag means the next level's event starts again from "None".
			clearInfos();
		}

	}
}
