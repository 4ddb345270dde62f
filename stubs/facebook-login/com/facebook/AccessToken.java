// Stand-in for the Facebook SDK's AccessToken (facebook-login; Facebook sign-in is not reachable here): holds the
// token string the stand-in LoginButton makes locally.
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
