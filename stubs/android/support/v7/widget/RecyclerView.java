// Stand-in for the support library's android.support.v7.widget.RecyclerView: a ScrollView with one holder per item
// (kept across notifyDataSetChanged), laid out in rows of the layout manager's span count.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final ItemGrid mGrid;
    private final List<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private Adapter mAdapter;
    private LayoutManager mLayout;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGrid = new ItemGrid(context);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        mGrid.requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        mHolders.clear();
        mGrid.removeAllViews();
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        bindAll();
    }

    @SuppressWarnings("unchecked")
    void bindAll() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        while (mHolders.size() > count) {
            mHolders.remove(mHolders.size() - 1);
            mGrid.removeViewAt(mGrid.getChildCount() - 1);
        }
        while (mHolders.size() < count) {
            // The view type passed is always 0, since this stub has no getItemViewType; the
            // support library passes the adapter's getItemViewType, which is 0 unless overridden.
            ViewHolder holder = mAdapter.onCreateViewHolder(mGrid, 0);
            mHolders.add(holder);
            mGrid.addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            mAdapter.onBindViewHolder(mHolders.get(i), i);
        }
    }

    private class ItemGrid extends ViewGroup {

        ItemGrid(Context context) {
            super(context);
        }

        private int span() {
            return mLayout == null ? 1 : mLayout.getSpanCount();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int span = span();
            int height = 0;
            int row = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(width / span, MeasureSpec.EXACTLY),
                        lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                row = Math.max(row, child.getMeasuredHeight());
                if (i % span == span - 1 || i == getChildCount() - 1) {
                    height += row;
                    row = 0;
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int span = span();
            int cell = getWidth() / span;
            int top = 0;
            int row = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int left = (i % span) * cell;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                row = Math.max(row, child.getMeasuredHeight());
                if (i % span == span - 1) {
                    top += row;
                    row = 0;
                }
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int getSpanCount() {
            return 1;
        }
    }
}
