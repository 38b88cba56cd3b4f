package com.lannomex.lib.addbar;

import android.view.View;

public interface OnLeftIconClickListener
{   

    /**
     * 监听点击
     * @param childView 左侧ICON
     * @param childPosition 点击的子索引
     */
    void onClick(View childView, int childPosition);
   
}
