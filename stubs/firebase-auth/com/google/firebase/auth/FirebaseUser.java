// Stand-in for Firebase Auth's FirebaseUser, written for this app: a local account with a random uid,
// its e-mail and password (none for Google/Facebook accounts); local accounts have no name or photo.
// As in Firebase, e-mail, name and photo are marked @Nullable (Kotlin reads them as nullable).
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseUser {
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String uid;
    private final String email;
    String password;

    FirebaseUser(String email, String password) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 28; i++) id.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        this.uid = id.toString();
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return null;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return null;
    }

    /**
     * Always succeeds; Firebase can fail this with FirebaseAuthWeakPasswordException or
     * FirebaseAuthRecentLoginRequiredException.
     */
    public Task<Void> updatePassword(String password) {
        this.password = password;
        return Tasks.forResult(null);
    }
}
