// Stand-in for Firebase Auth's GoogleAuthProvider, written for this app: makes the credential of a
// Google sign-in from its ID token (or access token) for the local accounts.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
