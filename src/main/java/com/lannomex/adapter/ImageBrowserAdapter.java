/*
 * Collects the .jpg files of the screenshot folder once, in the constructor, as ItemModel paths
 * sorted by modification time. It serves them to a list or grid as fixed-height, center-cropped
 * MyImageView tiles. Each tile gets a click listener that sends an ACTION_VIEW intent for images.
 * Files added later appear only in a new adapter.
 */
package com.lannomex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannomex.lib.imagesee.ItemModel;
import com.lannomex.utils.Utils;
import com.lannomex.widget.MyImageView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Thumbnails of the snapshots in <external storage>/screenshot, newest first. Tapping one opens it
 * in the phone's image viewer.
 */
public class ImageBrowserAdapter extends BaseAdapter {

    /**
     * Tile height in dp, converted to pixels with Utils.dp2px.
     */
    private static final int ITEM_HEIGHT = 100;

    Context mContext;
    List<ItemModel> datas = new ArrayList<ItemModel>();

    public ImageBrowserAdapter(Context context) {
        mContext = context;
        File[] files = new File(Environment.getExternalStorageDirectory(), "screenshot").listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The extension match is case-insensitive, so .JPG counts; folders and other file
                // types are skipped.
                return file.isFile() && file.getName().toLowerCase().endsWith(".jpg");
            }
        });
        // listFiles returns null when the folder is missing or unreadable, and the adapter then
        // stays empty.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The arguments are swapped to sort in descending order. A file modified at
                    // 2000 ms compared with one at 1000 ms gives Long.compare(1000, 2000) < 0, so
                    // the newer file comes first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                ItemModel model = new ItemModel();
                model.mPath = file.getAbsolutePath();
                datas.add(model);
            }
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyImageView view = (MyImageView) convertView;
        if (view == null) {
            view = new MyImageView(mContext, null);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    Utils.dp2px(mContext, ITEM_HEIGHT)));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final ItemModel model = datas.get(position);
        view.setImageFilePath(model.mPath);
        // The listener is set on every bind, so a recycled tile opens the image now at this
        // position, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(model.mFile + model.mPath), "image/*");
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
