package com.lannomex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of equal-width text tabs. The first tab starts selected; tapping another selects it and
 * tells the listener its index. The selected tab's text is blue, with a line under it when the line
 * is enabled.
 */
public class TabView extends LinearLayout {

	private static final int COLOR_SELECTED = 0xff1e88e5;

	private static final int COLOR_NORMAL = Color.GRAY;

	private List<TextView> tabs = new ArrayList<TextView>();

	private int selected = 0;

	private boolean lineEnable = true;

	private Paint linePaint = new Paint();

	private TabViewListener mTabViewListener;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		linePaint.setColor(COLOR_SELECTED);
	}

	public void setLineEnable(boolean enable) {
		lineEnable = enable;
		invalidate();
	}

	public void setTabViewListener(TabViewListener l) {
		mTabViewListener = l;
	}

	public void addTab(int stringRes) {
		final int index = tabs.size();
		TextView tab = new TextView(getContext());
		tab.setText(stringRes);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = index;
				updateTabs();
				if (mTabViewListener != null)
					mTabViewListener.onTabSelected(index);
			}
		});
		tabs.add(tab);
		addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (lineEnable && selected < tabs.size()) {
			View tab = tabs.get(selected);
			canvas.drawRect(tab.getLeft(), getHeight() - 3 * getResources().getDisplayMetrics().density,
					tab.getRight(), getHeight(), linePaint);
		}
	}

	public interface TabViewListener {
		void onTabSelected(int index);
	}
}
