/*
 * Wraps Google Sign-In through a GoogleApiClient for a requester that is a support Fragment or an
 * Activity. The client is created lazily by the first interactive sign-in or logout, using the
 * given options or default options that request email. Interactive sign-in starts an activity with
 * RC_SIGN_IN, and the host must forward onActivityResult. That path and silent sign-in both end in
 * handleSignInResult, which notifies the listener and, on success, the manager singleton. onStart,
 * onStop and onDestroy connect and disconnect an existing client. A background task can trade the
 * signed-in account's email for an OAuth token.
 */
package com.gardenor.core.socialnetwork.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.gardenor.core.socialnetwork.exceptions.EasyAuthenticationFailedException;
import com.gardenor.core.socialnetwork.exceptions.EasyLogoutGoogleClientException;
import com.gardenor.core.socialnetwork.exceptions.EasyNoHistoryIntentException;
import com.gardenor.core.socialnetwork.interfaces.IEasySocialAuthenticationListener;
import com.gardenor.core.socialnetwork.interfaces.IEasySocialRequester;
import com.gardenor.core.socialnetwork.managers.EasySocialNetworkManager;
import com.gardenor.core.socialnetwork.models.EasySocialNetwork;
import com.gardenor.util.math.FlagUtil;

import java.lang.ref.WeakReference;

public class EasyGooglePlusSocialNetwork extends EasySocialNetwork implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Request code that onActivityResult matches; results with any other code are ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Stays null until supplied through the constructor or filled with defaults at first client
     * creation.
     */
    private GoogleSignInOptions mGso;
    private GoogleApiClient mGoogleApiClient;
    private SignInButton mLoginButton;
    private View.OnClickListener mClickListener;
    /**
     * Holds the most recent token task so onDestroy can cancel it.
     */
    private RetrieveTokenTask mRetrieveTokenTask;

    public EasyGooglePlusSocialNetwork(IEasySocialRequester requester) {
        super(requester);
    }

    public EasyGooglePlusSocialNetwork(IEasySocialRequester requester, @NonNull GoogleSignInOptions gso) {
        this(requester);
        mGso = gso;
    }

    /**
     * A canceled status maps to onCancel; every other failure becomes a generic
     * EasyAuthenticationFailedException, and the status details are dropped.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            if (mListener != null) {
                mListener.onLoginSuccess(this, result);
            }
            EasySocialNetworkManager.get().onLoginSuccess(this);
        } else {
            if (mListener != null) {
                if (result.getStatus().isCanceled()) {
                    mListener.onCancel(this);
                } else {
                    mListener.onError(this, new EasyAuthenticationFailedException());
                }
            }
        }
    }

    private void createGoogleApiClient(GoogleApiClient.ConnectionCallbacks callback) {
        if (mGso == null) {
            mGso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
        }
        // A fragment requester is resolved to its host activity, because the client builder needs
        // an Activity context.
        Activity activity = mRequester instanceof Fragment ? ((Fragment) mRequester).getActivity() : (Activity) mRequester;
        mGoogleApiClient = new GoogleApiClient.Builder(activity).addApi(Auth.GOOGLE_SIGN_IN_API, mGso).build();
        // The callback is registered before connect() so an early onConnected is not missed.
        if (callback != null) {
            mGoogleApiClient.registerConnectionCallbacks(callback);
        }
        mGoogleApiClient.connect();
    }

    private void signIn() {
        // The client is built and connect() is called, but the sign-in intent is requested right
        // away without waiting for the connection.
        if (mGoogleApiClient == null) {
            createGoogleApiClient(null);
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mRequester.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void silentLogin() {
        // Requires an existing client, which login() ensures before calling this. A cached result
        // is handled at once; otherwise it is handled when the pending result arrives.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    public void setLoginButton(@NonNull SignInButton loginButton) {
        setLoginButton(loginButton, null, null);
    }

    public void setLoginButton(@NonNull SignInButton loginButton, IEasySocialAuthenticationListener listener) {
        setLoginButton(loginButton, null, listener);
    }

    /**
     * No callback is registered on the button; a click goes to onClick, which always calls
     * signIn(). Passing a null listener clears any earlier one.
     */
    public void setLoginButton(@NonNull SignInButton loginButton, View.OnClickListener clickListener, IEasySocialAuthenticationListener listener) {
        mListener = listener;
        mClickListener = clickListener;
        mLoginButton = loginButton;
        mLoginButton.setOnClickListener(this);
    }

    @Override
    public void login(boolean silent) {
        // A no-history activity is finished as soon as the sign-in screen covers it, so it could
        // not receive the result; the attempt is reported as an error instead.
        if(requesterHaveNoHistory()) {
            if (mListener != null) {
                mListener.onError(this, new EasyNoHistoryIntentException());
            }
        } else {
            // Silent sign-in needs an existing client, so the first login() call is interactive
            // even when silent is true.
            if (mGoogleApiClient != null && silent) {
                silentLogin();
            } else {
                signIn();
            }
        }
    }

    /**
     * A null intent counts as not having the flag.
     */
    public boolean requesterHaveNoHistory() {
        boolean noHistory = false;
        Intent intent = mRequester.getIntent();
        if(intent != null) {
            noHistory = FlagUtil.containsFlag(intent.getFlags(), Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        return noHistory;
    }

    @Override
    public int getNetworkId() {
        return 2;
    }

    @Override
    public void logout() {
        // A new client logs out only once it connects. The callbacks remove themselves in
        // onConnected, so later reconnects from onStart do not trigger another logout.
        if (mGoogleApiClient == null) {
            createGoogleApiClient(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    mGoogleApiClient.unregisterConnectionCallbacks(this);
                    logoutWhenApiClientConnected();
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    if (mListener != null) {
                        mListener.onError(EasyGooglePlusSocialNetwork.this, new EasyLogoutGoogleClientException());
                    }
                }
            });
        } else if (mGoogleApiClient.isConnected()) {
            logoutWhenApiClientConnected();
        }
    }

    public void logoutWhenApiClientConnected() {
        // Requires a connected client. The status is not checked, so the listener and manager are
        // told about the logout whatever the outcome.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (mListener != null) {
                    mListener.onLogout(EasyGooglePlusSocialNetwork.this);
                }
                EasySocialNetworkManager.get().onLogout(EasyGooglePlusSocialNetwork.this);
            }
        });
    }

    @Override
    public void onStart() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if(mRetrieveTokenTask !=null) {
            // The argument true lets a running getToken call be interrupted.
            mRetrieveTokenTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // Any non-OK result code, including a failure, is reported as a cancel without reading
            // the intent.
            if(resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else {
                if(mListener != null) {
                    mListener.onCancel(this);
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Every connection failure is reported as a generic authentication failure; the
        // ConnectionResult is dropped.
        if (mListener != null) {
            mListener.onError(this, new EasyAuthenticationFailedException());
        }
    }

    @Override
    public void onClick(View view) {
        if (mClickListener != null) {
            mClickListener.onClick(view);
        }
        // Sign-in runs after the optional extra listener on every click.
        signIn();
    }

    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {
        /**
         * A weak reference, so the task does not keep the caller's callback object alive; if that
         * object has been collected, the result is dropped silently.
         */
        private WeakReference<GooglePlusTokenInterface> listener;

        public RetrieveTokenTask(GooglePlusTokenInterface listener) {
            this.listener = new WeakReference<>(listener);
        }

        private Exception error;

        protected String doInBackground(String... params) {
            String accountName = params[0];
            // GoogleAuthUtil takes "oauth2:" followed by space-separated scopes.
            String scopes = "oauth2:profile email";
            String result = null;
            try {
                // getToken blocks on network I/O, which is why it runs in doInBackground. Any
                // exception is stored and the result stays null.
                result = GoogleAuthUtil.getToken(mRequester instanceof Fragment ? ((Fragment) mRequester).getActivity() : (Activity) mRequester, accountName, scopes);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread; a stored error takes precedence over the token.
            if (this.listener.get() != null) {
                if(error != null) {
                    this.listener.get().onError(error);
                }  else {
                    this.listener.get().onSuccess(s);
                }
            }
        }
    }

    public interface GooglePlusTokenInterface {
        void onError(Exception e);

        void onSuccess(String token);
    }

    /**
     * Expects a successful result, because the account's email is used as the account name; the
     * default options request email. The task field is replaced, so onDestroy cancels only the
     * latest task.
     */
    public void retrieveAccessToken(@NonNull GoogleSignInResult result, @NonNull GooglePlusTokenInterface retrieveTokenInterface) {
        mRetrieveTokenTask = new RetrieveTokenTask(retrieveTokenInterface);
        mRetrieveTokenTask.execute(result.getSignInAccount().getEmail());
    }
}
