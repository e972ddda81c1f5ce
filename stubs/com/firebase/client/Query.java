// Stand-in for the Firebase 2.x Android client (com.firebase:firebase-client-android): its server and
// password sign-in can't be had here; an in-memory database kept in this process. Query holds the
// tree and the listeners; Firebase writes into it.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    // Objects are stored by their fields only: getters/setters ignored, transient fields skipped, nulls dropped.
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);

    // The whole database: null when empty, else a TreeMap (children in key order) of maps and leaves.
    static Object tree;
    // Live listeners: each one with the query it was registered on.
    static final List<Map.Entry<Query, ValueEventListener>> listeners = new ArrayList<>();

    final List<String> path;
    private final String orderBy;
    private final Object equalTo;
    private final int limit;

    Query(List<String> path, String orderBy, Object equalTo, int limit) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
        this.limit = limit;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, equalTo, limit);
    }

    public Query equalTo(boolean value) {
        return new Query(path, orderBy, value, limit);
    }

    public Query limitToLast(int n) {
        return new Query(path, orderBy, equalTo, n);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(new SimpleEntry<>(this, listener));
        deliver(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(this, listener, false);
    }

    // Removes the listener from every query at this path it was registered on.
    public void removeEventListener(ValueEventListener listener) {
        listeners.removeIf(e -> e.getValue() == listener && e.getKey().path.equals(path));
    }

    // Posts a delivery to the main thread; the snapshot is taken then, if the listener is still wanted.
    static void deliver(Query query, ValueEventListener listener, boolean registered) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!registered || listeners.contains(new SimpleEntry<>(query, listener)))
                listener.onDataChange(query.snapshot());
        });
    }

    // After a write at `written`: every listener on an ancestor, the path itself or a descendant hears again.
    static void notifyWrite(List<String> written) {
        for (Map.Entry<Query, ValueEventListener> e : new ArrayList<>(listeners)) {
            List<String> p = e.getKey().path;
            int n = Math.min(p.size(), written.size());
            if (p.subList(0, n).equals(written.subList(0, n))) deliver(e.getKey(), e.getValue(), true);
        }
    }

    DataSnapshot snapshot() {
        Object node = tree;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        node = copy(node);
        if (node instanceof Map && (orderBy != null || equalTo != null || limit > 0)) node = filter((Map<?, ?>) node);
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
    }

    private Map<String, Object> filter(Map<?, ?> children) {
        List<Map.Entry<?, ?>> kept = new ArrayList<>();
        for (Map.Entry<?, ?> e : children.entrySet())
            if (equalTo == null || equalTo.equals(childOf(e.getValue()))) kept.add(e);
        if (orderBy != null) kept.sort(Comparator.comparing((Map.Entry<?, ?> e) -> childOf(e.getValue()), Query::compare));
        if (limit > 0 && kept.size() > limit) kept = kept.subList(kept.size() - limit, kept.size());
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : kept) result.put((String) e.getKey(), e.getValue());
        return result;
    }

    private Object childOf(Object node) {
        return orderBy != null && node instanceof Map ? ((Map<?, ?>) node).get(orderBy) : null;
    }

    // Order of child values: missing, false, true, numbers, strings, objects.
    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
            return m;
        }
        if (node instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) node) l.add(copy(o));
            return l;
        }
        return node;
    }
}
