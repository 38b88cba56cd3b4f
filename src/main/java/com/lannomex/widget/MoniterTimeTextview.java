package com.lannomex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the time stamp of the video frame on screen.
 */
public class MoniterTimeTextview extends TextView {

	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public MoniterTimeTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param videoPTS the frame's time stamp in milliseconds since 1970
	 */
	public void setTime(long videoPTS) {
		setText(mFormat.format(new Date(videoPTS)));
	}
}
