// Sustituto del LinearLayoutManager de la support library (com.android.support:recyclerview-v7), que
// aquí no se sirve: el RecyclerView sustituto es siempre una lista vertical, así que sólo ha de existir.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
