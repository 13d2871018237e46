// Part of the Firestore stand-in.
package com.google.firebase.firestore;

public class CollectionReference {
    private final String id;

    CollectionReference(String id) {
        this.id = id;
    }

    /**
     * Firestore splits and checks the path, but here it is one JSON key.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(id, documentPath);
    }
}
