// Part of the Firestore stand-in: get() reads the document from the JSON file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class DocumentReference {
    private final String collectionId;
    private final String id;

    DocumentReference(String collectionId, String id) {
        this.collectionId = collectionId;
        this.id = id;
    }

    /**
     * Firestore fetches from the server or cache asynchronously, but this reads the file and
     * completes the Task before returning.
     */
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        try {
            String path = System.getProperty("firestore.data", "stubs/firestore.json");
            JSONObject collection = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                    .optJSONObject(collectionId);
            source.setResult(new DocumentSnapshot(collection == null ? null : collection.optJSONObject(id)));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
