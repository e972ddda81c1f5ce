/*
 * Builds a ranking of challenge wins by reading Firebase in a chain: all completed retos, then all
 * users, then counting each user's wins locally. Each step starts only inside the previous step's
 * callback, since the count needs both lists filled. The three list fields hold the state between
 * callbacks; the two input lists are cleared after counting, and the ranked list is what the
 * RecyclerView shows. A failed read hides the spinner, shows a toast and ends the chain.
 */
package es.com.brarivex.piramidroid.activities_firebase;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import es.com.brarivex.piramidroid.R;
import es.com.brarivex.piramidroid.adapter_firebase.AdapterRecordsRetos;
import es.com.brarivex.piramidroid.clases_firebase.Retos;
import es.com.brarivex.piramidroid.clases_firebase.RetosGanadosUsers;
import es.com.brarivex.piramidroid.clases_firebase.RetosRecords;
import es.com.brarivex.piramidroid.clases_firebase.User;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordsRetos extends Activity {
    private RecyclerView recyclerView;
    private FirebaseHelper helper;
    private ProgressBar pbRecords;
    /**
     * Trimmed copy of each completed reto: the two players' names and points.
     */
    List<RetosRecords> listaRetosRecords = new ArrayList<>();
    /**
     * Only the name and avatar of each user, in the order the snapshot lists them.
     */
    List<User> listUsers = new ArrayList<>();
    /**
     * Result list: users with at least one win, most wins first. The adapter is built on this
     * list.
     */
    List<RetosGanadosUsers> listRetosGanados = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records_retos);
        helper = FirebaseHelper.getInstance();
        pbRecords = (ProgressBar) findViewById(R.id.pb_records_retos);

        Button btCerrar = (Button) findViewById(R.id.bt_cerrar_records);
        btCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_records_retos);
        // Shows the still-empty list at once; recorrerRetos calls this again once the ranking is
        // filled.
        updateRecyclerView();
        obtenerRetos();
    }

    private void mostrarCongrats() {
        TextView tvCongrats = (TextView) findViewById(R.id.tv_congrats);
        tvCongrats.setText(getString(R.string.txt_100mejores));
    }

    private void updateRecyclerView() {
        // Each call creates a new adapter and layout manager, so the second call replaces the
        // first.
        AdapterRecordsRetos adapterRecordsRetos = new AdapterRecordsRetos(listRetosGanados, getApplicationContext());
        recyclerView.setAdapter(adapterRecordsRetos);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager( this );
        recyclerView.setLayoutManager( layoutManager );
    }

    public void obtenerRetos() {
        // Retos are read from the database root, while users are read under the helper's data
        // reference.
        Firebase retos = helper.getDataReference()
                .getRoot().child("retos");
        // Filtered on the server: only children whose completed field equals true are returned.
        retos.orderByChild("completed").equalTo(true)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Log.d("ttt", "start: " + System.currentTimeMillis());
                        for (DataSnapshot retosSnap : dataSnapshot.getChildren()) {
                            Retos reto = retosSnap.getValue(Retos.class);
                            listaRetosRecords.add(new RetosRecords(reto.getPlayer1(), reto.getPlayer2(), reto.getPlayer1PTS(), reto.getPlayer2PTS()));
                        }
                        // Users are fetched only after the retos loop, so both lists are complete
                        // when counting starts.
                        obtenerUsers();
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                        pbRecords.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), R.string.err_unknown, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void obtenerUsers() {
        Firebase usersRef = helper.getDataReference().child("users");
        usersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot dataUser : dataSnapshot.getChildren()) {
                    User user = dataUser.getValue(User.class);
                    listUsers.add(new User(user.getNombre(), user.getAvatar()));
                }
                recorrerRetos();
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                pbRecords.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), R.string.err_unknown, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * For each user, counts the retos they won as either player; a reto with equal points counts
     * for nobody. Example: a reto with player1 "ana" at 30 pts and player2 "luis" at 20 gives ana
     * one win and luis none.
     */
    private void recorrerRetos() {
        int ganados;
        for (User user : listUsers) {
            ganados = 0;
            for (RetosRecords retos: listaRetosRecords) {
                // Names are compared exactly, so a win only counts when the stored player field
                // matches getNombre character for character.
                if (retos.getPlayer1().equals(user.getNombre())){
                    if (retos.getPlayer1PTS() > retos.getPlayer2PTS()){
                        ganados++;
                    }
                } else if (retos.getPlayer2().equals(user.getNombre())){
                    if (retos.getPlayer2PTS() > retos.getPlayer1PTS()){
                        ganados++;
                    }
                }
            }
            // Users without wins are left out of the ranking.
            if (ganados > 0){
                listRetosGanados.add(new RetosGanadosUsers(user.getNombre(), user.getAvatar(), ganados));
            }
        }
        Collections.sort(listRetosGanados, new Comparator<RetosGanadosUsers>() {
            @Override
            public int compare(RetosGanadosUsers u1, RetosGanadosUsers u2) {
                // Sorts by wins in descending order. Collections.sort is stable, so users with
                // equal wins keep their order from the users snapshot.
                return u2.getGanados()-u1.getGanados();
            }
        });

        // The input lists are dropped once counted; only the ranked list is kept for the adapter.
        listaRetosRecords.clear();
        listUsers.clear();
        Log.d("ttt", "done: " + System.currentTimeMillis());
        updateRecyclerView();
        pbRecords.setVisibility(View.INVISIBLE);
    }


}
