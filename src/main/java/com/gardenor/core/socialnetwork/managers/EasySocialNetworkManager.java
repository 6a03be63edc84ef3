/*
 * Keeps one process-wide manager that initializes the Facebook SDK and relays login and logout
 * events to registered listeners. init must run before get, which otherwise throws
 * IllegalStateException. Each init call replaces the instance, so listeners registered on the
 * previous one are no longer notified. Listeners are kept in a WeakCollection and called in its
 * iteration order.
 */
package com.gardenor.core.socialnetwork.managers;

import android.content.Context;
import android.util.SparseArray;

import com.facebook.FacebookSdk;
import com.gardenor.core.socialnetwork.interfaces.IEasyCommonAuthenticationListener;
import com.gardenor.core.socialnetwork.models.EasySocialNetwork;
import com.gardenor.util.collection.weak.WeakCollection;

import java.util.Collection;

public class EasySocialNetworkManager implements IEasyCommonAuthenticationListener {

    private static EasySocialNetworkManager INSTANCE;

    public static EasySocialNetworkManager init(Context context) {
        FacebookSdk.sdkInitialize(context);
        INSTANCE = new EasySocialNetworkManager();
        return INSTANCE;
    }

    public static final EasySocialNetworkManager get() {
        if (INSTANCE == null) {
            throw new IllegalStateException("No EasySocialNetworkManager initialization. Did you call EasySocialNetworkManager#init?");
        }
        return INSTANCE;
    }

    private SparseArray<EasySocialNetwork> mSocialNetworks = new SparseArray<>();

    /**
     * Filled by addAuthenticationListener and read by both callback loops below.
     */
    protected final Collection<IEasyCommonAuthenticationListener> mAuthenticateListeners = new WeakCollection<>();

    public void addAuthenticationListener(IEasyCommonAuthenticationListener listener){
        mAuthenticateListeners.add(listener);
    }

    public void removeAuthenticationListener(IEasyCommonAuthenticationListener listener){
        mAuthenticateListeners.remove(listener);
    }

    @Override
    public void onLoginSuccess(EasySocialNetwork socialNetwork) {
        // Forwards the event to every listener the collection currently holds.
        for(IEasyCommonAuthenticationListener listener : mAuthenticateListeners){
            listener.onLoginSuccess(socialNetwork);
        }
    }

    @Override
    public void onLogout(EasySocialNetwork socialNetwork) {
        for(IEasyCommonAuthenticationListener listener : mAuthenticateListeners){
            listener.onLogout(socialNetwork);
        }
    }
}
