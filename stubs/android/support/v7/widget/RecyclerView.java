// Sustituto del RecyclerView de la support library (com.android.support:recyclerview-v7), que aquí
// no se sirve: un LinearLayout vertical que muestra todos los elementos de su adaptador, de nuevo en
// cada setAdapter.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        showItems(adapter);
    }

    private <VH extends ViewHolder> void showItems(Adapter<VH> adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            VH holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    // La lista es siempre vertical: el LayoutManager no cambia nada
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static class LayoutManager {
    }
}
