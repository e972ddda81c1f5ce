// Sustituto del cliente Android de Firebase 2.x (com.firebase:firebase-client-android): su servidor
// y su acceso con contraseña no se pueden tener aquí; una base de datos en memoria, en este proceso.
// Query guarda el árbol y los listeners; Firebase escribe en él.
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

    // Los objetos se guardan sólo por sus campos: sin getters/setters, sin campos transient ni nulls.
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);

    // Toda la base de datos: null si está vacía, si no un TreeMap (hijos en orden de clave) de mapas y hojas.
    static Object tree;
    // Listeners activos, cada uno con la query en la que se registró.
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

    // Quita el listener de todas las queries de esta ruta en las que se registró.
    public void removeEventListener(ValueEventListener listener) {
        listeners.removeIf(e -> e.getValue() == listener && e.getKey().path.equals(path));
    }

    // Envía una entrega al hilo principal; la instantánea se toma entonces, si el listener sigue activo.
    static void deliver(Query query, ValueEventListener listener, boolean registered) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!registered || listeners.contains(new SimpleEntry<>(query, listener)))
                listener.onDataChange(query.snapshot());
        });
    }

    // Tras escribir en `written`: avisa a cada listener de un antecesor, de la misma ruta o de un descendiente.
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

    // Orden de los valores de los hijos: sin valor, false, true, números, cadenas, objetos.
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
