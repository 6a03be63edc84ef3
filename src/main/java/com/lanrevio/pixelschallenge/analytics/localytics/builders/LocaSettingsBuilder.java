/*
 * Records the sound and notification states chosen on the settings screen, plus whether the game
 * was shared, and sends them as one "Settings" event. fromSettings lazily creates a single current
 * instance under INSTANCE_LOCK, and that instance registers for app state changes. exitSettings
 * sends the event, unregisters and drops the instance, so the next fromSettings starts from the
 * defaults. While the instance is registered, every move to the background also sends the event
 * with the values gathered so far.
 */
package com.lanrevio.pixelschallenge.analytics.localytics.builders;

import android.app.Activity;
import android.content.Context;

import com.gardenor.analytics.TagManager;
import com.gardenor.core.application.managers.EasyApplicationStateManager;

public class LocaSettingsBuilder implements EasyApplicationStateManager.EasyApplicationStateListener {

	private static final Object INSTANCE_LOCK = new Object();

	private static LocaSettingsBuilder sCurrent;

	private String mNotifOn;
	private String mSoundOn;
	private String mShared;

	/**
	 * These defaults are what gets sent for a setting the player never touched.
	 */
	private LocaSettingsBuilder(Context context) {
		mSoundOn = "none";
		mNotifOn = "none";
		mShared = "no";
		EasyApplicationStateManager.get(context).addStateListener(this);
	}

	public LocaSettingsBuilder setSound(boolean isOn) {
		mSoundOn = isOn ? "enabled" : "disabled";
		return this;
	}

	public LocaSettingsBuilder setNotif(boolean isOn) {
		mNotifOn = isOn ? "enabled" : "disabled";
		return this;
	}

	public LocaSettingsBuilder didShare() {
		mShared = "yes";
		return this;
	}

	public static LocaSettingsBuilder fromSettings(Context context) {
		synchronized (INSTANCE_LOCK) {
			if (sCurrent == null) {
				sCurrent = new LocaSettingsBuilder(context);
			}
			return sCurrent;
		}
	}

	/**
	 * The event is sent before the instance is cleared. Holding the lock keeps a concurrent
	 * fromSettings from getting the instance that is being dropped.
	 */
	public void exitSettings(Context context) {
		synchronized (INSTANCE_LOCK) {
			tag();
			EasyApplicationStateManager.get(context).removeStateListener(this);
			sCurrent = null;
		}
	}

	@Override
	public void onBecameForeground(Activity toActivity, long backgroundDurationMillis) {
	}

	/**
	 * Going to the background sends the event but keeps the instance, so a later exitSettings
	 * sends the event again.
	 */
	@Override
	public void onBecameBackground() {
		tag();
	}

	private void tag() {
		TagManager.loca().event("Settings")
				.attribute("SoundOn", mSoundOn)
				.attribute("Notification", mNotifOn)
				.attribute("GameShared", mShared)
				.tag();
	}

}
