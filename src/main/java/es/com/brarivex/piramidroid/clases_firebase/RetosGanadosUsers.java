/*
 * Holds one row of the challenge ranking: a user's name, avatar number and count of won
 * challenges. AdapterRecordsRetos reads it through the three getters. Its values are fixed at
 * construction.
 */
package es.com.brarivex.piramidroid.clases_firebase;

public class RetosGanadosUsers {
    private String nombre;
    private int avatar;
    private int ganados;

    public RetosGanadosUsers(String nombre, int avatar, int ganados) {
        this.nombre = nombre;
        this.avatar = avatar;
        this.ganados = ganados;
    }

    public String getNombre() {
        return nombre;
    }

    public int getAvatar() {
        return avatar;
    }

    public int getGanados() {
        return ganados;
    }
}
