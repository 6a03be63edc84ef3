/*
 * Wraps Facebook login for a requester that is either a support Fragment or an Activity. The
 * constructor registers one login callback with the LoginManager singleton, and setLoginButton
 * registers the same callback on the button. Login results reach that callback only when the host
 * forwards onActivityResult to the CallbackManager. The callback then notifies the optional
 * listener and the manager singleton. A token tracker started by login() reports logout when the
 * current token becomes null, and the read-permission set is copied to the button whenever the set
 * or the button changes.
 */
package com.gardenor.core.socialnetwork.facebook;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.gardenor.core.socialnetwork.interfaces.IEasySocialAuthenticationListener;
import com.gardenor.core.socialnetwork.interfaces.IEasySocialRequester;
import com.gardenor.core.socialnetwork.managers.EasySocialNetworkManager;
import com.gardenor.core.socialnetwork.models.EasySocialNetwork;

import java.util.ArrayList;
import java.util.HashSet;

public class EasyFacebookSocialNetwork extends EasySocialNetwork implements View.OnClickListener {

    /**
     * A set, so adding the same permission twice keeps one copy; iteration order is not preserved.
     */
    private HashSet<String> mReadPermissions = new HashSet<>();
    private View.OnClickListener mClickListener;
    private CallbackManager mCallbackManager;
    private LoginButton mLoginButton;

    /**
     * Only a change to a null token counts, which is what LoginManager.logOut causes. It fires
     * only after login() has started tracking, and it stops in onDestroy.
     */
    private AccessTokenTracker mAccessTokenTracker = new AccessTokenTracker() {
        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            if(currentAccessToken == null) {
                if(mListener != null) {
                    mListener.onLogout(EasyFacebookSocialNetwork.this);
                }
                EasySocialNetworkManager.get().onLogout(EasyFacebookSocialNetwork.this);
            }
        }
    };

    /**
     * The manager singleton hears only about success; cancel and error reach just the optional
     * listener.
     */
    FacebookCallback<LoginResult> mLoginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            if(mListener != null) {
                mListener.onLoginSuccess(EasyFacebookSocialNetwork.this, loginResult);
            }
            EasySocialNetworkManager.get().onLoginSuccess(EasyFacebookSocialNetwork.this);
        }

        @Override
        public void onCancel() {
            if(mListener != null) {
                mListener.onCancel(EasyFacebookSocialNetwork.this);
            }
        }

        @Override
        public void onError(FacebookException error) {
            if(mListener != null) {
                mListener.onError(EasyFacebookSocialNetwork.this, error);
            }
        }
    };

    public EasyFacebookSocialNetwork(IEasySocialRequester activity) {
        super(activity);
        mCallbackManager = CallbackManager.Factory.create();
        // Registering with the LoginManager singleton routes results of login() through the same
        // callback as button logins.
        LoginManager.getInstance().registerCallback(mCallbackManager, mLoginCallback);
    }

    public void addReadPermissions(@NonNull String... permissions) {
        for (String permission : permissions) {
            // TextUtils.isEmpty is true for both null and "", so both are skipped; for example,
            // ("email", "", null) adds only "email".
            if (!TextUtils.isEmpty(permission)) {
                this.mReadPermissions.add(permission);
            }
        }
        synchronizeButtonPermissions();
    }

    public void setLoginButton(LoginButton loginButton) {
        setLoginButton(loginButton, null, null);
    }

    public void setLoginButton(LoginButton loginButton, IEasySocialAuthenticationListener listener) {
        setLoginButton(loginButton, null, listener);
    }

    public void synchronizeButtonPermissions() {
        if (mLoginButton != null) {
            // The button gets a fresh list copy, so later set changes reach it only through
            // another call here.
            mLoginButton.setReadPermissions(new ArrayList<>(mReadPermissions));
        }
    }

    /**
     * Every field is overwritten, so the shorter overloads that pass null clear any earlier
     * listener or click listener.
     */
    public void setLoginButton(LoginButton loginButton, View.OnClickListener clickListener, IEasySocialAuthenticationListener listener) {
        mClickListener = clickListener;
        mListener = listener;
        mLoginButton = loginButton;
        mLoginButton.registerCallback(mCallbackManager, mLoginCallback);
        // With a fragment requester, the login result is delivered to the fragment's
        // onActivityResult instead of the activity's.
        if(mRequester instanceof Fragment) {
            mLoginButton.setFragment((Fragment) mRequester);
        }
        synchronizeButtonPermissions();
        mLoginButton.setOnClickListener(this);
    }

    @Override
    public void login(boolean silent) {
        // With no read permissions this silently does nothing and fires no callback; a requester
        // that is not a Fragment must be an Activity, or the cast fails.
        if(mRequester != null && mReadPermissions.size() > 0) {
            if(mRequester instanceof Fragment) {
                LoginManager.getInstance().logInWithReadPermissions(((Fragment)mRequester), mReadPermissions);
            } else {
                LoginManager.getInstance().logInWithReadPermissions(((Activity)mRequester), mReadPermissions);
            }
            // Tracking begins only here, so a logout before any login() call is not reported by
            // the tracker.
            mAccessTokenTracker.startTracking();
        }
    }

    @Override
    public int getNetworkId() {
        // Distinguishes this network from the Google one, which returns 2.
        return 1;
    }

    @Override
    public void logout() {
        // Clears the current token; the tracker then reports the logout if tracking was started.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        mAccessTokenTracker.stopTracking();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host must call this from its own onActivityResult, or none of the login callbacks
        // fire.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only forwards to the optional extra listener; the button's own login handling is
        // separate.
        if(mClickListener != null) {
            mClickListener.onClick(view);
        }
    }
}
