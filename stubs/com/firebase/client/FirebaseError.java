// Sustituto del cliente Android de Firebase 2.x (com.firebase:firebase-client-android): su servidor
// y su acceso con contraseña no se pueden tener aquí; una base de datos en memoria, en este proceso.
// Sólo los errores de entrada y registro que da este sustituto.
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
