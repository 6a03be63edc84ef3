package com.lanrevio.pixelschallenge.analytics.localytics.builders;

import android.content.Context;

import com.lanrevio.pixelschallenge.manager.InAppManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.gardenor.analytics.TagManager;
import com.gardenor.util.network.ConnectivityReceiver;

import java.util.Locale;

/**
 * Each method writes one Localytics custom dimension slot; the index passed to setCustomDimension
 * is the slot, so reusing or reordering an index overwrites another dimension's value.
 */
public class LocaCustomDimBuilder {

	public static void sendCustomCoinsAvailable() {
		TagManager.loca().setCustomDimension(0, String.valueOf(PlayerManager.getInstance().getCoins()));
	}

	public static void sendCustomSpinsAvailable() {
		TagManager.loca().setCustomDimension(1, String.valueOf(PlayerManager.getInstance().getSpins()));
	}

	public static void sendCustomDidBuy() {
		// Sent as "1" or "0", not "true"/"false", unlike the incentive dimension below.
		TagManager.loca().setCustomDimension(2, String.valueOf(InAppManager.isPaidUser() ? 1 : 0));
	}

	public static void sendCustomPurchasesNumber() {
		TagManager.loca().setCustomDimension(3, String.valueOf(InAppManager.getInAppsBoughtCount()));
	}

	public static void sendCustomCoinsSpent() {
		TagManager.loca().setCustomDimension(4, String.valueOf(PlayerManager.getCoinsSpentCount()));
	}

	public static void sendCustomDidInteractIncentive() {
		// String.valueOf on a boolean sends "true" or "false".
		TagManager.loca().setCustomDimension(5, String.valueOf(PlayerManager.hasInteractedWithIncentive()));
	}

	public static void sendCustomCoinsSpentAverage() {
		TagManager.loca().setCustomDimension(6, String.valueOf(PlayerManager.getAverageCoinsSpentPerLevel()));
	}

	public static void sendLanguage() {
		Locale l = Locale.getDefault();
		TagManager.loca().setCustomDimension(7, l.toString());
	}

	public static void sendNetwork(Context context) {
		ConnectivityReceiver.NetworkInfo info = new ConnectivityReceiver(context).getCurrentNetworkInfo();
		String s;
		// Mobile networks report their specific subtype string; every other type sends the enum
		// constant name.
		if (info.getNetworkType() == ConnectivityReceiver.NetworkType.MOBILE) {
			s = info.getSpecificNetworkType();
		} else {
			s = info.getNetworkType().name();
		}
		TagManager.loca().setCustomDimension(8, s);
	}

	public static void sendImagesWon() {
		TagManager.loca().setCustomDimension(9, Integer.toString(PlayerManager.getProgressionForLocale()));
	}

	/**
	 * Pushes all ten dimensions in slot order 0 to 9; needs a Context only for the network lookup.
	 */
	public static void sendAll(Context context) {
		sendCustomCoinsAvailable();
		sendCustomSpinsAvailable();
		sendCustomDidBuy();
		sendCustomPurchasesNumber();
		sendCustomCoinsSpent();
		sendCustomDidInteractIncentive();
		sendCustomCoinsSpentAverage();
		sendLanguage();
		sendNetwork(context);
		sendImagesWon();
	}

}
