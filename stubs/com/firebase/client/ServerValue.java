// Stand-in for the Firebase 2.x Android client (com.firebase:firebase-client-android): its server and
// password sign-in can't be had here; an in-memory database kept in this process.
// TIMESTAMP is a marker that setValue replaces by the write time in milliseconds.
package com.firebase.client;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
