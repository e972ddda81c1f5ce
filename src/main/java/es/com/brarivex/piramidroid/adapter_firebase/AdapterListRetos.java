/*
 * Binds a list of Retos to rows of item_reto, one row per challenge, with each player's name,
 * avatar and points. Every row view gets the adapter itself as click listener. The adapter
 * forwards the click to whatever listener setOnItemClickListener last stored, so the listener may
 * be set after rows exist. Both players go through the same mostrarJugador with the views of their
 * own side.
 */
package es.com.brarivex.piramidroid.adapter_firebase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import es.com.brarivex.piramidroid.R;
import es.com.brarivex.piramidroid.clases_firebase.Avatar;
import es.com.brarivex.piramidroid.clases_firebase.Retos;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.List;

public class AdapterListRetos extends RecyclerView.Adapter<AdapterListRetos.RetoViewHolder>
        implements View.OnClickListener {
    private List<Retos> listaRetos;
    private Context context;
    /**
     * This can stay null. In that case a click does nothing.
     */
    private View.OnClickListener listener;

    public AdapterListRetos(List<Retos> listaRetos, Context context) {
        this.listaRetos = listaRetos;
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, not when the row is created.
        if (listener != null) listener.onClick(v);
    }

    @Override
    public RetoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_reto, parent, false);
        // The tapped row view is what the outer listener gets, and it finds the position from that
        // view.
        v.setOnClickListener(this);
        return new RetoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RetoViewHolder holder, int position) {
        Retos reto = listaRetos.get(position);
        mostrarJugador(reto.getPlayer1(), reto.getAvatar1(), reto.isPlayer1End(), reto.getPlayer1PTS(),
                holder.tvPlayer1, holder.ivAvatar1, holder.tvPuntos1);
        mostrarJugador(reto.getPlayer2(), reto.getAvatar2(), reto.isPlayer2End(), reto.getPlayer2PTS(),
                holder.tvPlayer2, holder.ivAvatar2, holder.tvPuntos2);
    }

    private void mostrarJugador(String player, int avatar, boolean terminado, int puntos,
                                TextView tvPlayer, ImageView ivAvatar, TextView tvPuntos) {
        // An empty name marks a free slot. It shows the "libre" text and hides the avatar.
        if (player.equals("")) {//plaza libre
            tvPlayer.setText(R.string.retos_libre);
            ivAvatar.setVisibility(View.INVISIBLE);
        } else {
            tvPlayer.setText(FirebaseHelper.getInstance().getNombreCorto(player));
            ivAvatar.setImageResource(Avatar.getAvatar(avatar));
            // Visibility is set in both branches, so the result never depends on what the holder
            // showed before.
            ivAvatar.setVisibility(View.VISIBLE);
        }
        // Points show only once that player has ended. 150 gives "150 pts", and an unfinished
        // player gives "".
        tvPuntos.setText(terminado ? puntos + " pts" : "");
    }

    @Override
    public int getItemCount() {
        return listaRetos.size();
    }

    public static class RetoViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlayer1, tvPlayer2, tvPuntos1, tvPuntos2;
        ImageView ivAvatar1, ivAvatar2;

        public RetoViewHolder(View itemView) {
            super(itemView);
            tvPlayer1 = (TextView) itemView.findViewById(R.id.tv_item_player1);
            tvPlayer2 = (TextView) itemView.findViewById(R.id.tv_item_player2);
            tvPuntos1 = (TextView) itemView.findViewById(R.id.tv_item_puntos1);
            tvPuntos2 = (TextView) itemView.findViewById(R.id.tv_item_puntos2);
            ivAvatar1 = (ImageView) itemView.findViewById(R.id.iv_item_avatar1);
            ivAvatar2 = (ImageView) itemView.findViewById(R.id.iv_item_avatar2);
        }
    }
}
