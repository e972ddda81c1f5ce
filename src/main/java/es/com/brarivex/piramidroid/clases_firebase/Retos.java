/*
 * Data object for a challenge as stored under "retos". The getters define what is read back, and
 * the no-argument constructor serves deserialization. The two-player constructor also prepares
 * four shuffled 52-card decks as comma-separated text. id holds the child's key, which the reader
 * sets after getValue.
 */
package es.com.brarivex.piramidroid.clases_firebase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Retos {
    private String player1;
    private String player2;
    private int avatar1;
    private int avatar2;
    private int player1PTS;
    private int player2PTS;
    private boolean player1End;
    private boolean player2End;
    private boolean started;
    private boolean completed;
    private String array1;
    private String array2;
    private String array3;
    private String array4;
    private transient String id; // clave del reto en Firebase, no se guarda

    /**
     * Firebase's getValue(Retos.class) creates the object through this constructor.
     */
    public Retos() {
    }

    // Reto nuevo y abierto, con las cuatro barajas ya mezcladas
    public Retos(String player1, String player2) {
        this.player1 = player1;
        this.player2 = player2;
        // The other fields keep Java defaults: avatars 0, points 0, and both end flags and
        // completed false.
        started = true;
        array1 = barajar();
        array2 = barajar();
        array3 = barajar();
        array4 = barajar();
    }

    // Las 52 cartas mezcladas, separadas por comas
    private static String barajar() {
        // Cards are 0..51, the numbering AnalizaCarta reads.
        List<Integer> cartas = new ArrayList<Integer>();
        for (int i = 0; i < 52; i++) cartas.add(i);
        Collections.shuffle(cartas);
        StringBuilder sb = new StringBuilder();
        for (int carta : cartas) {
            // A comma goes only between cards. A shuffle starting 17, 3, 44 gives text starting
            // "17,3,44".
            if (sb.length() > 0) sb.append(",");
            sb.append(carta);
        }
        return sb.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayer1() {
        return player1;
    }

    public String getPlayer2() {
        return player2;
    }

    public int getAvatar1() {
        return avatar1;
    }

    public int getAvatar2() {
        return avatar2;
    }

    public int getPlayer1PTS() {
        return player1PTS;
    }

    public int getPlayer2PTS() {
        return player2PTS;
    }

    public boolean isPlayer1End() {
        return player1End;
    }

    public boolean isPlayer2End() {
        return player2End;
    }

    public boolean isStarted() {
        return started;
    }

    public String getArray1() {
        return array1;
    }

    public String getArray2() {
        return array2;
    }

    public String getArray3() {
        return array3;
    }

    public String getArray4() {
        return array4;
    }
}
