// Stand-in for Cloud Firestore's FirebaseFirestoreException, written for this app: the failure of an
// in-memory store call (an update of a document that does not exist).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/**
 * Has no getCode(); the status appears only in the message text.
 */
public class FirebaseFirestoreException extends FirebaseException {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
