package com.lannomex.widget;

import android.content.Context;
import android.view.View;

/**
 * A page that ClipLayout reveals over its content, growing from (cx, cy) and shrinking back there.
 * Its view is made once, on the first push.
 */
public abstract class ClipPage {

	Context mContext;

	int cx, cy;

	private View mView;

	public ClipPage(Context context) {
		mContext = context;
	}

	public abstract View onCreateView(Context context);

	public void setCx(int cx) {
		this.cx = cx;
	}

	public void setCy(int cy) {
		this.cy = cy;
	}

	View getView() {
		if (mView == null) {
			mView = onCreateView(mContext);
		}
		return mView;
	}
}
