/*
 * Base for a social network integration bound to a Fragment or FragmentActivity host, which
 * subclasses use to run login flows and receive activity results. Authentication callbacks go to a
 * single listener, set either directly or with each login call, and a later set replaces the
 * earlier one.
 */
package com.gardenor.core.socialnetwork.models;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gardenor.core.socialnetwork.interfaces.IEasySocialAuthenticationListener;
import com.gardenor.core.socialnetwork.interfaces.IEasySocialRequester;

public abstract class EasySocialNetwork {

    protected IEasySocialRequester mRequester;
    protected IEasySocialAuthenticationListener mListener;

    public EasySocialNetwork(IEasySocialRequester requester) {
        // Any other requester type is rejected with IllegalStateException, so mRequester is always
        // also a Fragment or FragmentActivity.
        if(!(requester instanceof Fragment) && !(requester instanceof FragmentActivity)){
            throw new IllegalStateException("IEasySocialRequester need to be a fragment or an Activity.");
        }
        mRequester = requester;
    }

    public void setSocialAuthenticationListener(IEasySocialAuthenticationListener listener){
        mListener = listener;
    }

    public void login(boolean forceNewLogin, IEasySocialAuthenticationListener listener) {
        // Stored before delegating so the subclass login reports to this listener.
        mListener = listener;
        login(forceNewLogin);
    }

    public abstract void onActivityResult(int requestCode, int responseCode, Intent data);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void login(boolean forceNewLogin);

    public abstract void logout();

    @EasySocialNetworkProvider.Provider
    public abstract int getNetworkId();

    public abstract void onDestroy();
}
