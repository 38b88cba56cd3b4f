/*
 * Shows a grid of images supplied by ImageBrowserAdapter; taps on this screen do nothing.
 */
package com.lannomex;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.lannomex.adapter.ImageBrowserAdapter;
import com.lannomex.base.BaseActivity;
import com.lannomex.sunluxy.R;

public class LocalImageActivity extends BaseActivity {
    GridView list;
    ImageBrowserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_image);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView() {
        // The adapter is built from the context alone; it decides which images appear in the grid.
        list = (GridView) findViewById(R.id.list_grid);
        adapter = new ImageBrowserAdapter(mContext);
        list.setAdapter(adapter);
    }
}
