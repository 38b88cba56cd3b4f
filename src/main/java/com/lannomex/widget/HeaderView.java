/*
 * An ImageView that paints its own bitmap scaled to the view's size. It starts with the bundled
 * header icon, and updateImage can replace it with a JPEG from external storage.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lannomex.db.AccountPersist;
import com.lannomex.sunluxy.R;

import java.io.File;

public class HeaderView extends ImageView {

	Bitmap tempBitmap;
	
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_icon);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		try {
			// Creates a new scaled bitmap on every draw; any exception here silently skips drawing
			// for that frame.
			Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap, getWidth(), getHeight(), false);
			canvas.drawBitmap(bitmap, 0, 0, null);

		} catch (Exception e) {
		}
	}
	
	/**
	 * The path combines AccountPersist.threeNum and the argument. If ImageUtils.getBitmap throws,
	 * the bundled icon is used instead, and invalidate then redraws with whichever bitmap was set.
	 */
	public void updateImage(String threeNum) {

		try {
			tempBitmap = ImageUtils.getBitmap(new File(Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/" + AccountPersist.threeNum + "/" + threeNum + ".jpg"), 200, 200);
		} catch (Exception e) {
			tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_icon);
		}
		invalidate();
	}
}
