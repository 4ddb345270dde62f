// Stand-in for Cloud Firestore (com.google.firebase.firestore), written for this app: one in-memory
// document store per process. It starts empty and holds only what the app writes; documents are kept
// as maps under their full path (e.g. User/{id}/Balance/{yyyyMM}/Transaction/{id}), and snapshot
// listeners are called on the main thread at once and after each write to their collection.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final Map<EventListener<QuerySnapshot>, Query> listeners = new LinkedHashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Objects and maps are stored, and read back, as their JSON form through Gson: keys are the field names. */
    static Map<String, Object> copy(Object data) {
        // Gson reads fields by name, ignoring getters, and reads every JSON number into a Map as a
        // Double, so a stored 5 comes back as 5.0; Firestore maps through getters and public
        // fields and returns whole numbers as Long.
        return GSON.fromJson(GSON.toJson(data), new TypeToken<Map<String, Object>>() {}.getType());
    }

    /** Stores (or, with null, deletes) a document and tells the listeners of its collection. */
    void write(String path, Map<String, Object> data) {
        if (data == null) documents.remove(path); else documents.put(path, data);
        String collection = path.substring(0, path.lastIndexOf('/'));
        for (Map.Entry<EventListener<QuerySnapshot>, Query> e : listeners.entrySet()) {
            // Every listener on this collection is called, even when the write leaves its query's
            // result unchanged; Firestore by default raises an event only when the result changes.
            if (e.getValue().path.equals(collection)) post(e.getKey(), e.getValue());
        }
    }

    void listen(EventListener<QuerySnapshot> listener, Query query) {
        listeners.put(listener, query);
        post(listener, query);
    }

    void unlisten(EventListener<QuerySnapshot> listener) {
        listeners.remove(listener);
    }

    private void post(EventListener<QuerySnapshot> listener, Query query) {
        QuerySnapshot snapshot = query.snapshot();
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(snapshot, null));
    }
}
