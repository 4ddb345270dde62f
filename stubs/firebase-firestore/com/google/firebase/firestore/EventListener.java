// Stand-in for Cloud Firestore's EventListener, written for this app: what a snapshot listener of the
// in-memory store is called with.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
