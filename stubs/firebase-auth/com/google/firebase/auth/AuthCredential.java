// Stand-in for Firebase Auth's AuthCredential, written for this app: a provider id and a token; the same
// pair always signs in the same local account.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
