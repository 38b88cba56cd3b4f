package com.lannomex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Spinner shown in a settings row while its value loads.
 */
public class LoadingView extends ProgressWheel {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
