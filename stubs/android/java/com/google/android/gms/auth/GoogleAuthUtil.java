// Stand-in for Google Play services (play-services-auth). Google sign-in is a service that can't be
// had here: no token is ever issued.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException {
        // Always throws, unlike Play services.
        throw new IOException("Google sign-in is not available");
    }

    public static void clearToken(Context context, String token) {
    }
}
