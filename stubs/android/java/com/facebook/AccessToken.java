// Stand-in for the Facebook SDK (facebook-core): the access token of a granted login.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
