package com.gardenor.core.application;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.localytics.android.InAppCampaign;
import com.gardenor.core.application.managers.EasyApplicationDelegate;
import com.gardenor.core.rate.manager.EasyRateHelper;
import com.gardenor.util.memory.LeakDelegate;

public abstract class EasyApplication extends Application {

    @SuppressWarnings("FieldCanBeLocal")
    private EasyApplicationDelegate mDelegate;

    private EasyApplicationDelegate getEasyDelegate() {
        // Synchronised lazy creation so onCreate() and onTrimMemory() always share a single
        // delegate.
        synchronized (this) {
            if (mDelegate == null) {
                mDelegate = new EasyApplicationDelegate() {
                    @Override
                    public void onSilentInApp(@NonNull InAppCampaign inAppCampaign) {
                        // Forwards silent in-app campaigns from the delegate to the overridable
                        // hook of this application.
                        EasyApplication.this.onSilentInApp(inAppCampaign);
                    }
                };
            }
            return mDelegate;
        }
    }

    /**
     * Called when silent inApp is received
     *
     * @param inAppCampaign the inApp campaign to display
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public void onSilentInApp(@NonNull InAppCampaign inAppCampaign) {
        //Must be implemented if inApp message must be displayed
    }

    /**
     * @return {@code @Nullable} the Localytics key to be used
     */
    protected @Nullable abstract String getLocalyticsKey();

    /**
     * Override this method if this app manages the rating itself
     * @return null by default
     */
    @SuppressWarnings("WeakerAccess")
    protected EasyRateHelper getEasyRateHelper() {
        // A null helper is passed on to the delegate in onCreate().
        return null;
    }

    protected void installLeakFixes() {
        LeakDelegate.installOnApplication(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Leak fixes are installed before the delegate starts, right after the parent onCreate().
        installLeakFixes();
        // getEasyRateHelper() and getLocalyticsKey() are called here, so overrides must work
        // during onCreate().
        getEasyDelegate().onCreate(this, getEasyRateHelper(), getLocalyticsKey());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        getEasyDelegate().onTrimMemory(level);
    }
}
