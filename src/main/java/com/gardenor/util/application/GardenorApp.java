package com.gardenor.util.application;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.gardenor.util.R;
import com.gardenor.util.collection.IterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An app entry read from the R.array.all_apps resources (3 or 4 fields).
 */
public class GardenorApp
{
	private String name;
	private String packageName;

	/**
	 * Resource id of the icon drawable
	 *
	 * @see <a href='https://developer.android.com/guide/topics/resources/drawable-resource.html' >
	 *     Android app resources</a>
	 */
	private int iconResId;

	/* Fields
	  0 NAME
	  1 PACKAGE_LINK
	  2 ICON_RES_NAME
	  (3) TRACKED_STORE_URL
	 */
	/**
	 * Tracked store url, may be null
	 */
	private String	trackedUrl;

	protected GardenorApp () {
		// For subclasses.
	}

	/**
	 * Constructor. Primarily used by {@link Listing#createGardenorApp(android.content.Context, int)} to build a GardenorApp entry.
	 *
	 * @param name the name
	 * @param packageName the package name of the app
	 * @param iconResId the int ref of res/drawable
	 * @param trackedUrl the tracked store url
	 */
	public GardenorApp (String name, String packageName, int iconResId, String trackedUrl) {
		this.name = name;
		this.packageName = packageName;
		this.iconResId = iconResId;
		this.trackedUrl = trackedUrl;
	}

	/**
	 * @return icon resource id of R.drawable
	 */
	public int getIconId () {
		return iconResId;
	}

	protected void setIconResId (final int iconResId) {
		this.iconResId = iconResId;
	}

	public String getTrackedStoreUrl () {
		return trackedUrl;
	}

	protected void setTrackedStoreUrl (final String trackedUrl) {
		// Empty strings are stored as null, so getTrackedStoreUrl returns either null or a
		// non-empty url. The public constructor does not apply this normalisation.
		this.trackedUrl = TextUtils.isEmpty(trackedUrl) ? null : trackedUrl;
	}

	public String getPackageName () {
		return packageName;
	}

	public String getName () {
		return name;
	}

	protected void setName (final String name) {
		this.name = name;
	}

	protected void setPackageName (final String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @param ctx Application context
	 * @return app icon
	 */
	public Drawable getIcon (final Context ctx) {
		// Throws Resources.NotFoundException when iconResId is 0, which happens when the record
		// has no icon reference.
		return ctx.getResources().getDrawable(iconResId);
	}

	public boolean isInstalled (final Context ctx) {
		return AppsUtil.isAppInstalled(ctx, getPackageName());
	}

	public boolean isRunning (final Context ctx) {
		return AppsUtil.isAppRunning(ctx, getPackageName());
	}

	/**
	 * Launch the Play Store page of this app.
	 * @param context for the activity
	 * @param campaignParameters the campaign params
	 * @see #launchTrackedPlayStore(android.content.Context, AppsUtil.CampaignParameters)
	 */
	public void launchPlayStore (Context context, AppsUtil.CampaignParameters campaignParameters) {
		AppsUtil.launchPlayStore(context, getPackageName(), campaignParameters);
	}

	public void launchPlayStore (Context context) {
		AppsUtil.launchPlayStore(context, getPackageName());
	}

	/**
	 * Launch the tracked store url.
	 * @param context for the activity
	 * @param campaignParameters the campaign parameters used when there is no tracked url
	 * @see #getTrackedStoreUrl()
	 */
	public void launchTrackedPlayStore (Context context, AppsUtil.CampaignParameters campaignParameters) {
		String trackedUrl = getTrackedStoreUrl();
		// With no tracked url, this falls back to the plain Play Store page with the campaign
		// parameters.
		if (TextUtils.isEmpty(trackedUrl))
			launchPlayStore(context, campaignParameters);
		else
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(trackedUrl)));
	}

	/**
	 * Launch the tracked store url.
	 * @param context for the activity
	 * @see #getTrackedStoreUrl()
	 */
	public void launchTrackedPlayStore (Context context) {
		String trackedUrl = getTrackedStoreUrl();
		// Same fallback as above, but without campaign parameters.
		if (TextUtils.isEmpty(trackedUrl))
			launchPlayStore(context);
		else
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(trackedUrl)));
	}

	/**
	 * Utility class to retrieve {@link GardenorApp}(s).
	 */
	public static class Listing
	{
		private static String[] sPackageNames;

		/**
		 * @param context the {@link android.content.Context} of the calling activity
		 * @return a List<GardenorApp> containing all the loaded {@link GardenorApp}(s), or null if context is null.
		 */
		public static List<GardenorApp> getGardenorApps (final Context context) {
			if (context == null)
				return null;

			final Resources res = context.getResources();
			final TypedArray listing = res.obtainTypedArray(R.array.all_apps);

			final List<GardenorApp> apps = new ArrayList<>(listing.length());
			GardenorApp app;

			for (int i = 0; i < listing.length(); ++i) {
				int resId = listing.getResourceId(i, 0);
				app = createGardenorApp(context, resId);
				// Entries with an invalid resource id are dropped, so the list can be shorter than
				// the resource array.
				if (app != null)
					apps.add(app);
			}

			// TypedArray instances are shared by the framework and must be recycled after their
			// values have been read.
			listing.recycle();

			return apps;
		}

		/**
		 * @param context the {@link android.content.Context} of the calling activity
		 * @param recordId The int of the resource to find
		 * @return a GardenorApp corresponding to the entry with given <b>recordId</b>.
		 */
		protected static GardenorApp createGardenorApp (final Context context, final @ArrayRes int recordId) {
			// A resource id of 0 comes from getResourceId's default, meaning the entry is not an
			// array reference, so the record is skipped.
			if (context == null || recordId <= 0)
				return null;

			final TypedArray record = context.getResources().obtainTypedArray(recordId);

			final String name = record.getString(0);
			final String packageName = record.getString(1);
			final int iconRes = record.getResourceId(2, 0);
			// The tracked url is the optional fourth field. Records with only three fields get a
			// null url.
			final String url = record.length() >= 4 ? record.getString(3) : null;

			// Every value is copied out before recycle, because the array must not be read
			// afterwards.
			record.recycle();

			return new GardenorApp(name, packageName, iconRes, url);
		}

		/**
		 * @param context the {@link android.content.Context} of the calling activity
		 * @return A String[] with all the packages available in R.array.all_apps
		 */
		private static synchronized String[] getPackageNames (@NonNull final Context context) {
			// Built lazily once and cached statically for the life of the process, so later
			// changes to R.array.all_apps are not seen. It is synchronized so concurrent callers
			// do not build the array twice.
			if (sPackageNames == null) {
				Resources resources = context.getResources();
				TypedArray listing =
						resources.obtainTypedArray(R.array.all_apps);
				sPackageNames = new String[listing.length()];
				for (int i = 0; i < sPackageNames.length; ++i) {
					TypedArray infos =
							resources.obtainTypedArray(listing.getResourceId(i, 0));
					// Field 1 is the package name, which matches the record layout used by
					// createGardenorApp.
					sPackageNames[i] = infos.getString(1);
					infos.recycle();
				}
				listing.recycle();
			}
			return sPackageNames;
		}

		/**
		 *
		 * @param context the {@link android.content.Context} of the calling activity
		 * @param packageName the package name of the app to find
		 * @return a GardenorApp with the specified package name
		 */
		public static GardenorApp getGardenorApp (Context context, String packageName) {
			if (context == null || TextUtils.isEmpty(packageName))
				return null;

			final String[] installedPackageNames = getPackageNames(context);
			// The index found in the cached array is used as the same position in
			// R.array.all_apps. Both lists must keep the same order.
			int id = IterUtil.indexOf(installedPackageNames, packageName);
			if (id >= 0) {
				Resources resources = context.getResources();
				TypedArray listing =
						resources.obtainTypedArray(R.array.all_apps);
				final int apkRecordId = listing.getResourceId(id, 0);
				listing.recycle();
				return createGardenorApp(context, apkRecordId);
			}
			return null;
		}
	}
}
