/*
 * Gives every screen one shared Firebase root reference and a few paths and values derived from
 * it. getInstance creates that root on first call. The other methods read the login state or build
 * child references such as "retos/<key>" and "users/<uid>". getNombreCorto turns an email into the
 * name shown in lists.
 */
package es.com.brarivex.piramidroid.librerias_firebase;

import com.firebase.client.AuthData;
import com.firebase.client.Firebase;

public class FirebaseHelper {
    private static final String FIREBASE_URL = "https://piramidroid.firebaseio.com";
    private static FirebaseHelper instance;
    private Firebase dataReference;

    private FirebaseHelper() {
        dataReference = new Firebase(FIREBASE_URL);
    }

    /**
     * The instance is created lazily on first call. The method is synchronized, so two threads
     * calling at once still share one instance.
     */
    public static synchronized FirebaseHelper getInstance() {
        if (instance == null) instance = new FirebaseHelper();
        return instance;
    }

    public Firebase getDataReference() {
        return dataReference;
    }

    // email del usuario logado, null si no hay sesión
    public String getAuthUserEmail() {
        AuthData authData = dataReference.getAuth();
        if (authData == null) return null;
        // The email comes from the provider data map, and the cast assumes that entry holds a
        // String.
        return (String) authData.getProviderData().get("email");
    }

    // users/<uid>, null si no hay sesión
    public Firebase getMyUserReference() {
        AuthData authData = dataReference.getAuth();
        if (authData == null) return null;
        return dataReference.child("users").child(authData.getUid());
    }

    public Firebase getRetosReference(String keyReto) {
        return dataReference.child("retos").child(keyReto);
    }

    // la parte del email anterior a la '@'
    public String getNombreCorto(String email) {
        // "abc@xyz" gives "abc", a string without '@' comes back unchanged, and null gives "".
        if (email == null) return "";
        int arroba = email.indexOf('@');
        return arroba < 0 ? email : email.substring(0, arroba);
    }
}
