/*
 * Shows a device's network scan from parallel arrays handed to updateData. Names, encryption types
 * and signal levels are indexed by list position, and count gives the number of rows. Each row
 * shows the name, a lock for encrypted networks, a signal icon, and a check on the row whose
 * position equals currentId. Clicks go back to the hosting NetSetActivity.
 */
package com.lannomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannomex.device.settings.NetSetActivity;
import com.lannomex.sunluxy.R;

/**
 * The networks a device sees (RET_GET_WIFI), with the one in use (currentId) checked. Tapping
 * another network asks NetSetActivity for its password.
 */
public class WifiAdapter extends BaseAdapter {

    Context mContext;
    /**
     * -1 matches no position, so no row is checked before the first updateData.
     */
    int currentId = -1;
    int count;
    int[] types;
    int[] strengths;
    String[] names;

    public WifiAdapter(Context context) {
        mContext = context;
    }

    /**
     * The arrays must hold at least count entries, because getView indexes all three by position.
     */
    public void updateData(int currentId, int count, int[] types, int[] strengths, String[] names) {
        this.currentId = currentId;
        this.count = count;
        this.types = types;
        this.strengths = strengths;
        this.names = names;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_wifi_item, null);
        }
        TextView name = (TextView) view.findViewById(R.id.name);
        ImageView wifi_strength = (ImageView) view.findViewById(R.id.wifi_strength);
        ImageView choose_img = (ImageView) view.findViewById(R.id.choose_img);
        ImageView wifi_type = (ImageView) view.findViewById(R.id.wifi_type);
        name.setText(names[position]);
        // encryption 0 is an open network: no lock
        wifi_type.setVisibility(types[position] == 0 ? View.GONE : View.VISIBLE);
        choose_img.setVisibility(position == currentId ? View.VISIBLE : View.GONE);
        // Levels 0 to 3 map to icons 1 to 4; any other value, including a negative one, shows the
        // fifth icon.
        switch (strengths[position]) {
            case 0:
                wifi_strength.setImageResource(R.drawable.ic_strength1);
                break;
            case 1:
                wifi_strength.setImageResource(R.drawable.ic_strength2);
                break;
            case 2:
                wifi_strength.setImageResource(R.drawable.ic_strength3);
                break;
            case 3:
                wifi_strength.setImageResource(R.drawable.ic_strength4);
                break;
            default:
                wifi_strength.setImageResource(R.drawable.ic_strength5);
                break;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the network in use is ignored; any other network opens the password
                // prompt for its type and name. The cast requires the adapter to be built with a
                // NetSetActivity as its context.
                if (position != currentId) {
                    ((NetSetActivity) mContext).showModfyWifi(types[position], names[position]);
                }
            }
        });
        return view;
    }
}
