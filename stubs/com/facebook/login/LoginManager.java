// Plain stand-in for Facebook login (com.facebook, not rebuilt): there is no session to log out of.
package com.facebook.login;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
