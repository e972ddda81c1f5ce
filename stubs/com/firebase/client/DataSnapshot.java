// Stand-in for the Firebase 2.x Android client (com.firebase:firebase-client-android): its server and
// password sign-in can't be had here; an in-memory database kept in this process. A snapshot holds a
// copy of the data taken when it was delivered.
package com.firebase.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    // Map (children in order), Long, Double, String, Boolean, or null when there is no data.
    public Object getValue() {
        return Query.copy(value);
    }

    // The data converted into an object by its fields; null when there is no data.
    public <T> T getValue(Class<T> type) {
        return value == null ? null : Query.MAPPER.convertValue(value, type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        return children;
    }
}
