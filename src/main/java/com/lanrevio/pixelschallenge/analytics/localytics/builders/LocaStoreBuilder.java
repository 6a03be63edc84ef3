/*
 * Tracks one store visit and sends it as a "Store" event. fromStore lazily creates a single
 * current instance under INSTANCE_LOCK; it captures the coin count at opening and registers for
 * app state changes. Calling setInAppId marks a purchase as pending. While a purchase is pending,
 * exitStore does nothing, and onInAppFinished later records the outcome and runs the delayed exit.
 * Going to the background sends the event without closing the visit.
 */
package com.lanrevio.pixelschallenge.analytics.localytics.builders;

import android.app.Activity;
import android.content.Context;

import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.gardenor.analytics.TagManager;
import com.gardenor.core.application.managers.EasyApplicationStateManager;

public class LocaStoreBuilder implements EasyApplicationStateManager.EasyApplicationStateListener {

	private static final Object INSTANCE_LOCK = new Object();
	private static LocaStoreBuilder sCurrent;

	private String mStoreOrigin;
	private String mAvailableCoins;
	private String mInAppId;
	private String mShopType;
	private String mLevelCode;
	private String mConfirmationMessage;
	private boolean mWaitForInAppEnd;

	private LocaStoreBuilder(Context context) {
		mInAppId = "None";
		mLevelCode = "None";
		mConfirmationMessage = "none";
		// Coins are captured once, when the store opens, and are not refreshed later.
		mAvailableCoins = Integer.toString(PlayerManager.getInstance().getCoins());
		EasyApplicationStateManager.get(context).addStateListener(this);
	}

	public LocaStoreBuilder setStoreOrigin(String storeFrom) {
		// Any value other than "From_Settings", null included, counts as "ingame" and also records
		// the current level code. For example, level 3, sub-level 5 gives "3-5".
		mStoreOrigin = "From_Settings".equals(storeFrom) ? "settings" : "ingame";
		if (!"From_Settings".equals(storeFrom)) {
			mLevelCode = PlayerManager.getProgressionCurrentLevel() + "-" + PlayerManager.getProgressionCurrentSubLevel();
		}
		return this;
	}

	public LocaStoreBuilder setInAppId(String inAppId) {
		mInAppId = inAppId;
		// The flag postpones the event until the purchase result arrives through onInAppFinished.
		mWaitForInAppEnd = true;
		return this;
	}

	public LocaStoreBuilder setShopType(int shopType) {
		// Shop type 2 maps to "coins", and every other int maps to "spins".
		mShopType = 2 == shopType ? "coins" : "spins";
		return this;
	}

	public static LocaStoreBuilder fromStore(Context context) {
		synchronized (INSTANCE_LOCK) {
			if (sCurrent == null) {
				sCurrent = new LocaStoreBuilder(context);
			}
			return sCurrent;
		}
	}

	public void exitStore(Context context) {
		synchronized (INSTANCE_LOCK) {
			// While a purchase is pending, leaving the store keeps the instance alive so the
			// result can still be attached.
			if (!mWaitForInAppEnd) {
				tag();
				EasyApplicationStateManager.get(context).removeStateListener(this);
				sCurrent = null;
			}
		}
	}

	public static void onInAppFinished(Context context, boolean isSuccessful) {
		synchronized (INSTANCE_LOCK) {
			// The result is ignored when no store visit is open or no purchase is pending.
			if (sCurrent != null) {
				if (sCurrent.mWaitForInAppEnd) {
					// Clearing the flag first lets exitStore go ahead. Re-entering INSTANCE_LOCK
					// from the same thread is allowed because Java monitors are reentrant.
					sCurrent.mWaitForInAppEnd = false;
					sCurrent.mConfirmationMessage = isSuccessful ? "yes" : "no";
					sCurrent.exitStore(context);
				}
			}
		}
	}

	@Override
	public void onBecameForeground(Activity toActivity, long backgroundDurationMillis) {
	}

	@Override
	public void onBecameBackground() {
		tag();
	}

	private void tag() {
		TagManager.loca().event("Store")
				.attribute("StoreFrom", mStoreOrigin)
				.attribute("CoinsAvailable", mAvailableCoins)
				.attribute("InAppID", mInAppId)
				.attribute("ShopType", mShopType)
				.attribute("LevelCode", mLevelCode)
				.attribute("ConfirmationMessage", mConfirmationMessage)
				.tag();
	}

}
