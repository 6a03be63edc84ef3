package com.gardenor.util.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Util to manage the fullscreen and immersive mode
 * To set the immersive mode, use {@link #setImmersiveMode(Activity, boolean)}
 * {@link #unsetImmersiveMode(Activity)} to remove the immersive mode for all android versions
 */
public class ImmersiveUtil {

	/**
	 * Set the Activity to the immersive mode. The system bars are hidden and can be revealed by swiping
	 * @param activity the activity to set in immersive mode
	 * @param isSticky : if true, use immersive sticky, else use immersive
	 */
	public static void setImmersiveMode(Activity activity, boolean isSticky) {
		if (activity != null) {
			// Set the ui options to use the full screen
			int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
			// Flags are OR-ed onto the current visibility so bits set elsewhere on the decor view
			// are kept; each flag is added only on the API level that defines it.
			if (Build.VERSION.SDK_INT >= 14)
				uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			if (Build.VERSION.SDK_INT >= 16) 
				uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			// Immersive flags only change how hidden bars come back on a swipe, so they are added
			// after the hiding flags, from API 19 on.
			if (Build.VERSION.SDK_INT >= 19) 
				uiOptions |= getImmersiveMode(isSticky);

			// Nothing changes on screen until this call; a null activity leaves the window
			// untouched.
			activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Only reached behind the API 19 check above, which is why the target annotation is enough
	 * here.
	 */
	@TargetApi(19)
	private static int getImmersiveMode(boolean isSticky) {
		return isSticky ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
	}


	/**
	 * Unlike the setter, this has no null check and throws on a null activity.
	 */
	public static void unsetImmersiveMode(Activity activity) {
		// Clear the ui options used for the full screen
		int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
		if (Build.VERSION.SDK_INT >= 14)
			uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (Build.VERSION.SDK_INT >= 16)
			uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
		// Both immersive variants are cleared, so this undoes either sticky or non-sticky mode.
		if (Build.VERSION.SDK_INT >= 19)
			uiOptions = uiOptions & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY & ~View.SYSTEM_UI_FLAG_IMMERSIVE;

		activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	/**
	 * Set the Activity to the fullscreen mode. The status bar will be hidden.
	 * @param activity to make fullscreen
	 */
	public static void setFullScreenMode(Activity activity) {
		if (activity != null) {
			// The same flag is passed as value and mask, so only the fullscreen bit is changed and
			// other window flags are kept.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Restore the Activity to the normal mode. The status bar won't be hidden anymore.
	 * @param activity to restore from fullscreen
	 */
	public static void unsetFullScreenMode(Activity activity) {
		if (activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Set the Activity to the immersive and fullscreen mode. The navigation and status bar won't be visible.
	 * @param activity to set in fullscreen mode
	 * @param isSticky : if true, use immersive sticky, else use immersive
	 */
	public static void setImmersiveFullscreenMode(Activity activity, boolean isSticky) {
		// Window flag first, then system UI flags; a null activity is ignored by both calls.
		setFullScreenMode(activity);
		setImmersiveMode(activity, isSticky);
	}

	/**
	 * Unset the Activity from the immersive and fullscreen mode. The navigation and status bar will be visible again.
	 * @param activity to unset the immersive fullscreen mode
	 */
	public static void unsetImmersiveFullscreenMode(Activity activity) {
		// Mirrors the setter, but the second call still throws on a null activity.
		unsetFullScreenMode(activity);
		unsetImmersiveMode(activity);
	}

}
