// Stands in for the camera SDK's P2PView, the view the live video is shown on: draws
// MediaPlayer's frames, passes touches to the gesture detector and pinch zoom steps to the handler.
package com.p2p.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * At a pinch's end, the product of its scale factors becomes the message what round((product-1)*5)
 * for the handler, so a pinch to 1.5 sends 3. The gesture detector gets only touches made outside
 * a pinch. After initsScaleView, the height is 9/16 of the width, or for panorama the width capped
 * at the given height.
 */
public class P2PView extends View {
	private GestureDetector gestureDetector;
	private Handler handler;
	private ScaleGestureDetector scaleDetector;
	private float pinch = 1;
	private int layoutType, scaleWidth, scaleHeight;
	private boolean panorama;

	public P2PView(Context context) {
		super(context);
		init(context);
	}

	public P2PView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				pinch *= detector.getScaleFactor();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				int step = Math.round((pinch - 1) * 5);
				pinch = 1;
				if (step != 0 && handler != null) {
					handler.sendEmptyMessage(step);
				}
			}
		});
	}

	/** 1 fills the view with the picture, others keep the picture's proportions. */
	public void setLayoutType(int type) {
		layoutType = type;
	}

	public void initsScaleView(int width, int height, boolean isPanorama) {
		scaleWidth = width;
		scaleHeight = height;
		panorama = isPanorama;
		requestLayout();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCallBack() {
		// frames reach this view through MediaPlayer.setDisplay
	}

	public void setGestureDetector(GestureDetector detector) {
		gestureDetector = detector;
	}

	public void sendStartBrod() {
		getContext().sendBroadcast(new Intent("com.p2p.core.P2P_WINDOW_READY_TO_START"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (scaleWidth <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = resolveSize(scaleWidth, widthMeasureSpec);
		setMeasuredDimension(w, resolveSize(panorama ? Math.min(w, scaleHeight) : w * 9 / 16, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (gestureDetector != null && !scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		MediaPlayer.getInstance().draw(this, canvas, layoutType == 1);
	}
}
