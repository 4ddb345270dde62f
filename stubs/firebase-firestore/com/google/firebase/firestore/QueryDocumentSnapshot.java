// Stand-in for Cloud Firestore's QueryDocumentSnapshot, written for this app: one document's id and a
// copy of its fields; toObject fills a new object's fields from the keys of the same name (via Gson).
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public <T> T toObject(Class<T> valueType) {
        // Gson fills fields by name and ignores setters and @DocumentId, which Firestore's mapper
        // honours.
        return FirebaseFirestore.GSON.fromJson(FirebaseFirestore.GSON.toJsonTree(data), valueType);
    }
}
