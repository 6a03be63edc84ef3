package com.gardenor.core.rate.manager;

import android.content.Context;

import com.gardenor.core.application.managers.EasyApplicationStateManager;
import com.gardenor.util.contact.ContactUtil;

/**
 * Base for the app-specific side of the rate flow. Subclasses supply the support mail address and
 * subject; tag and disableNextBackgroundInterstitial are optional hooks.
 */
public abstract class EasyRateHelper {

    /**
     * Checks if a valid Activity is available to show the rate dialog.
     */
    public boolean hasActiveActivity(final Context context) {
        return EasyApplicationStateManager.get(context).hasActiveActivity();
    }

    public void sendSupportMail(final Context context) {
        // The address and subject are fetched on every call, so a subclass may return values that
        // change at runtime.
        ContactUtil.sendSupportMail(context, this.getSupportMailAddress(), this.getSupportMailSubject());
    }

    protected abstract String getSupportMailAddress();

    protected abstract String getSupportMailSubject();

    /**
     * Hook to tag the user's answer, for example with an analytics tool.
     * Does nothing by default.
     */
    public void tag(final Context context, final int answer) {

    }

    /**
     * Hook to disable the next expected background interstitial.
     * Does nothing by default.
     */
    public void disableNextBackgroundInterstitial(final Context context) {

    }
}
