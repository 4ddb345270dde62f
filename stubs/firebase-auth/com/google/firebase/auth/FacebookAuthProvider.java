// Stand-in for Firebase Auth's FacebookAuthProvider, written for this app: makes the credential of a
// Facebook login from its access token for the local accounts.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
