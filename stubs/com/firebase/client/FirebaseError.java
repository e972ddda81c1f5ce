// Stand-in for the Firebase 2.x Android client (com.firebase:firebase-client-android): its server and
// password sign-in can't be had here; an in-memory database kept in this process.
// Only the sign-in/sign-up errors this stand-in gives.
package com.firebase.client;

public class FirebaseError {

    public static final int INVALID_EMAIL = -15;
    public static final int INVALID_PASSWORD = -16;
    public static final int USER_DOES_NOT_EXIST = -17;
    public static final int EMAIL_TAKEN = -18;

    private final int code;

    FirebaseError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
