// Firestore stand-in (not served here): documents come from a JSON file, collection -> document -> fields,
// named by the system property firestore.data (default stubs/firestore.json).
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Firestore, the path is neither checked nor split.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
