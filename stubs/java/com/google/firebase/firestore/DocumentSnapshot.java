// Part of the Firestore stand-in: a missing document has no fields.
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {
    private final JSONObject fields;

    DocumentSnapshot(JSONObject fields) {
        this.fields = fields;
    }

    /**
     * Unlike Firestore, a dotted field path is not followed into nested maps.
     */
    public Object get(String field) {
        return fields == null ? null : fields.opt(field);
    }
}
