// Plain stand-in for Facebook login (com.facebook, not rebuilt): a successful login, which never happens.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    public AccessToken getAccessToken() {
        return null;
    }
}
