package com.lannomex.lib.addbar;

import android.view.View;

public interface OnItemClickListener
{   

    /**
     * 监听点击
     * @param childView 点击的子视图
     * @param childPosition 点击的子索引
     */
    void onClick(View childView, int childPosition);
   
}
