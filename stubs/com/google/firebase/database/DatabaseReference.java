// Stand-in for Firebase Realtime Database's reference, which no registry here serves: a path into
// the in-memory tree of FirebaseDatabase. Values are turned into JSON (Gson) when written, so later
// changes to the written object do not reach the tree. Writes return tasks that are already
// complete; reads call back on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The reference at the given path (segments split on '/') below this one. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    /** A new child with a generated unique key; nothing is written until setValue. */
    public DatabaseReference push() {
        String key = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "");
        return child(key);
    }

    /** The last segment of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the value at this path; null removes it. */
    public Task<Void> setValue(Object value) {
        JsonElement element = value == null ? JsonNull.INSTANCE : new Gson().toJsonTree(value);
        synchronized (database.root) {
            if (element.isJsonNull()) {
                remove();
            } else {
                JsonObject parent = database.root;
                for (int i = 0; i < path.size() - 1; i++) {
                    JsonElement next = parent.get(path.get(i));
                    if (next == null || !next.isJsonObject()) {
                        next = new JsonObject();
                        parent.add(path.get(i), next);
                    }
                    parent = next.getAsJsonObject();
                }
                parent.add(path.get(path.size() - 1), element);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        synchronized (database.root) {
            remove();
        }
        return Tasks.forResult(null);
    }

    /** Hands the current value at this path to the listener once, on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        synchronized (database.root) {
            JsonElement value = find(path.size());
            snapshot = new DataSnapshot(value == null ? null : value.deepCopy());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** The node at the first {@code depth} segments of the path, or null when there is none. */
    private JsonElement find(int depth) {
        JsonElement node = database.root;
        for (String segment : path.subList(0, depth)) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(segment);
        }
        return node;
    }

    private void remove() {
        JsonElement parent = find(path.size() - 1);
        if (parent != null && parent.isJsonObject()) {
            parent.getAsJsonObject().remove(getKey());
        }
    }
}
