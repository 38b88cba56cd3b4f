/*
 * An ImageView that keeps a file path and shows a bitmap decoded from it at IMAGE_WIDTH_HEIGHT by
 * IMAGE_WIDTH_HEIGHT through ImageUtils.getBitmap. Each new decode first recycles the bitmap it
 * replaces. When its window becomes GONE the bitmap is recycled. On any other visibility it is
 * recycled and decoded again from the saved path, which happens only after setImageFilePath has
 * stored one.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	private String mPath;

	private Bitmap mBitmap;

	public static final int IMAGE_WIDTH_HEIGHT = 100;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		if (visibility == View.GONE) {
			// 视图消失那就将位图给回收掉，以免内存泄露。
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		} else {
			// 视图从新出现，那就判断一下此视图有无设置过位图，存在就回收了。
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			// 判断上次保存的图片路径，存在就重新加载位图。
			if (mPath != null) {
				// 路径存在，取得新的位图。
				mBitmap = ImageUtils.getBitmap(mPath, IMAGE_WIDTH_HEIGHT,
						IMAGE_WIDTH_HEIGHT);
				this.setImageBitmap(mBitmap);
			}
		}

	}

	public void setImageFilePath(String path) {
		// The path is stored before decoding so that onWindowVisibilityChanged can reload from it
		// later.
		this.mPath = path;

		// 判断此视图有无设置过位图，如果有就给回收了
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}

		// 创建一个新的位图
		mBitmap = ImageUtils.getBitmap(mPath, IMAGE_WIDTH_HEIGHT,
				IMAGE_WIDTH_HEIGHT);
		this.setImageBitmap(mBitmap);// 设置位图显示
	}

}
