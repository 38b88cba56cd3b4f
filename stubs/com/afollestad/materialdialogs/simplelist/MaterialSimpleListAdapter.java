// Stand-in for Material Dialogs' simplelist.MaterialSimpleListAdapter: rows of icon and text for
// MaterialDialog.Builder.adapter.
package com.afollestad.materialdialogs.simplelist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is built in code as a single TextView, with the item's icon set as a 40dp left compound
 * drawable beside its text; a recycled row is reused as is.
 */
public class MaterialSimpleListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<MaterialSimpleListItem> mItems = new ArrayList<MaterialSimpleListItem>();

    public MaterialSimpleListAdapter(Context context) {
        mContext = context;
    }

    public void add(MaterialSimpleListItem item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MaterialSimpleListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row = new TextView(mContext);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
        }
        MaterialSimpleListItem item = mItems.get(position);
        row.setText(item.getContent());
        if (item.getIcon() != null) {
            int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            item.getIcon().setBounds(0, 0, size, size);
        }
        row.setCompoundDrawables(item.getIcon(), null, null, null);
        return row;
    }
}
