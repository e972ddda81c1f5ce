/*
 * Shows a list of open game challenges read from the Firebase "retos" node and lets the user join
 * one to start a two-player game. retosOn attaches a value listener that collects entries whose
 * started flag is set into the shared retosOnList. When there are fewer than MAX_NUM_RETOS of
 * them, it pushes empty challenges and re-attaches after a delay. updateRecyclerView rebuilds the
 * adapter from that list and wires item clicks that claim a challenge slot and launch the game.
 * valueEvListRetos being null means no listener is attached; onResume, the connectivity receiver
 * and item clicks check it before calling retosOn, and onPause, going offline and joining detach
 * it.
 */
package es.com.brarivex.piramidroid.activities_firebase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import es.com.brarivex.piramidroid.OpcionesJuego;
import es.com.brarivex.piramidroid.R;
import es.com.brarivex.piramidroid.Typefaces;
import es.com.brarivex.piramidroid.adapter_firebase.AdapterListRetos;
import es.com.brarivex.piramidroid.clases_firebase.Avatar;
import es.com.brarivex.piramidroid.clases_firebase.Retos;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ListaRetosActivity extends Activity {
    RecyclerView recyclerView;
    private String miNombre;
    private Firebase retosReference;
    private Firebase myUserReference;

    RecyclerView.LayoutManager layoutManager;

    private TextView tvMyUser;
    private TextView tvCargando;
    private TextView tvSinConexion;

    /**
     * Number of started challenges shown in the list, and also the count the node is topped up to
     * when fewer are found.
     */
    private static long MAX_NUM_RETOS = 5;

    FirebaseHelper helper;

    private Button btCerrar;
    private ImageButton ibInfo;
    private ProgressBar pbLista;
    private LinearLayout linearInfo;

    /**
     * Tracks whether networkStateReceiver is registered, so startListening and stopListening can
     * each be called repeatedly; onCreate and onResume both call startListening.
     */
    boolean mListening = false;
    private BroadcastReceiver networkStateReceiver;

    /**
     * Shared by the Firebase listener, which refills it, the adapter, which displays it, and the
     * click handler, which maps a clicked row position back to a challenge here.
     */
    private List<Retos> retosOnList = new ArrayList<Retos>();

    /**
     * The connectivity broadcast is delivered right after registration, so the first online event
     * is skipped because onCreate already calls retosOn itself.
     */
    private boolean primeraEjec = true;

    private Typeface cabin;

    /**
     * Handle of the attached value listener on retosReference; null means nothing is attached, and
     * every detach resets it to null.
     */
    private ValueEventListener valueEvListRetos = null;
    /**
     * Avatar index from the "config" preferences (default 0), written to the challenge when the
     * user joins.
     */
    int miAvatar;

    //para gestionar el tema de la orientación de la pantalla si es tablet o es Movil
    public int getDeviceDefaultOrientation() {
        // Works out the device's natural orientation by comparing the current rotation with the
        // reported orientation.
        WindowManager windowManager =  (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Configuration config = getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Example: a tablet held in landscape at ROTATION_0 reports ORIENTATION_LANDSCAPE, so its
        // natural orientation is landscape; a phone turned sideways reports ROTATION_90 with
        // ORIENTATION_LANDSCAPE, which falls to the portrait branch.
        if( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT)){
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Locks the screen to the natural orientation found above, so the layout does not rotate
        // while the list is open.
        if(getDeviceDefaultOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_lista_retos);

        // The helper supplies both the user's own node and the data root; challenges live under
        // its "retos" child.
        helper = FirebaseHelper.getInstance();
        myUserReference = helper.getMyUserReference();
        retosReference = helper.getDataReference().child("retos");

        pbLista = (ProgressBar) findViewById(R.id.pb_lista);
        tvSinConexion = (TextView) findViewById(R.id.tv_no_conexion);
        tvCargando = (TextView) findViewById(R.id.tv_cargando);

        // Reacts to connectivity changes by tearing down or rebuilding the challenge listener.
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Offline: empty the list, show the no-connection text, detach the listener and
                // redraw, so stale challenges cannot be clicked.
                if (!isNetworkConnected()){
                    retosOnList.clear();
                    tvSinConexion.setVisibility(View.VISIBLE);
                    pbLista.setVisibility(View.INVISIBLE);
                    if(valueEvListRetos!=null) {
                        retosReference.removeEventListener(valueEvListRetos);
                        valueEvListRetos=null;
                    }
                    updateRecyclerView();
                }
                else {
                    // Online again: reattach only if no listener is currently attached, which
                    // avoids a second listener alongside one started elsewhere.
                    if(!primeraEjec) {//la primera vez la carga ya se lanzó desde onCreate
                        if (valueEvListRetos == null) {
                            pbLista.setVisibility(View.VISIBLE);
                            Log.d("aaa", "retosON de broadcast");
                            retosOn();
                        }
                    }
                    else primeraEjec =false;
                    tvSinConexion.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Registered before the first retosOn so that an offline state at start is reported right
        // away.
        startListening();

        cabin = Typefaces.get(getApplicationContext(), "cabin_medium.ttf");

        // The user's name from the launching intent; it is compared with player1 to spot the
        // user's own challenge and written as the player name on join.
        miNombre = getIntent().getStringExtra("miNombre");

        ImageButton btHistory = (ImageButton) findViewById(R.id.bt_history);
        btHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ListaHistorialRetos.class);
                i.putExtra("miNombre",miNombre);
                startActivity(i);

            }
        });

        SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        miAvatar = prefs.getInt("avatar", 0);

        ibInfo = (ImageButton) findViewById(R.id.ib_info_retos);
        linearInfo = (LinearLayout) findViewById(R.id.linear_info_retos);
        btCerrar = (Button) findViewById(R.id.bt_cerrar_info_retos);

        TextView tvTit = (TextView) findViewById(R.id.tv_jugs_online);
        tvTit.setTypeface(cabin);

        tvMyUser = (TextView) findViewById(R.id.tv_my_user);
        tvMyUser.setTypeface(cabin);

        tvMyUser.setText(helper.getNombreCorto(miNombre));

        ImageView ivMiAvatar = (ImageView) findViewById(R.id.iv_miAvatar);
        ivMiAvatar.setImageResource(Avatar.getAvatar(miAvatar));

        ImageButton ibFlechaAtras = (ImageButton) findViewById(R.id.ib_flecha_atras);
        ibFlechaAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),OpcionesJuego.class);
                startActivity(i);
                finish();
            }
        });

        // An empty click listener makes the info overlay consume taps, so they do not reach the
        // list underneath it.
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ibInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info button toggles the overlay between visible and invisible.
                if(linearInfo.getVisibility()==View.INVISIBLE) linearInfo.setVisibility(View.VISIBLE);
                else linearInfo.setVisibility(View.INVISIBLE);
            }
        });

        btCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearInfo.setVisibility(View.INVISIBLE);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_lista_jugadores);

        Log.d("aaa", "retosON de Oncreate");
        // Initial load; updateRecyclerView then attaches an adapter over the still-empty list
        // until the first snapshot arrives.
        retosOn();
        updateRecyclerView();
    }

    /**
     * Gathers card size, sound, animation and deck settings from "config" (with defaults such as 0
     * sizes and deck "en"), adds the players, role, challenge key and opponent avatar, starts the
     * game and closes this screen.
     */
    private void lanzarPiramidroid(String player1, String player2, boolean soyPlayer1, String keyReto, int avatarAdversario) {
        Intent piramidroid = new Intent(getApplicationContext(), Piramidroid_firebase.class);

        SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        int anchoCarta = prefs.getInt("anchoCarta", 0);
        int altoCarta = prefs.getInt("altoCarta", 0);
        boolean reducirCartas = prefs.getBoolean("reducirCartas",false);
        int margenCartaMazo = prefs.getInt("margenCartaMazo", 0);
        boolean musicIsOn = prefs.getBoolean("musicIsOn", true);
        boolean soundIsOn = prefs.getBoolean("soundIsOn", true);
        boolean animIsOn = prefs.getBoolean("animIsOn", true);
        String tipoBaraja = prefs.getString("tipoBaraja", "en");

        piramidroid.putExtra("anchoCarta", anchoCarta);
        piramidroid.putExtra("altoCarta",altoCarta );
        piramidroid.putExtra("reducirCartas",reducirCartas );
        piramidroid.putExtra("margenCartaMazo",margenCartaMazo );
        piramidroid.putExtra("musicIsOn", musicIsOn);
        piramidroid.putExtra("soundIsOn", soundIsOn);
        piramidroid.putExtra("tipoBaraja",tipoBaraja);
        piramidroid.putExtra("animIsOn",animIsOn);

        piramidroid.putExtra("player1",player1);
        piramidroid.putExtra("player2",player2);
        piramidroid.putExtra("soyPlayer1",soyPlayer1);

        piramidroid.putExtra("avatarAdversario",avatarAdversario);



        piramidroid.putExtra("keyReto", keyReto);
        startActivity(piramidroid);
        finish();
    }


    /**
     * Creates a new adapter and layout manager on every call, bound to the same retosOnList
     * instance, and installs the click handler that joins a challenge.
     */
    private void updateRecyclerView() {
        AdapterListRetos adapterListRetos = new AdapterListRetos(retosOnList, getApplicationContext());

        recyclerView.setAdapter(adapterListRetos);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapterListRetos.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without a network the join would not reach Firebase, so the click only shows a
                // toast.
                if(!isNetworkConnected()) {
                    toastCustom(getString(R.string.sin_conexion));
                    return;
                }

                // The list is hidden and the listener detached before reading the clicked row, so
                // a snapshot arriving during the join cannot clear retosOnList or rebuild the
                // list.
                recyclerView.setVisibility(View.INVISIBLE);
                if(valueEvListRetos!=null) {
                    retosReference.removeEventListener(valueEvListRetos);
                    valueEvListRetos=null;
                }
                tvCargando.setVisibility(View.VISIBLE);

                // The row's adapter position indexes retosOnList directly, since the adapter was
                // built from that list.
                int pos = recyclerView.getChildAdapterPosition(v);

                final Retos reto = retosOnList.get(pos);

                // The user's own challenge cannot be joined: restore the list, warn, and reattach
                // the listener that was just removed.
                if (reto.getPlayer1().equals(miNombre)) {
                    recyclerView.setVisibility(View.VISIBLE);//Vuelvo a mostrar lista de retos
                    tvCargando.setVisibility(View.INVISIBLE);
                    toastCustom(getString(R.string.txt_ti_mismo));
                    retosOn();

                } else {

                    final Firebase retoReference = helper.getRetosReference(reto.getId());

                    // An empty player1 means nobody has claimed the challenge; the user takes the
                    // first slot and launches with no opponent name and avatar -1.
                    if (reto.getPlayer1().equals("")) {//soy Player1
                        retoReference.child("player1").setValue(miNombre);
                        retoReference.child("avatar1").setValue(miAvatar);

                        lanzarPiramidroid(miNombre,"",true,reto.getId(),-1);//aún no hay oponente
                    }
                    else {//soy Player2
                        // Writing false to started makes this entry fail the isStarted filter in
                        // retosOn, so it drops out of the lists built from later snapshots.
                        retoReference.child("player2").setValue(miNombre);
                        retoReference.child("avatar2").setValue(miAvatar);
                        retoReference.child("started").setValue(false);

                        // Reads player1End once and stores it as "player1Off" in preferences; the
                        // read is asynchronous and the game is launched below without waiting for
                        // it.
                        retoReference.child("player1End").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                //guardo en preferencias si player1 ya terminó su partida
                                if (!(boolean) dataSnapshot.getValue())
                                            grabarBoolean("player1Off", false);
                                else grabarBoolean("player1Off", true);

                            }

                            @Override
                            public void onCancelled(FirebaseError firebaseError) {

                            }
                        });

                        lanzarPiramidroid(reto.getPlayer1(), miNombre, false, reto.getId(),reto.getAvatar1());
                    }
                    // Hides the info overlay if it was left open when the user joined.
                    if(linearInfo.getVisibility()==View.VISIBLE) linearInfo.setVisibility(View.INVISIBLE);
                }

            }
        });

        // The progress bar is hidden here only once there is something to show; an empty list
        // keeps it spinning.
        if(retosOnList.size()>0) pbLista.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves one boolean to the "config" preferences; commit writes synchronously before returning.
     */
    private void grabarBoolean(String key, boolean value) {
        SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putBoolean(key, value);
        editPrefs.commit();
    }

    /**
     * Counts delayed retosOn retries after top-ups; it is reset only when a full list of
     * MAX_NUM_RETOS is shown, so at most three retries occur in between.
     */
    private int cont = 0;

    public void retosOn() {
        Log.d("aaa", "retosON***********************");
        // Listens to the last 50 children of "retos"; a challenge outside that window is never
        // listed.
        valueEvListRetos = retosReference.limitToLast(50).addValueEventListener(new ValueEventListener() {

            // Belongs to this listener instance, so once a full list has been seen it stays true
            // for that listener's later callbacks.
            boolean mostrarRetos = false;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                pbLista.setVisibility(View.VISIBLE);//empiezo a rellenar y no habrá datos hasta terminar
                retosOnList.clear();

                // Keeps started entries in snapshot order, storing each Firebase key as the id
                // used later to find the challenge node, and stops at MAX_NUM_RETOS.
                for (DataSnapshot retosSnapshot : dataSnapshot.getChildren()) {
                    Retos reto = retosSnapshot.getValue(Retos.class);

                    if(reto.isStarted()) {
                        reto.setId(retosSnapshot.getKey());
                        retosOnList.add(reto);
                    }

                    if (retosOnList.size()>=MAX_NUM_RETOS) {
                        mostrarRetos = true;
                        break;
                    }

                }

                Log.d("aaaa", "retosStarted = " + retosOnList.size());
                // Example: 3 started entries found with MAX_NUM_RETOS 5: the listener is detached
                // first, so the writes below do not re-enter it, then 2 empty challenges are
                // pushed and retosOn is scheduled again after 200 ms.
                if (retosOnList.size() < MAX_NUM_RETOS) {
                    retosReference.removeEventListener(valueEvListRetos);//Retiro el listener
                    valueEvListRetos = null;
                    for (int i = retosOnList.size(); i< MAX_NUM_RETOS; i++) {
                        Retos reto = new Retos("","");
                        retosReference.push().setValue(reto);
                        Log.d("aaaa", "creo 1 reto");
                    }

                    // After three retries without a full list, no retry is posted and
                    // valueEvListRetos stays null, so the next onResume or online broadcast
                    // attaches again.
                    if(valueEvListRetos == null && cont<3) {//para no estar ejecutando retosON demasiado por si acaso
                        cont++;
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Log.d("aaaa", "retosOn dentro de retosOn");
                                retosOn();
                            }
                        },200);
                    }
                }
                // Only a full list of MAX_NUM_RETOS redraws and shows the list; shorter results
                // wait for the retry.
                if(mostrarRetos) {
                    updateRecyclerView();
                    recyclerView.setVisibility(View.VISIBLE);
                    cont=0;
                }
            }

            // On cancellation the handle is cleared so onResume or reconnection can try again, and
            // a generic error toast is shown.
            @Override
            public void onCancelled(FirebaseError firebaseError) {
                valueEvListRetos = null;
                pbLista.setVisibility(View.INVISIBLE);
                toastCustom(getString(R.string.err_unknown));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes the info overlay; otherwise it finishes normally and opens the options
        // screen.
        if(linearInfo.getVisibility()==View.VISIBLE) linearInfo.setVisibility(View.INVISIBLE);
        else {
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), OpcionesJuego.class);
            startActivity(i);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-registers the receiver that onPause removed; the mListening guard keeps it from being
        // registered twice after onCreate.
        startListening();

        // After onCreate the listener is already attached and this is skipped; after a pause it
        // was detached, so the list is reloaded.
        if(valueEvListRetos==null) {
            Log.d("eee", "pbLista Activada");
            pbLista.setVisibility(View.VISIBLE);
            retosOn();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver and the listener are both removed while paused, and the list is emptied and
        // redrawn so stale rows are not shown on return.
        stopListening();
        if(valueEvListRetos!=null) {
            retosReference.removeEventListener(valueEvListRetos);
            valueEvListRetos = null;
        }
        retosOnList.clear();
        updateRecyclerView();
    }

    public void toastCustom(String msg) {
        // Builds a long toast with a custom background. The later setGravity call wins over the
        // first, placing it centred 100 pixels down.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 0);

        LinearLayout layout = (LinearLayout) toast.getView();

        // setBackground exists only from Jelly Bean onward; older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(getResources().getDrawable(R.drawable.shape_toast));
        } else {
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_toast));
        }

        if (layout.getChildCount() > 0) {
            TextView tv = (TextView) layout.getChildAt(0);
            tv.setGravity(Gravity.CENTER);
        }

        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();

    }

    @Override
    protected void onDestroy() {
        // Detaches any remaining listener and unregisters the receiver before the activity is
        // destroyed.
        if(valueEvListRetos!=null)
        retosReference.removeEventListener(valueEvListRetos);
        stopListening();
        super.onDestroy();
    }

    /**
     * Registers for connectivity changes unless already registered.
     */
    private void startListening() {
        if(!mListening) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            registerReceiver(networkStateReceiver, filter);
            mListening = true;
        }
    }

    /**
     * Unregisters only when registered.
     */
    private void stopListening() {
        if(mListening) {
            unregisterReceiver(networkStateReceiver);
            mListening=false;
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts the device as online whenever any active network is reported.
        return cm.getActiveNetworkInfo() != null;
    }
}
