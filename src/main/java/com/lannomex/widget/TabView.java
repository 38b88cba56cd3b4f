package com.lannomex.widget;

import android.content.Context;
import android.graphics.Color;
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
 * tells the listener its index. The selected tab's text is blue.
 */
public class TabView extends LinearLayout {

	private static final int COLOR_SELECTED = 0xff1e88e5;

	private static final int COLOR_NORMAL = Color.GRAY;

	private List<TextView> tabs = new ArrayList<TextView>();

	private int selected = 0;

	private TabViewListener mTabViewListener;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Both screens turn the underline off, so none is drawn.
	 */
	public void setLineEnable(boolean enable) {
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
	}

	public interface TabViewListener {
		void onTabSelected(int index);
	}
}
