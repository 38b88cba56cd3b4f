// Stands in for the camera SDK's GestureDetector: taps, flings and scrolls on the P2PView, on
// Android's own detector.
package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

public class GestureDetector {
	private final android.view.GestureDetector detector;

	public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
	}

	public GestureDetector(Context context, SimpleOnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
		detector = new android.view.GestureDetector(context, listener, handler, ignoreMultitouch);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
