/*
 * Draws a two-state switch entirely in onDraw: a stretched nine-patch background, a separator bar,
 * and a coloured round knob whose position and colour follow the isOn flag. toggle is the only way
 * to change that flag, and it triggers a redraw; isOn reads the flag back, and no listener is
 * notified.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lannomex.sunluxy.R;
import com.lannomex.utils.Utils;

public class SwitchView extends View {
	/**
	 * PADDING is in dp and is converted with dp2px wherever it is used.
	 */
	static final int PADDING = 2;
	static final int SEPARATOR_WIDTH = 30;
	
	boolean isOn;
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		isOn = false;
	}

	/**
	 * Field initialisers run before the constructor body, so mPaint already exists when the
	 * constructor sets anti-aliasing.
	 */
	Paint mPaint = new Paint();

	@Override
	public void onDraw(Canvas canvas) {
		try {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_switch);
			NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
			np.draw(canvas, new Rect(0, 0, getWidth(), getHeight()));
			// On: separator at one third, knob on the right; off: separator at two thirds, knob on the left
			if (isOn) {
				Bitmap bmOut = BitmapFactory.decodeResource(getResources(), R.drawable.switch_separator);
				bmOut = Bitmap.createScaledBitmap(bmOut, bmOut.getWidth(), getHeight() - Utils.dp2px(getContext(), PADDING * 2), false);
				canvas.drawBitmap(bmOut, getWidth()/3, Utils.dp2px(getContext(), PADDING), mPaint);
				
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0xFF8AC43A);
				// Example: 90×30 px at one pixel per dp gives a knob of radius 15 − 2 = 13 centred
				// at x = 90 − 15 − 2 = 73, 2px from the right edge; the off branch centres it at
				// 15 + 2 = 17.
				canvas.drawCircle(getWidth() - getHeight() / 2 - Utils.dp2px(getContext(), PADDING), getHeight() / 2, getHeight() / 2 - Utils.dp2px(getContext(), PADDING), mPaint);
			} else {
				Bitmap bmOut = BitmapFactory.decodeResource(getResources(), R.drawable.switch_separator);
				bmOut = Bitmap.createScaledBitmap(bmOut, bmOut.getWidth(), getHeight() - Utils.dp2px(getContext(), PADDING * 2), false);
				// Integer division: a width of 100 gives 100/3*2 = 66, not 67.
				canvas.drawBitmap(bmOut, getWidth()/3*2, Utils.dp2px(getContext(), PADDING), mPaint);
				
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0xFFDA251C);
				canvas.drawCircle(getHeight() / 2 + Utils.dp2px(getContext(), PADDING), getHeight() / 2, getHeight() / 2 - Utils.dp2px(getContext(), PADDING), mPaint);
			}
		} catch (Exception e) {
			// Any failure while decoding or drawing is printed, and the frame keeps whatever was
			// drawn before it.
			e.printStackTrace();
		}
	}
	
	public boolean isOn() {
		return isOn;
	}
	
	public void toggle(boolean isOn) {
		this.isOn = isOn;
		invalidate();
	}
}
