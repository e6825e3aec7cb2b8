// Stand-in for Firebase Realtime Database's snapshot, which no registry here serves: a copy of the
// JSON held at a path when it was read.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** The value as a String, Double, Boolean, List or Map; null when nothing is stored. */
    public Object getValue() {
        return value == null ? null : new Gson().fromJson(value, Object.class);
    }

    /** The value read back into the given class (Gson); null when nothing is stored. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : new Gson().fromJson(value, valueType);
    }
}
