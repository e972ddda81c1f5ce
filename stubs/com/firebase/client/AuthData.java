// Sustituto del cliente Android de Firebase 2.x (com.firebase:firebase-client-android): su servidor
// y su acceso con contraseña no se pueden tener aquí; una base de datos en memoria, en este proceso.
// El usuario que ha entrado: uid y datos del proveedor ("email").
package com.firebase.client;

import java.util.Map;

public class AuthData {

    private final String uid;
    private final Map<String, Object> providerData;

    AuthData(String uid, Map<String, Object> providerData) {
        this.uid = uid;
        this.providerData = providerData;
    }

    public String getUid() {
        return uid;
    }

    public Map<String, Object> getProviderData() {
        return providerData;
    }
}
