package com.lannomex.lib.addbar;

public interface OnItemChangeListener
{
    /**
     * 回调数据
     * @param position Item项目
     */
    void onChange(int position);
}
