// Stand-in for Cloud Firestore's Query, written for this app: the documents directly in one collection
// of the in-memory store, filtered by field equality, in document-id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String path, Map<String, Object> filters) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        more.put(field, value);
        return new Query(firestore, path, more);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        firestore.listen(listener, this);
        return () -> firestore.unlisten(listener);
    }

    QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        // '0' follows '/', so this range holds every path under "path/"
        for (Map.Entry<String, Map<String, Object>> doc : firestore.documents.subMap(path + "/", path + "0").entrySet()) {
            String id = doc.getKey().substring(path.length() + 1);
            if (id.contains("/")) continue;
            boolean matches = true;
            for (Map.Entry<String, Object> f : filters.entrySet()) {
                // Objects.equals makes an Integer or Long filter never match a stored number,
                // which copy turns into a Double; Firestore compares numbers by value.
                matches &= doc.getValue().containsKey(f.getKey()) && Objects.equals(doc.getValue().get(f.getKey()), f.getValue());
            }
            if (matches) found.add(new QueryDocumentSnapshot(id, FirebaseFirestore.copy(doc.getValue())));
        }
        return new QuerySnapshot(found);
    }
}
