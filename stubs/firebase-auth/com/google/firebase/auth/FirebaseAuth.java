// Stand-in for Firebase Auth (com.google.firebase.auth), written for this app: local accounts kept in
// memory for this process (by e-mail for password accounts, by provider and token for Google and
// Facebook credentials), one signed-in user at a time; results come as completed gms Tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Accepts any email and password, where Firebase rejects a malformed address or a password
     * under six characters; a taken address fails with a plain FirebaseException, not Firebase's
     * FirebaseAuthUserCollisionException.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey("password:" + email)) {
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(email, password);
        accounts.put("password:" + email, user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get("password:" + email);
        if (user == null) {
            // Firebase fails these cases with FirebaseAuthInvalidUserException and
            // FirebaseAuthInvalidCredentialsException; here both are plain FirebaseException, told
            // apart only by the message.
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new FirebaseException("The password is invalid or the user does not have a password."));
        }
        return signIn(user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String key = credential.provider + ":" + credential.token;
        if (!accounts.containsKey(key)) accounts.put(key, new FirebaseUser(null, null));
        return signIn(accounts.get(key));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey("password:" + email)) {
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult() {});
    }
}
