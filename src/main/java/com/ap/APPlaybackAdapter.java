/*
 * Lists recorded file names in a RecyclerView, showing each one with its start time turned into a
 * readable date. Names are added one at a time through addData, which skips duplicates, and a tap
 * on a row passes its position and raw name to the registered listener.
 */
package com.ap;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannomex.sunluxy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class APPlaybackAdapter extends RecyclerView.Adapter<APPlaybackAdapter.ViewHolder> {

    /**
     * Raw file names in the order they were added, and getList hands out this same list.
     */
    List<String> mDatas = new ArrayList<>();

    LayoutInflater inflater;

    public APPlaybackAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        try {
            // The second underscore part is read as seconds and multiplied by 1000 to give
            // milliseconds for SimpleDateFormat, then joined with the third and fourth parts.
            long startTimestamp = Long.parseLong(mDatas.get(position).split("_")[1]) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.text_name.setText(sdf.format(startTimestamp) + "_" + mDatas.get(position).split("_")[2] + "_" + mDatas.get(position).split("_")[3]);
        } catch (Exception e) {
            holder.text_name.setText(mDatas.get(position));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is set by default, so taps are ignored until setOnItemClickListener
                // is called.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position, mDatas.get(position));
                }

            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.recycler_item_playback, null);
        return new ViewHolder(v);
    }

    public void addData(String fileName) {
        // Duplicate names are ignored, so a file reported twice shows only once.
        if (!mDatas.contains(fileName)) {
            mDatas.add(fileName);
            Log.e("my", "APPlaybackAdapter add file:" + fileName);
            notifyDataSetChanged();
        } else {
            Log.e("my", "APPlaybackAdapter file exist!");
        }
    }

    public List<String> getList() {
        return mDatas;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView text_name;

        public ViewHolder(View itemView) {
            super(itemView);
            text_name = (TextView) itemView.findViewById(R.id.text_name);

        }
    }


    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onClick(int position, String fileName);
    }


}
