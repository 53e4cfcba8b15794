// Stand-in for the Facebook SDK (facebook-login): a login is never granted here.
package com.facebook.login;

public class LoginResult {
}
