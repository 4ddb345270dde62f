// Stand-in for the Facebook SDK's LoginManager (facebook-login; Facebook sign-in is not reachable here): the
// stand-in keeps no Facebook session, so logging out does nothing.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
