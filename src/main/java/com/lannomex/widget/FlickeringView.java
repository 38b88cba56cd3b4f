/*
 * Draws a filled circle that switches between two colours every half second while animating, like
 * a blinking indicator. startAnimating starts a background thread that increments index and posts
 * invalidate to the main thread. stopAnimating only clears the flag; the loop exits after its
 * current sleep and posts a reset of index to 0, so the circle returns to its even-index colour.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class FlickeringView extends View {

	Paint mPaint = new Paint();
	int index = 0;
	volatile boolean isAnimating = false;
	volatile Thread mTicker;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public FlickeringView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setStyle(Style.FILL);
		// Even and odd values of index select the two alternating colours.
		if (index % 2 == 0) {
			mPaint.setColor(0x80990000);
		} else {
			mPaint.setColor(0xFFEC1515);
		}

		// The radius is half the width, so the whole circle fits only when the height is at least
		// the width.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mPaint);
	}

	public void startAnimating() {
		if (isAnimating == false) {
			isAnimating = true;
			mTicker = new Thread() {
				public void run() {
					// The mTicker identity check also ends an older thread once a newer one has
					// replaced it.
					while (isAnimating && mTicker == this) {
						index++;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								invalidate();
							}
						});

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							index = 0;
							invalidate();
						}
					});
				};
			};
			mTicker.start();
		}
	}

	public void stopAnimating() {
		isAnimating = false;
	}
}
