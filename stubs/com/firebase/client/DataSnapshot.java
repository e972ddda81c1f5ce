// Sustituto del cliente Android de Firebase 2.x (com.firebase:firebase-client-android): su servidor
// y su acceso con contraseña no se pueden tener aquí; una base de datos en memoria, en este proceso.
// Una instantánea guarda una copia de los datos tomada al entregarla.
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

    // Map (hijos en orden), Long, Double, String, Boolean, o null si no hay datos.
    public Object getValue() {
        return Query.copy(value);
    }

    // Los datos convertidos en un objeto por sus campos; null si no hay datos.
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
