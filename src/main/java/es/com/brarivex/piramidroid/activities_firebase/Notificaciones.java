/*
 * Shows the result of a finished challenge from values passed in the starting intent: the final
 * message, both scores, and both players' avatars and short names. The local player's avatar comes
 * from the "avatar" entry in the "config" preferences, the opponent's from the intent. The close
 * button only finishes the screen.
 */
package es.com.brarivex.piramidroid.activities_firebase;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import es.com.brarivex.piramidroid.R;
import es.com.brarivex.piramidroid.clases_firebase.Avatar;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

public class Notificaciones extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        Intent i = getIntent();
        // Missing extras fall back to defaults: player one, zero points and avatar 0.
        boolean soyPlayer1 = i.getBooleanExtra("soyPlayer1", true);
        String player1 = i.getStringExtra("player1");
        String player2 = i.getStringExtra("player2");
        int puntuacion = i.getIntExtra("puntuacion", 0);
        int puntuacion2 = i.getIntExtra("puntuacion2", 0);
        int avatarAdversario = i.getIntExtra("avatarAdversario", 0);
        String msgFinal = i.getStringExtra("msgFinal");

        FirebaseHelper helper = FirebaseHelper.getInstance();

        TextView tvGanador = (TextView) findViewById(R.id.tv_ganador);
        tvGanador.setText(msgFinal);

        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        int avatar = prefs.getInt("avatar", 0);

        ImageView ivPlayer1 = (ImageView) findViewById(R.id.iv_player1);
        ivPlayer1.setImageResource(Avatar.getAvatar(avatar));
        ImageView ivPlayer2 = (ImageView) findViewById(R.id.iv_player2);
        ivPlayer2.setImageResource(Avatar.getAvatar(avatarAdversario));

        TextView tvPuntos1 = (TextView) findViewById(R.id.tv_retos_puntos1);
        // The two scores go into slots 1 and 2 as passed; only the names below are swapped
        // according to soyPlayer1.
        tvPuntos1.setText(puntuacion + " pts");

        TextView tvPuntos2 = (TextView) findViewById(R.id.tv_retos_puntos2);
        tvPuntos2.setText(puntuacion2 + " pts");

        TextView tvPlayer1 = (TextView) findViewById(R.id.tv_player1);
        TextView tvPlayer2 = (TextView) findViewById(R.id.tv_player2);

        // Slot 1 always shows the local player's name. When this device is player 2 the names are
        // swapped, so player2's name goes first.
        if (soyPlayer1) {
            tvPlayer1.setText(helper.getNombreCorto(player1));
            tvPlayer2.setText(helper.getNombreCorto(player2));
        } else {
            tvPlayer1.setText(helper.getNombreCorto(player2));
            tvPlayer2.setText(helper.getNombreCorto(player1));
        }
        ImageButton ibCerrar = (ImageButton) findViewById(R.id.ib_cerrar_notif);
        ibCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
