/*
 * A compound numeric picker: a cyclic WheelView listing 0 to wheel_max_value, centred between a
 * minus button on the left and a plus button on the right. Button clicks only notify the single
 * OnButtonClickListener. Moving the wheel is left to callers through setWheelValue or
 * setCurrentItem. After each scroll finishes, the listener receives the new current item.
 * onMeasure sizes the children in dp, and onLayout places them inside this group's own measured
 * size.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannomex.lib.wheel.AbstractWheelAdapter;
import com.lannomex.lib.wheel.OnWheelScrollListener;
import com.lannomex.lib.wheel.WheelView;
import com.lannomex.utils.Utils;

public class NBView extends ViewGroup {

	Context mContext;

	WheelView wheelView;

	PlusButton addButton;

	DecreaseButton decreaseButton;

	public static final int BUTTON_NORNAL_COLOR = 0xff5eb4fd;

	public static final int BUTTON_PRESSED_COLOR = 0xff5ba407;

	public static final int BUTTON_SIZE = 40;

	public static final int WHEEL_ITEM_HEIGHT = 36;

	public static final int WHEEL_WIDTH = 100;

	NBAdapter mNBAdapter;

	public int wheel_max_value = 6;

	public NBView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		wheelView = new WheelView(context);

		wheelView.setEnabled(false);

		// The range is inclusive, so the default 0..6 gives 7 items.
		mNBAdapter = new NBAdapter(context, 0, wheel_max_value);
		wheelView.setViewAdapter(mNBAdapter);
		wheelView.setCurrentItem(0);// 设定默认值
		wheelView.addScrollingListener(scrolledListener);// 注册滚动监听
		wheelView.setCyclic(true);
		addView(wheelView);

		addButton = new PlusButton(context);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnButtonClickListener != null)
					mOnButtonClickListener.onPlusClick();
			}
		});
		addView(addButton);

		decreaseButton = new DecreaseButton(context);
		decreaseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnButtonClickListener != null)
					mOnButtonClickListener.onDecreaseClick();
			}
		});
		addView(decreaseButton);
	}

	/**
	 * The wheel is centred horizontally and pinned to the top. For a 400 px wide group and a 200
	 * px wheel it spans x 100..300.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {

		wheelView.layout(
				(getMeasuredWidth() - wheelView.getMeasuredWidth()) / 2,
				0,
				(getMeasuredWidth() - wheelView.getMeasuredWidth()) / 2
						+ wheelView.getMeasuredWidth(),
				wheelView.getMeasuredHeight());
		// Width of each side strip: 100 px in the example above.
		int globalX = (getMeasuredWidth() - wheelView.getMeasuredWidth()) / 2;// wheelView两侧区域的宽度

		// Holds the full height. It is halved in the expressions below to centre the buttons
		// vertically.
		int globalCenterY = getMeasuredHeight();// 按钮在整个视图高度内垂直居中

		// Centres the minus button inside the left strip. addButton's size is used here, which
		// matches because both buttons are measured identically. With a 100 px strip and an 80 px
		// button it spans x 10..90.
		decreaseButton.layout((globalX - addButton.getMeasuredWidth()) / 2,
				(globalCenterY - addButton.getMeasuredHeight()) / 2,
				(globalX - addButton.getMeasuredWidth()) / 2
						+ addButton.getMeasuredWidth(),
				(globalCenterY - addButton.getMeasuredHeight()) / 2
						+ addButton.getMeasuredHeight());

		// Shifts the same centring into the right strip: 100 + 200 = 300, so the plus button spans
		// x 310..390.
		int offsetX = globalX + wheelView.getMeasuredWidth();
		addButton.layout((globalX - addButton.getMeasuredWidth()) / 2 + offsetX,
				(globalCenterY - addButton.getMeasuredHeight()) / 2,
				(globalX - addButton.getMeasuredWidth()) / 2
						+ addButton.getMeasuredWidth() + offsetX,
				(globalCenterY - addButton.getMeasuredHeight()) / 2
						+ addButton.getMeasuredHeight());
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The group's own size comes from the default View measuring, and the children get exact
		// dp sizes. The wheel is three item rows tall (108 dp) and each button is a 40 dp square.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		wheelView.measure(MeasureSpec.makeMeasureSpec(
				Utils.dp2px(mContext, WHEEL_WIDTH), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(
						Utils.dp2px(mContext, WHEEL_ITEM_HEIGHT * 3),
						MeasureSpec.EXACTLY));

		decreaseButton.measure(MeasureSpec.makeMeasureSpec(
				Utils.dp2px(mContext, BUTTON_SIZE), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(
						Utils.dp2px(mContext, BUTTON_SIZE), MeasureSpec.EXACTLY));

		addButton.measure(MeasureSpec.makeMeasureSpec(
				Utils.dp2px(mContext, BUTTON_SIZE), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(
						Utils.dp2px(mContext, BUTTON_SIZE), MeasureSpec.EXACTLY));
	}

	/**
	 * True between onScrollingStarted and onScrollingFinished.
	 */
	private boolean wheelScrolled = false;

	/**
	 * Values outside 0..wheel_max_value are ignored silently. Otherwise the wheel animates by the
	 * item difference: from item 2 to value 5 it scrolls by 3. Once the scroll finishes, the
	 * listener receives the new item.
	 */
	public void setWheelValue(int value) {
		if (value <= wheel_max_value && value >= 0) {
			int currentItem = wheelView.getCurrentItem();
			int wheelValue = value - currentItem;
			wheelView.scroll(wheelValue, 200);
		}
	}

	/**
	 * Jumps directly, without the bounds check or animation that setWheelValue uses.
	 */
	public void setCurrentItem(int value) {
		wheelView.setCurrentItem(value);
	}

	public void setPlusEnabled(boolean enable) {
		addButton.setEnabled(enable);
	}

	public void setDecreaseEnable(boolean enable) {
		decreaseButton.setEnabled(enable);
	}

	/**
	 * The adapter starts at 0, so the item index equals the displayed number.
	 */
	public int getWheelValue() {
		return wheelView.getCurrentItem();
	}

	/**
	 * A fresh adapter covering 0..value replaces the old one and the wheel resets to 0, so the
	 * previous selection is lost.
	 */
	public void setMaxValue(int value) {
		wheel_max_value = value;
		mNBAdapter.setEnd(wheel_max_value);
		mNBAdapter = new NBAdapter(getContext(), 0, wheel_max_value);
		wheelView.setViewAdapter(mNBAdapter);
		wheelView.setCurrentItem(0);
	}

	/**
	 * The field initializer runs before the constructor body, so this listener already exists when
	 * the constructor registers it.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// This runs after every finished scroll, including scrolls started by setWheelValue.
			if (mOnButtonClickListener != null)
				mOnButtonClickListener.onWheelValueChanged(wheelView
						.getCurrentItem());
		}
	};

	/**
	 * Shows consecutive integers from start to end inclusive, where index i displays start + i.
	 */
	public static class NBAdapter extends AbstractWheelAdapter {

		Context context;

		int start;

		int end;

		public NBAdapter(Context context, int start, int end) {
			this.context = context;
			this.start = start;
			this.end = end;
		}

		public void setEnd(int value) {
			this.end = value;
		}

		// Implementation of WheelAdapter interface
		@Override
		public int getItemsCount() {
			// For start 0 and end 6 this returns 7.
			return end - start + 1;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// A recycled convertView is reused. The cast relies on it being a TextView created
			// here. Layout, gravity and text are reset on every call.
			TextView view = (TextView) convertView;
			if (view == null) {
				view = new TextView(context);
			}
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					Utils.dp2px(context, WHEEL_ITEM_HEIGHT)));
			view.setGravity(Gravity.CENTER);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			view.setText(String.valueOf(start + index));
			return view;
		}
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}

	/**
	 * Draws a plus sign from two lines inset by BUTTON_ICON_MARGIN dp: blue when enabled, gray
	 * when disabled. It is an inner class so that it can reach mContext for the dp conversion.
	 */
	private class PlusButton extends View {

		/** 按钮是否点击了 */
		boolean isPressed = false;

		/** 按钮是否被允许点击 */
		boolean isEnable = true;

		public static final int BUTTON_ICON_MARGIN = 7;

		Paint mPaint = new Paint();

		public PlusButton(Context context) {
			super(context);
			mPaint.setAntiAlias(true);
			// Stroke width is in pixels, not dp.
			mPaint.setStrokeWidth(13);
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			// The colour is chosen from isEnable in onDraw, so invalidate forces a redraw with the
			// new state.
			isEnable = enabled;
			invalidate();
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (isEnable)
				mPaint.setColor(BUTTON_NORNAL_COLOR);
			else
				mPaint.setColor(Color.GRAY);

			// The horizontal bar runs across the vertical centre.
			canvas.drawLine(Utils.dp2px(mContext, BUTTON_ICON_MARGIN),
					getHeight() / 2,
					getWidth() - Utils.dp2px(mContext, BUTTON_ICON_MARGIN),
					getHeight() / 2, mPaint);

			// The vertical bar runs down the horizontal centre.
			canvas.drawLine(getWidth() / 2,
					Utils.dp2px(mContext, BUTTON_ICON_MARGIN), getWidth() / 2,
					getHeight() - Utils.dp2px(mContext, BUTTON_ICON_MARGIN),
					mPaint);
		}
	}

	/**
	 * Same drawing and enabled handling as PlusButton, but with only the horizontal bar.
	 */
	private class DecreaseButton extends View {

		/** 按钮是否点击了 */
		boolean isPressed = false;

		/** 按钮是否被允许点击 */
		boolean isEnable = true;

		public static final int BUTTON_ICON_MARGIN = 7;

		Paint mPaint = new Paint();

		public DecreaseButton(Context context) {
			super(context);
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(13);
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			isEnable = enabled;
			invalidate();
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (isEnable)
				mPaint.setColor(BUTTON_NORNAL_COLOR);
			else
				mPaint.setColor(Color.GRAY);

			canvas.drawLine(Utils.dp2px(mContext, BUTTON_ICON_MARGIN),
					getHeight() / 2,
					getWidth() - Utils.dp2px(mContext, BUTTON_ICON_MARGIN),
					getHeight() / 2, mPaint);
		}
	}

	public interface OnButtonClickListener {
		public void onPlusClick();

		public void onDecreaseClick();

		public void onWheelValueChanged(int value);
	}

	/**
	 * Null until setOnButtonClickListener is called, and each callback site checks for null before
	 * calling it.
	 */
	OnButtonClickListener mOnButtonClickListener;
}
