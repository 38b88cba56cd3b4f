/*
 * A TextView set up in its constructor as a white-on-red oval badge, which starts hidden through
 * setCount(0).
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Red badge with a count (99+ above 99), hidden at 0.
 */
public class NoteView extends TextView {

	public NoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable badge = new GradientDrawable();
		badge.setShape(GradientDrawable.OVAL);
		badge.setColor(Color.RED);
		setBackground(badge);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setCount(0);
	}

	public void setCount(int count) {
		// 5 shows "5" and 150 shows "99+"; 0 or any negative count hides the view with GONE, so it
		// takes no layout space.
		setText(count > 99 ? "99+" : String.valueOf(count));
		setVisibility(count > 0 ? VISIBLE : GONE);
	}
}
