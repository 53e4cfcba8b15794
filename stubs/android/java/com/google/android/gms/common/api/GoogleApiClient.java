// Stand-in for Google Play services' GoogleApiClient. Connecting runs on the main thread: a client of
// APIs this machine has (location, served by Android's LocationManager) connects; one that needs
// Google sign-in fails with a ConnectionResult that has no resolution.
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
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addApi(Api api) {
            client.apis.add(api);
            return this;
        }

        /**
         * The scope is dropped here, unlike Play services, whose builder adds it to the scopes the
         * client requests.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * Each call here replaces the earlier callbacks, as addOnConnectionFailedListener does its
         * listener, unlike Play services, whose builder keeps every one it is given.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    final Context context;
    private final List<Api> apis = new ArrayList<>();
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connected;
    private boolean connecting;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                for (Api api : apis) {
                    if (!api.available) {
                        if (failedListener != null) {
                            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                        }
                        return;
                    }
                }
                connected = true;
                if (callbacks != null) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public Context getContext() {
        return context;
    }
}
