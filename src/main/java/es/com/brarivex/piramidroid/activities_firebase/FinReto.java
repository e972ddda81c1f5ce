/*
 * Ends a challenge for one player and shows that player's result. The intent carries the player's
 * own points, both player names, which side this player is, and the challenge key. A single read
 * of the challenge decides the text. If both sides have ended, it marks the challenge completed
 * and shows the score from this player's side, then win, loss or draw through msgResultado.
 * Otherwise it shows that the rival is still pending. The two buttons open either the challenge
 * list for this player's own name or the options screen, and both then finish this activity.
 */
package es.com.brarivex.piramidroid.activities_firebase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import es.com.brarivex.piramidroid.OpcionesJuego;
import es.com.brarivex.piramidroid.R;
import es.com.brarivex.piramidroid.Typefaces;
import es.com.brarivex.piramidroid.clases_firebase.Retos;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

public class FinReto extends Activity {
    private boolean soyPlayer1;
    private TextView tvResultado;
    private Firebase retoReference;

    // el texto de quién ha ganado, visto desde mis puntos
    public static int msgResultado(int misPuntos, int puntosRival) {
        if (misPuntos > puntosRival) return R.string.retos_has_ganado;
        if (misPuntos < puntosRival) return R.string.retos_has_perdido;
        return R.string.retos_empate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fin_reto);
        Intent i = getIntent();
        int puntuacion = i.getIntExtra("puntuacion", 0);
        final String player1 = i.getStringExtra("player1");
        final String player2 = i.getStringExtra("player2");
        // Without the extra, this player is taken as player1.
        soyPlayer1 = i.getBooleanExtra("soyPlayer1", true);
        String keyReto = i.getStringExtra("keyReto");

        Typeface cabin = Typefaces.get(getApplicationContext(), "cabin_medium.ttf");

        TextView tvPuntos = (TextView) findViewById(R.id.tv_fin_puntos);
        tvPuntos.setTypeface(cabin);
        // This shows the points from the intent, not the stored points. The stored points appear
        // only in the final score line below.
        tvPuntos.setText(getString(R.string.retos_tus_puntos, puntuacion));

        tvResultado = (TextView) findViewById(R.id.tv_fin_resultado);
        tvResultado.setTypeface(cabin);

        retoReference = FirebaseHelper.getInstance().getRetosReference(keyReto);
        retoReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Retos reto = dataSnapshot.getValue(Retos.class);
                // Only when both end flags are true does the challenge get its final score.
                // Otherwise only the pending text is shown.
                if (reto.isPlayer1End() && reto.isPlayer2End()) {
                    retoReference.child("completed").setValue(true);
                    // With soyPlayer1 false and stored scores 300 for player1 and 250 for player2,
                    // misPuntos is 250 and puntosRival is 300. That gives "has perdido".
                    int misPuntos = soyPlayer1 ? reto.getPlayer1PTS() : reto.getPlayer2PTS();
                    int puntosRival = soyPlayer1 ? reto.getPlayer2PTS() : reto.getPlayer1PTS();
                    tvResultado.setText(getString(R.string.retos_marcador, misPuntos, puntosRival)
                            + "\n" + getString(msgResultado(misPuntos, puntosRival)));
                } else {
                    tvResultado.setText(R.string.retos_rival_pendiente);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

        Button btListaRetos = (Button) findViewById(R.id.bt_fin_lista_retos);
        btListaRetos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ListaRetosActivity.class);
                // The list screen gets the name of whichever player this one is, chosen by
                // soyPlayer1.
                i.putExtra("miNombre", soyPlayer1 ? player1 : player2);
                startActivity(i);
                // Finishing after startActivity removes this screen, so going back does not return
                // to it.
                finish();
            }
        });

        Button btOpciones = (Button) findViewById(R.id.bt_fin_opciones);
        btOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), OpcionesJuego.class);
                startActivity(i);
                finish();
            }
        });
    }
}
