// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: one item a row
// in the RecyclerView stand-in, which lays out vertical lists only.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
    }
}
