package com.gardenor.util.application;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.gardenor.util.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Class helper to easily add/change ShortcutInfo(es).
 *
 * @see android.app.Activity Activity from where the Intent is sent
 * @see android.app.Activity#onNewIntent(android.content.Intent) Activity.onNewIntent is the method called when a shortcut is used when the activity is already created and in memory
 * @see android.app.Activity#getIntent() In addition to Activity.onNewIntent, Activity.getIntent is called when the shortcut is used to RE-create an activity already destroyed
 */
public class ShortcutsUtil
{
	public static final int MAX_DISPLAYED_SHORTCUTS = 4;

	/**
	 * Use this constant to identify that a call is sent by a Shortcut Item. Should be added in the activity when launching from this Intent.
	 */
	public static final String EXTRA_FROM_APP_SHORTCUT = "android_app_shortcut";
	public static int id = -1;

	/**
	 * Returns false when the extra is absent. Also read getIntent() when the activity is
	 * recreated.
	 */
	public static boolean isAppOpenedByShortcut (final Intent shortcutIntent) {
		return shortcutIntent.getBooleanExtra(EXTRA_FROM_APP_SHORTCUT, false);
	}

	@SuppressWarnings ({"SameParameterValue", "WeakerAccess"})
	public static Intent getDynamicShortcutIntent (final Uri uri) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Marks the intent so that isAppOpenedByShortcut can tell a shortcut launch apart from
		// other launches.
		intent.putExtra(EXTRA_FROM_APP_SHORTCUT, true);
		return intent;
	}

	// See ShortcutInfo.Builder for documentation.
	public static void addDynamicShortcuts (final Context context, final @NonNull Uri uri, final @DrawableRes int drawableId, final String shortTitle) {
		// The Icon overload exists from API 23. The other overload returns early below API 25
		// anyway.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			addDynamicShortcuts(context, uri, Icon.createWithResource(context, drawableId), shortTitle);
	}

	// See ShortcutInfo.Builder for documentation.
	public static void addDynamicShortcuts (final Context context, final @NonNull Uri uri, final Icon icon, String shortTitle) {
		// Below API 25 there is no ShortcutManager, so the call does nothing. A null uri is
		// ignored as well.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || uri == null)
			return;

		final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
		@SuppressLint("NewApi") final int staticAppShortcutsSize = shortcutManager.getManifestShortcuts().size();

		// When the manifest already declares MAX_DISPLAYED_SHORTCUTS or more static shortcuts, no
		// dynamic shortcut is added at all.
		if (staticAppShortcutsSize < MAX_DISPLAYED_SHORTCUTS) {
			final List<ShortcutInfo> listDynamicAppShortcuts = shortcutManager.getDynamicShortcuts();

			// If this shortcut already exists, it is not necessary to modify the current shortcuts.
			for (final ShortcutInfo shortcutInfo : listDynamicAppShortcuts)
				if (shortcutInfo.getIntent() != null && uri.equals(shortcutInfo.getIntent().getData()))
					return;

			// Remove the highest ranked dynamic shortcut if the limit is reached.
			if (listDynamicAppShortcuts.size() + staticAppShortcutsSize == MAX_DISPLAYED_SHORTCUTS) {
				Collections.sort(listDynamicAppShortcuts, new Comparator<ShortcutInfo>() {
					@Override
					@SuppressLint ("NewApi")
					public int compare (final ShortcutInfo arg0, final ShortcutInfo arg1) {
						return Integer.compare(arg0.getRank(), arg1.getRank());
					}
				});
				// The list is sorted by ascending rank, so the last element has the highest rank
				// and is the one removed. This keeps static plus dynamic shortcuts under
				// MAX_DISPLAYED_SHORTCUTS before the new one is added.
				shortcutManager.removeDynamicShortcuts(Collections.singletonList(listDynamicAppShortcuts.get(listDynamicAppShortcuts.size() - 1).getId()));
			}

			if (TextUtils.isEmpty(shortTitle))
				//Missing title, use default if title is null
				shortTitle = context.getString(R.string.no_title);
			// Create the new shortcut
			final ShortcutInfo newShortcut = new ShortcutInfo.Builder(context, String.valueOf(getNextId(context)))
					.setShortLabel(shortTitle) //This field is required
					.setLongLabel(shortTitle)
					.setRank(getHistoricAppShortcutRank(shortcutManager))
					.setIcon(icon)
					.setIntent(getDynamicShortcutIntent(uri)) //Action should involve ACTION_VIEW
					.build();
			shortcutManager.addDynamicShortcuts(Collections.singletonList(newShortcut));
		}
	}

	/**
	 * Return the first rank position of a history shortcut, according to shortcut already published.
	 * The shortcuts counted here are all dynamic shortcuts whose id is not made of digits only
	 * (checked with {@link TextUtils#isDigitsOnly(CharSequence)} on the id).
	 *
	 * @param shortcutManager
	 * 		the working ShortcutManager
	 * @return an integer, 0 if no shortcut has a non-numeric id, -1 below API 25
	 */
	public static int getHistoricAppShortcutRank (final ShortcutManager shortcutManager) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
			return -1;

		int historicRank = 0;

		// Only ids that are not all digits are counted. Ids made by getNextId are all digits, so
		// they never raise this rank. With two dynamic shortcuts "news" and "5", the rank is 1.
		for (final ShortcutInfo shortcutInfo : shortcutManager.getDynamicShortcuts())
			// Shortcuts with an integer-like id do not count.
			if (!TextUtils.isDigitsOnly(shortcutInfo.getId()))
				++historicRank;

		return historicRank;
	}

	@SuppressLint ("NewApi")
	public static void requestPinShortcut (final Context context, final String shortcutId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return;

		final ShortcutManager mShortcutManager = context.getSystemService(ShortcutManager.class);
		if (mShortcutManager.isRequestPinShortcutSupported()) {
			//Your app must create & pin the shortcut(s).
			final ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, shortcutId).build();

			final Intent pinnedShortcutCallbackIntent = mShortcutManager.createShortcutResultIntent(pinShortcutInfo);

			// Request code 0 and flags 0 make PendingIntent reuse any matching broadcast that
			// already exists.
			final PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, pinnedShortcutCallbackIntent, 0);

			mShortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
		}
	}

	/**
	 * @param context
	 * 		App Context
	 * @param widgetClass
	 * 		the AppWidgetProvider class
	 * @return Added if possible
	 */
	public static boolean requestPinAddWidget (final Context context, final Class widgetClass) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return false;

		final AppWidgetManager mAppWidgetManager = context.getSystemService(AppWidgetManager.class);
		final AppWidgetProviderInfo myWidgetProviderInfo = new AppWidgetProviderInfo();
		final ComponentName provider = myWidgetProviderInfo.provider;
		final ComponentName myWidget = new ComponentName(context, widgetClass);

		// Returns false both below API 26 and when the launcher does not support pinning.
		if (mAppWidgetManager.isRequestPinAppWidgetSupported())
			return mAppWidgetManager.requestPinAppWidget(myWidget, null, null);
		return false;
	}

	public static void setEnableShortcuts (final Context context, final boolean activate, final String shortcutId) {
		ShortcutsUtil.setEnableShortcuts(context, activate, Collections.singletonList(shortcutId));
	}

	public static void setEnableShortcuts (final Context context, final boolean activate, final List<String> shortcutIds) {
		if (activate)
			enableShortcuts(context, shortcutIds);
		else
			disableShortcuts(context, shortcutIds);
	}

	public static void disableShortcuts (final Context context, final List<String> shortcutId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
			return;

		final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
		shortcutManager.disableShortcuts(shortcutId);
	}

	public static void enableShortcuts (final Context context, final List<String> shortcutId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
			return;

		final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
		shortcutManager.enableShortcuts(shortcutId);
	}

	/**
	 * Returns null below API 25. The only caller in this file checks the API level before calling
	 * it.
	 */
	private static Integer getNextId (final Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
			return null;

		// The counter starts at -1 and is seeded once per process from the largest numeric id
		// already published. With ids "3" and "7" present it becomes 7 and the next id is 8. With
		// no numeric ids it stays -1 and the first id is 0.
		if (id == -1) {
			//Auto increment id
			final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
			final List<ShortcutInfo> dynamicShortcutInfos = shortcutManager.getDynamicShortcuts();
			for (ShortcutInfo shortcutInfo : dynamicShortcutInfos) {
				try {
					// Non-numeric ids throw NumberFormatException and are skipped, so only
					// digit-only ids take part in the sequence.
					final Integer currentShortcutInfoId = Integer.parseInt(shortcutInfo.getId());
					if (currentShortcutInfoId > id)
						id = currentShortcutInfoId;
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return ++id;
	}
}
