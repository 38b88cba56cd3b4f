package com.lannomex.lib.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter { 
	// Gets items count
	/**
	 * 获取项目数量
	 * @return
	 */
	public int getItemsCount();
	
	// Get a View that displays the data at the specified position in the item set
	/**
	 * 获取指定位置的项目
	 * @param convertView null if we need to create a new view, or no if we can reuse the conversionview supplied
	 * @param parent the parent to which the view is attached and which will determine the context
	 * @return view
	 */
	public View getItem(int position, View convertView, ViewGroup parent);
	
	// Get a View that displays an empty wheel view item placed outside of the wheel items
	/**
	 * 获取到一个空的项目
	 * @param convertView null if we need to create a new view, or no if we can reuse the conversionview supplied
	 * @param parent the parent to which the view is attached and which will determine the context
	 * @return view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	// Register an observer that is called when changes happen to the data used by this adapter
	/**
	 * 注册一个观察者用来通知数据的变化
	 * @param observer registered observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	// Unregister an observer that is called when changes happen to the data used by this adapter
	/**
	 * 注销一个观察者
	 * @param observer unregistered observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
