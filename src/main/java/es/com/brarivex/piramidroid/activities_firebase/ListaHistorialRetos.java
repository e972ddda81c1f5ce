/*
 * Lists the challenges of the user named by the miNombre extra. One read of every child under
 * "retos" keeps those where either player equals that name. It gives each kept challenge its key
 * and then hands the list to AdapterListRetos. Tapping a row works out this user's side and both
 * scores. It builds a result text with FinReto.msgResultado, or a pending text, and opens
 * Notificaciones with those values as extras. misRetos is filled only in the read callback, so
 * mostrarRetos runs after it.
 */
package es.com.brarivex.piramidroid.activities_firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import es.com.brarivex.piramidroid.R;
import es.com.brarivex.piramidroid.Typefaces;
import es.com.brarivex.piramidroid.adapter_firebase.AdapterListRetos;
import es.com.brarivex.piramidroid.clases_firebase.Retos;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ListaHistorialRetos extends Activity {
    private RecyclerView recyclerView;
    private String miNombre;
    /**
     * The adapter is given this same list, so a row's position is also its index here.
     */
    private List<Retos> misRetos = new ArrayList<Retos>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_retos);
        miNombre = getIntent().getStringExtra("miNombre");

        TextView tvTit = (TextView) findViewById(R.id.tv_tit_historial);
        tvTit.setTypeface(Typefaces.get(getApplicationContext(), "cabin_medium.ttf"));

        Button btVolver = (Button) findViewById(R.id.bt_volver_historial);
        btVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_historial_retos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // This reads every challenge once and filters on the device. It does not query by player.
        FirebaseHelper.getInstance().getDataReference().child("retos")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot retoSnap : dataSnapshot.getChildren()) {
                            Retos reto = retoSnap.getValue(Retos.class);
                            // A challenge counts when miNombre is either player. Its order follows
                            // the order of the children in the snapshot.
                            if (reto.getPlayer1().equals(miNombre) || reto.getPlayer2().equals(miNombre)) {
                                // The key is not part of the stored value, so it is copied from
                                // the snapshot.
                                reto.setId(retoSnap.getKey());
                                misRetos.add(reto);
                            }
                        }
                        // The adapter is built only after the filter loop, so it sees the complete
                        // list.
                        mostrarRetos();
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {

                    }
                });
    }

    private void mostrarRetos() {
        AdapterListRetos adapter = new AdapterListRetos(misRetos, getApplicationContext());
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the tapped row's position, which indexes misRetos because the adapter
                // binds that list in the same order.
                Retos reto = misRetos.get(recyclerView.getChildAdapterPosition(v));
                // If miNombre is not player1, this user is taken to be player2. The filter above
                // ensures the name is one of the two.
                boolean soyPlayer1 = reto.getPlayer1().equals(miNombre);
                int misPuntos = soyPlayer1 ? reto.getPlayer1PTS() : reto.getPlayer2PTS();
                int puntosRival = soyPlayer1 ? reto.getPlayer2PTS() : reto.getPlayer1PTS();
                String msgFinal;
                // A result is given only when both players have ended. Otherwise msgFinal is the
                // pending text, even though both scores are still sent.
                if (reto.isPlayer1End() && reto.isPlayer2End()) {
                    msgFinal = getString(FinReto.msgResultado(misPuntos, puntosRival));
                } else {
                    msgFinal = getString(R.string.retos_pendiente);
                }

                Intent i = new Intent(getApplicationContext(), Notificaciones.class);
                i.putExtra("soyPlayer1", soyPlayer1);
                i.putExtra("player1", reto.getPlayer1());
                i.putExtra("player2", reto.getPlayer2());
                i.putExtra("puntuacion", misPuntos);
                i.putExtra("puntuacion2", puntosRival);
                // The rival's avatar is the one for the other side, picked by soyPlayer1.
                i.putExtra("avatarAdversario", soyPlayer1 ? reto.getAvatar2() : reto.getAvatar1());
                i.putExtra("msgFinal", msgFinal);
                startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
