/*
 * Static helpers each read one current value from PlayerManager, InAppManager, the default locale
 * or a ConnectivityReceiver, turn it into a string, and set it as a custom dimension through
 * TagManager.loca(). No state is kept between calls, so each helper can run alone. sendAll runs
 * all ten helpers in turn, and sendNetwork is the only one that needs a Context.
 */
package com.lanrevio.pixelschallenge.analytics.localytics.builders;

import android.content.Context;

import com.lanrevio.pixelschallenge.analytics.localytics.LocaCustomDims;
import com.lanrevio.pixelschallenge.manager.InAppManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.gardenor.analytics.TagManager;
import com.gardenor.util.network.ConnectivityReceiver;

import java.util.Locale;

public class LocaCustomDimBuilder {

	public static void sendCustomCoinsAvailable() {
		TagManager.loca().setCustomDimension(LocaCustomDims.CoinsAvailable, String.valueOf(PlayerManager.getInstance().getCoins()));
	}

	public static void sendCustomSpinsAvailable() {
		TagManager.loca().setCustomDimension(LocaCustomDims.LaunchesAvailable, String.valueOf(PlayerManager.getInstance().getSpins()));
	}

	public static void sendCustomDidBuy() {
		// The paid flag is sent as "1" or "0", while DidInteractIncentive below goes through
		// String.valueOf(boolean) and is sent as "true" or "false".
		TagManager.loca().setCustomDimension(LocaCustomDims.DidBuy, String.valueOf(InAppManager.isPaidUser() ? 1 : 0));
	}

	public static void sendCustomPurchasesNumber() {
		TagManager.loca().setCustomDimension(LocaCustomDims.PurchasesNumber, String.valueOf(InAppManager.getInAppsBoughtCount()));
	}

	public static void sendCustomCoinsSpent() {
		TagManager.loca().setCustomDimension(LocaCustomDims.CoinsSpent, String.valueOf(PlayerManager.getCoinsSpentCount()));
	}

	public static void sendCustomDidInteractIncentive() {
		TagManager.loca().setCustomDimension(LocaCustomDims.DidInteractIncentive, String.valueOf(PlayerManager.hasInteractedWithIncentive()));
	}

	public static void sendCustomCoinsSpentAverage() {
		TagManager.loca().setCustomDimension(LocaCustomDims.CoinsSpentAverage, String.valueOf(PlayerManager.getAverageCoinsSpentPerLevel()));
	}

	public static void sendLanguage() {
		Locale l = Locale.getDefault();
		// Locale.toString joins language and country with an underscore, for example "en_US", or
		// gives just the language when no country is set.
		TagManager.loca().setCustomDimension(LocaCustomDims.Language, l.toString());
	}

	public static void sendNetwork(Context context) {
		ConnectivityReceiver.NetworkInfo info = new ConnectivityReceiver(context).getCurrentNetworkInfo();
		String s;
		// Mobile connections are reported by their specific subtype string. Any other type is
		// reported by its enum constant name from name().
		if (info.getNetworkType() == ConnectivityReceiver.NetworkType.MOBILE) {
			s = info.getSpecificNetworkType();
		} else {
			s = info.getNetworkType().name();
		}
		TagManager.loca().setCustomDimension(LocaCustomDims.Network, s);
	}

	public static void sendImagesWon() {
		// Integer.toString means the progression value is an int here, for example 12 becomes
		// "12".
		TagManager.loca().setCustomDimension(LocaCustomDims.ImagesWon, Integer.toString(PlayerManager.getProgressionForLocale()));
	}

	/**
	 * Each dimension is set separately, so one call refreshes the full set of dimensions from the
	 * current player state.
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
