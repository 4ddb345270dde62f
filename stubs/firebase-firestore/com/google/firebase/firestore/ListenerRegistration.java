// Stand-in for Cloud Firestore's ListenerRegistration, written for this app: what addSnapshotListener returns;
// remove() stops the listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
