/*
 * Binds RetosGanadosUsers entries to rows of item_record_reto, with a rank, avatar, short name and
 * number of won challenges. The rank comes from the row position, so ranking follows whatever
 * order the caller puts in the list. The adapter does no sorting or click handling.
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
import es.com.brarivex.piramidroid.clases_firebase.RetosGanadosUsers;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.List;

public class AdapterRecordsRetos extends RecyclerView.Adapter<AdapterRecordsRetos.RecordViewHolder> {
    private List<RetosGanadosUsers> listaGanados;
    private Context context;

    public AdapterRecordsRetos(List<RetosGanadosUsers> listaGanados, Context context) {
        this.listaGanados = listaGanados;
        this.context = context;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_record_reto, parent, false);
        return new RecordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        RetosGanadosUsers user = listaGanados.get(position);
        // Position 0 shows as "1.", so ranks start at one.
        holder.tvPosicion.setText((position + 1) + ".");
        // The stored avatar number is turned into a drawable through Avatar. A number outside 0..7
        // throws.
        holder.ivAvatar.setImageResource(Avatar.getAvatar(user.getAvatar()));
        // Only the part of the name before '@' is shown. A null name shows as "".
        holder.tvNombre.setText(FirebaseHelper.getInstance().getNombreCorto(user.getNombre()));
        // String.valueOf is needed here. An int passed straight to setText would be read as a
        // resource id.
        holder.tvGanados.setText(String.valueOf(user.getGanados()));
    }

    @Override
    public int getItemCount() {
        return listaGanados.size();
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView tvPosicion, tvNombre, tvGanados;
        ImageView ivAvatar;

        public RecordViewHolder(View itemView) {
            super(itemView);
            tvPosicion = (TextView) itemView.findViewById(R.id.tv_item_posicion);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_item_avatar);
            tvNombre = (TextView) itemView.findViewById(R.id.tv_item_nombre);
            tvGanados = (TextView) itemView.findViewById(R.id.tv_item_ganados);
        }
    }
}
