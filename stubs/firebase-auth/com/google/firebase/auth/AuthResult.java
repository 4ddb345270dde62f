// Stand-in for Firebase Auth's AuthResult, written for this app: the result type of a sign-in of the
// local accounts (the app reads the user from FirebaseAuth.getCurrentUser()).
package com.google.firebase.auth;

/**
 * Has no getUser(), unlike Firebase's AuthResult.
 */
public interface AuthResult {
}
