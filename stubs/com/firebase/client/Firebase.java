// Sustituto del cliente Android de Firebase 2.x (com.firebase:firebase-client-android): su servidor
// y su acceso con contraseña no se pueden tener aquí; una base de datos en memoria, en este proceso,
// con cuentas de email y contraseña. Las respuestas se envían al hilo principal, nunca dentro de la
// llamada que las causa.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Firebase extends Query {

    public interface AuthResultHandler {
        void onAuthenticated(AuthData authData);

        void onAuthenticationError(FirebaseError error);
    }

    public interface ValueResultHandler<T> {
        void onSuccess(T result);

        void onError(FirebaseError error);
    }

    // Cuentas (email -> contraseña, email -> uid) y el usuario que ha entrado, durante todo el proceso.
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> uids = new HashMap<>();
    private static AuthData auth;
    private static long lastPushId;

    // "https://host/a/b" -> ruta a/b
    public Firebase(String url) {
        this(segments(url.contains("://") ? url.substring(url.indexOf("://") + 3).replaceFirst("^[^/]*", "") : url));
    }

    private Firebase(List<String> path) {
        super(path, null, null, 0);
    }

    private static List<String> segments(String path) {
        List<String> list = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) list.add(s);
        return list;
    }

    public Firebase child(String childPath) {
        List<String> p = new ArrayList<>(path);
        p.addAll(segments(childPath));
        return new Firebase(p);
    }

    public Firebase getRoot() {
        return new Firebase(Collections.<String>emptyList());
    }

    // Un hijo nuevo cuya clave va detrás de todas las de push anteriores (hora en microsegundos, siempre creciente).
    public Firebase push() {
        // Keys here are "-" plus 17 digits of microseconds; Firebase push keys are 20 characters,
        // time-ordered with a random tail.
        lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
        return child(String.format("-%017d", lastPushId));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // null borra; se crean los padres; los mapas vacíos desaparecen. Escribir null en la raíz quita
    // también todos los listeners, para que los tests empiecen con la base de datos limpia.
    public void setValue(Object value) {
        tree = write(tree, 0, toTree(value));
        // Dropping listeners on a null root write is stub-only; Firebase keeps listeners attached
        // across writes.
        if (path.isEmpty() && value == null) listeners.clear();
        notifyWrite(path);
    }

    private Object write(Object node, int i, Object value) {
        if (i == path.size()) return value;
        @SuppressWarnings("unchecked")
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = write(map.get(path.get(i)), i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    // Lo que se guarda: TreeMaps, Lists, String, Long, Double, Boolean; los demás objetos por sus campos.
    private static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Long || v instanceof Double || v instanceof Boolean) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v.equals(ServerValue.TIMESTAMP)) return System.currentTimeMillis();
        if (v instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) v) list.add(toTree(o));
            return list;
        }
        return toTree(MAPPER.convertValue(v, Map.class));
    }

    public void createUser(String email, String password, ValueResultHandler<Map<String, Object>> handler) {
        int code = !validEmail(email) ? FirebaseError.INVALID_EMAIL
                : passwords.containsKey(email) ? FirebaseError.EMAIL_TAKEN
                : password.isEmpty() ? FirebaseError.INVALID_PASSWORD : 0;
        if (code != 0) {
            post(() -> handler.onError(new FirebaseError(code)));
            return;
        }
        String uid = UUID.randomUUID().toString();
        passwords.put(email, password);
        uids.put(email, uid);
        Map<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        post(() -> handler.onSuccess(result));
    }

    public void authWithPassword(String email, String password, AuthResultHandler handler) {
        int code = !validEmail(email) ? FirebaseError.INVALID_EMAIL
                : !passwords.containsKey(email) ? FirebaseError.USER_DOES_NOT_EXIST
                : !passwords.get(email).equals(password) ? FirebaseError.INVALID_PASSWORD : 0;
        if (code != 0) {
            post(() -> handler.onAuthenticationError(new FirebaseError(code)));
            return;
        }
        Map<String, Object> providerData = new HashMap<>();
        providerData.put("email", email);
        AuthData data = new AuthData(uids.get(email), providerData);
        auth = data;
        post(() -> handler.onAuthenticated(data));
    }

    public AuthData getAuth() {
        return auth;
    }

    private static boolean validEmail(String email) {
        int at = email.indexOf('@');
        return at >= 0 && email.indexOf('.', at) > at;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
