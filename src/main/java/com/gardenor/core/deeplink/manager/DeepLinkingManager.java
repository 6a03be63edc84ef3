package com.gardenor.core.deeplink.manager;

import com.gardenor.core.deeplink.interfaces.IDeepLinkingResolver;

/**
 * An Easy Implementation of Android Deep Linking Management
 * It's based upon Android Deep Linking Manifest Declaration
 *
 * Example of Manifest Deep Linking declaration :
 *
 * <activity
 *      android:name=".YourActivity">
 *      <intent-filter android:label="@string/app_name">
 *          <action android:name="android.intent.action.VIEW" />
 *          <category android:name="android.intent.category.DEFAULT" />
 *          <category android:name="android.intent.category.BROWSABLE" />
 *
 *          <data android:scheme="http" />
 *          <data android:scheme="https" />
 *          <data android:host="www.yourapp.example" />
 *          <data android:host="yourapp.example" />
 *      </intent-filter>
 *  </activity>
 */
public class DeepLinkingManager {

    /**
     * Lazy singleton without synchronisation; get() is expected to be called from one thread, such
     * as the main thread.
     */
    private static DeepLinkingManager sInstance = null;
    private IDeepLinkingResolver mDeepLinkingResolver;

    public static DeepLinkingManager get() {
        if (sInstance == null) {
            sInstance = new DeepLinkingManager();
        }
        return sInstance;
    }

    private DeepLinkingManager() {

    }


    /**
     * The resolver is optional; callers should check this before calling getDeepLinkingResolver,
     * which returns null until one is set.
     */
    public boolean hasDeepLinkingResolver() {
        return mDeepLinkingResolver != null;
    }

    public IDeepLinkingResolver getDeepLinkingResolver() {
        return mDeepLinkingResolver;
    }

    /**
     * Register the deep linking resolver
     * @param manager : The deep linking resolver to use
     */
    public void setDeepLinkingResolver(IDeepLinkingResolver manager) {
        // Replaces any previous resolver. Null clears it.
        this.mDeepLinkingResolver = manager;
    }

}
