// Stand-in for Cloud Firestore's CollectionReference, written for this app: names a collection of the
// in-memory store; add() stores a new document under a random 20-character id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.LinkedHashMap;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new LinkedHashMap<>());
    }

    public DocumentReference document(String documentPath) {
        // Only an empty path is refused; Firestore also throws when a path such as "a/b" would not
        // name a document.
        if (documentPath.isEmpty()) throw new IllegalArgumentException("Provided document path must not be empty.");
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    public Task<DocumentReference> add(Object data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        DocumentReference reference = document(id.toString());
        firestore.write(reference.path, FirebaseFirestore.copy(data));
        return Tasks.forResult(reference);
    }
}
