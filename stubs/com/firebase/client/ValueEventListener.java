// Sustituto del cliente Android de Firebase 2.x (com.firebase:firebase-client-android): su servidor
// y su acceso con contraseña no se pueden tener aquí; una base de datos en memoria, en este proceso.
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
