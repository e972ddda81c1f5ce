// Stand-in for the Firebase 2.x Android client (com.firebase:firebase-client-android): its server and
// password sign-in can't be had here; an in-memory database kept in this process.
// The signed-in user: uid and provider data ("email").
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
