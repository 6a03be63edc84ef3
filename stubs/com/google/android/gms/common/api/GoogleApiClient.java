// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services base, not
// served). Nobody is signed in here: connect() never succeeds, it tells the registered
// OnConnectionFailedListeners SIGN_IN_REQUIRED on the main thread; isConnected() stays false.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    protected final Context mContext;
    /**
     * These callbacks are kept but never called, because connect never succeeds; the real client
     * calls onConnected once it connects.
     */
    protected final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
    protected final List<OnConnectionFailedListener> mConnectionFailedListeners = new ArrayList<>();

    protected GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks.addAll(builder.mConnectionCallbacks);
        mConnectionFailedListeners.addAll(builder.mConnectionFailedListeners);
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        mConnectionCallbacks.add(callbacks);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        mConnectionCallbacks.remove(callbacks);
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
                for (OnConnectionFailedListener listener : new ArrayList<>(mConnectionFailedListeners)) {
                    listener.onConnectionFailed(result);
                }
            }
        });
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public static final class Builder {

        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mConnectionFailedListeners = new ArrayList<>();
        /**
         * The APIs are gathered here but never handed to the built client.
         */
        private final List<Api<?>> mApis = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.add(api);
            return this;
        }

        public Builder addApi(Api<?> api) {
            mApis.add(api);
            return this;
        }

        /**
         * The scope is ignored, unlike the real builder, which adds it to the scopes the client
         * requests.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mConnectionFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
