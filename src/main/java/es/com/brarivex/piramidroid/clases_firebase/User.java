/*
 * Data object for a user in the online part. It holds a name, an avatar number, connection and
 * play flags, the rival and challenge key, and challenge counters. Three constructors fill none,
 * two or all of these fields. Only the name and avatar can be read back through getters.
 */
package es.com.brarivex.piramidroid.clases_firebase;

public class User {
    private String nombre;
    private boolean conectado;
    private String rival;
    private String keyReto;
    private boolean jugando;
    private boolean esperando;
    private int retosJugados;
    private int retosGanados;
    private int retosPerdidos;
    private int avatar;

    /**
     * The no-argument constructor leaves every field at its Java default.
     */
    public User() {
    }

    /**
     * With only the name and avatar given, flags stay false, counters stay 0, and rival and
     * keyReto stay null.
     */
    public User(String nombre, int avatar) {
        this.nombre = nombre;
        this.avatar = avatar;
    }

    public User(String nombre, boolean conectado, String rival, String keyReto, boolean jugando,
                boolean esperando, int retosJugados, int retosGanados, int retosPerdidos, int avatar) {
        this.nombre = nombre;
        this.conectado = conectado;
        this.rival = rival;
        this.keyReto = keyReto;
        this.jugando = jugando;
        this.esperando = esperando;
        this.retosJugados = retosJugados;
        this.retosGanados = retosGanados;
        this.retosPerdidos = retosPerdidos;
        this.avatar = avatar;
    }

    public String getNombre() {
        return nombre;
    }

    public int getAvatar() {
        return avatar;
    }
}
