// Plain stand-in for Facebook login (com.facebook, not rebuilt): there is never a session, so no token.
package com.facebook;

public final class AccessToken {
    public String getToken() {
        return null;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
