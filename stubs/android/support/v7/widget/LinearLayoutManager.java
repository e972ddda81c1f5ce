// Stand-in for the support library LinearLayoutManager (com.android.support:recyclerview-v7), not served
// here: the stand-in RecyclerView is always a vertical list, so this only has to exist.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
