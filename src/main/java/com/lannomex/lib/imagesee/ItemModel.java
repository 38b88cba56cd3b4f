/*
 * Plain mutable record for one image-list entry: path, thumbnail, selection flag and optional
 * function-item icon.
 */
package com.lannomex.lib.imagesee;

import android.graphics.drawable.Drawable;

public class ItemModel {
	public String mPath;
	public String mFile= "file://";
	public String mThumbnail = null;
	public boolean isSeleted = false;
	public boolean isFunctionItem = false;
	public Drawable functionItemDrawale = null;
	public int tag;
}
