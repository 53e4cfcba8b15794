// Stand-in for Google Play services (play-services-plus, Google+ sign-in). Sign-in can't be had here:
// a client built with Plus.API never connects, so no account is ever returned.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api(false);
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }

        public void revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
        }
    }
}
