/*
 * Stretches a bundled header bitmap, decoded once in the constructor, to fill the whole view
 * without keeping its aspect ratio.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lannomex.sunluxy.R;

public class FullImageView extends View {

	Bitmap tempBitmap;

	public FullImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_icon);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The source rectangle is the entire bitmap and the destination is the view's full bounds;
		// a null paint draws with default settings.
		canvas.drawBitmap(
				tempBitmap,
				new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()),
				null);
	}
}
