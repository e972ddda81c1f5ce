/*
 * Holds one challenge's two player names and their points, fixed at construction. Nothing can
 * change them after the constructor runs, and only getters read them back.
 */
package es.com.brarivex.piramidroid.clases_firebase;

public class RetosRecords {
    private String player1;
    private String player2;
    private int player1PTS;
    private int player2PTS;

    public RetosRecords(String player1, String player2, int player1PTS, int player2PTS) {
        this.player1 = player1;
        this.player2 = player2;
        this.player1PTS = player1PTS;
        this.player2PTS = player2PTS;
    }

    public String getPlayer1() {
        return player1;
    }

    public String getPlayer2() {
        return player2;
    }

    public int getPlayer1PTS() {
        return player1PTS;
    }

    public int getPlayer2PTS() {
        return player2PTS;
    }
}
