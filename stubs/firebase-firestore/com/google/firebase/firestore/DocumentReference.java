// Stand-in for Cloud Firestore's DocumentReference, written for this app: names one document of the
// in-memory store; set replaces it, update merges fields into an existing one, delete removes it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<Void> set(Object data) {
        firestore.write(path, FirebaseFirestore.copy(data));
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> old = firestore.documents.get(path);
        if (old == null) return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        Map<String, Object> merged = new LinkedHashMap<>(old);
        // Keys are stored as given, while Firestore reads a dotted key such as "a.b" in update as
        // a nested field path.
        merged.putAll(FirebaseFirestore.copy(data));
        firestore.write(path, merged);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }
}
