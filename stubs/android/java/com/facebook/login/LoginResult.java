// Stand-in for the Facebook SDK (facebook-login): what a granted login hands the callback. No login
// is granted here; a test's own call builds one.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
