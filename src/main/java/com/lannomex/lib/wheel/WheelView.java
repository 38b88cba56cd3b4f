/*
 * Touch moves and Scroller steps both become pixel deltas for doScroll, which merges mCurrentItem
 * and mOffset into one position, wraps or clamps it, and splits it back into the nearest item and
 * a leftover offset. A main-looper Handler re-posts each animation step; if the Scroller stops
 * between items, a short second scroll removes the offset before finishScrolling is reported. Item
 * height is measured once from item 0 and cached until the adapter changes.
 */
package com.lannomex.lib.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the adapter's items with the current item in the middle. Dragging, flinging and
 * scroll(items, time) move it item by item, with onChanged at each new current item and
 * onScrollingStarted/Finished around the move, and it always settles on an item. A tap reports the
 * item under it. Items are drawn from the adapter's views, so the wheel has no children.
 */
public class WheelView extends ViewGroup {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private static final int JUSTIFY_DURATION = 200;

	private static final int FRAME_DELAY = 10;

	private WheelViewAdapter mAdapter;

	private int mCurrentItem = 0;

	private boolean mCyclic = false;

	/**
	 * Zero means not measured yet; getItemHeight fills it lazily, and drawing, scrolling and touch
	 * all treat zero as nothing to do.
	 */
	private int mItemHeight = 0;

	/** Pixels moved past the current item, toward the following items when positive. */
	private int mOffset = 0;

	/**
	 * Makes onScrollingStarted and onScrollingFinished fire once per move, however many drag or
	 * animation steps it has.
	 */
	private boolean mScrolling = false;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private Scroller mScroller;

	/**
	 * Scroller y already applied; each step passes only the change since it, so it is reset to 0
	 * whenever a scroll starts from 0.
	 */
	private int mLastScrollY;

	private VelocityTracker mVelocityTracker;

	private float mDownY, mLastTouchY;

	private boolean mDragged;

	private int mTouchSlop;

	private View[] mItemViews;

	private Paint mLinePaint = new Paint();

	private Handler mAnimationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			animationStep();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mItemHeight = 0;
		mItemViews = null;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Jumps to the item without animation. Out of range it wraps on a cyclic wheel and is ignored
	 * otherwise.
	 */
	public void setCurrentItem(int index) {
		// index is replaced by its wrapped value here, e.g. a cyclic wheel of 10 items turns -1
		// into 9.
		if (mAdapter == null || (index = validIndex(index)) < 0) {
			return;
		}
		stopAnimation();
		mOffset = 0;
		changeCurrentItem(index);
		finishScrolling();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/**
	 * Animates the wheel by itemsToScroll items (negative goes back) in time ms.
	 */
	public void scroll(int itemsToScroll, int time) {
		stopAnimation();
		startScrolling();
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, itemsToScroll * getItemHeight(), time);
		mAnimationHandler.sendEmptyMessage(0);
	}

	private void animationStep() {
		mScroller.computeScrollOffset();
		int y = mScroller.getCurrY();
		doScroll(y - mLastScrollY);
		mLastScrollY = y;
		// Rounding leaves mOffset within half an item, so scrolling by -mOffset lands exactly on
		// the current item; e.g. an offset of 30 px becomes a -30 px scroll over 200 ms.
		if (mScroller.isFinished() && mOffset != 0) {
			// settle on the nearest item
			mLastScrollY = 0;
			mScroller.startScroll(0, 0, 0, -mOffset, JUSTIFY_DURATION);
		}
		if (!mScroller.isFinished()) {
			mAnimationHandler.sendEmptyMessageDelayed(0, FRAME_DELAY);
		} else {
			finishScrolling();
		}
	}

	private void stopAnimation() {
		mAnimationHandler.removeMessages(0);
		mScroller.forceFinished(true);
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves the wheel by delta pixels: the item nearest the middle becomes current, a cyclic
	 * wheel wraps and another stops at its first and last item.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		if (h == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		// Absolute pixel position of the wheel, e.g. h 80, item 2, offset 30 and delta 20 give
		// 210.
		int position = mCurrentItem * h + mOffset + delta;
		if (mCyclic) {
			// Double modulo keeps it non-negative: 5 items of 80 and position -10 give 390.
			position = ((position % (count * h)) + count * h) % (count * h);
		} else {
			position = Math.max(0, Math.min(position, (count - 1) * h));
		}
		// Adding half an item rounds to the nearest item: 210 gives (210+40)/80 = 3 and mOffset
		// -30; 390 gives item 5 and mOffset -10.
		int item = (position + h / 2) / h;
		mOffset = position - item * h;
		// After wrapping the item can equal count (5 of 5 above), so it is reduced to 0.
		changeCurrentItem(item % count);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/** The adapter index shown at wheel position index, or -1 when there is none. */
	private int validIndex(int index) {
		int count = mAdapter.getItemsCount();
		if (mCyclic && count > 0) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private int getItemHeight() {
		// All rows are drawn at the height of item 0, measured at its layout height when that is
		// positive and unconstrained otherwise.
		if (mItemHeight == 0 && mAdapter != null && mAdapter.getItemsCount() > 0) {
			View item = mAdapter.getItem(0, null, this);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = item.getMeasuredHeight();
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * DEFAULT_VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		if (h == 0) {
			return;
		}
		int center = getHeight() / 2;
		// Rows drawn on each side of the current one, one more than fit, so rows shifted by
		// mOffset are not cut off; e.g. height 400 and h 80 give 3, so 7 rows.
		int half = getHeight() / h / 2 + 1;
		if (mItemViews == null || mItemViews.length != 2 * half + 1) {
			mItemViews = new View[2 * half + 1];
		}
		for (int i = -half; i <= half; i++) {
			// Past the ends of a non-cyclic wheel index is -1 and the adapter's empty item is
			// asked for; AbstractWheelAdapter returns null, so that row is skipped.
			int index = validIndex(mCurrentItem + i);
			View item = index >= 0 ? mAdapter.getItem(index, mItemViews[i + half], this)
					: mAdapter.getEmptyItem(null, this);
			if (item == null) {
				continue;
			}
			if (index >= 0) {
				mItemViews[i + half] = item;
			}
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), h);
			canvas.save();
			// Row i sits i items from the one centred in the view, moved up by mOffset; with
			// height 400, h 80 and no offset, row 0 starts at 160 and row -1 at 80.
			canvas.translate(0, center - h / 2 + i * h - mOffset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, mLinePaint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemHeight() == 0) {
			return true;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mDownY = mLastTouchY = y;
			mDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragged && Math.abs(y - mDownY) > mTouchSlop) {
				mDragged = true;
				startScrolling();
			}
			if (mDragged) {
				int delta = (int) (mLastTouchY - y);
				doScroll(delta);
				// Only the whole pixels used are subtracted, so the fraction carries over: from
				// 100.0 to 97.6 the delta is 2 and mLastTouchY becomes 98.0.
				mLastTouchY -= delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An animation stopped by ACTION_DOWN leaves mScrolling set, so lifting then flings
			// and settles instead of reporting a tap.
			if (mDragged || mScrolling) {
				mVelocityTracker.computeCurrentVelocity(1000);
				mLastScrollY = 0;
				// Velocity is negated to match doScroll's direction; the fling range is unbounded
				// because doScroll clamps or wraps.
				mScroller.fling(0, 0, 0, (int) -mVelocityTracker.getYVelocity(), 0, 0,
						Integer.MIN_VALUE, Integer.MAX_VALUE);
				mAnimationHandler.sendEmptyMessage(0);
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				onItemTapped(y);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void onItemTapped(float y) {
		int h = getItemHeight();
		int distance = (int) y - getHeight() / 2;
		// Distance from the centre rounds to the nearest row, with integer division truncating
		// toward zero: h 80 and distance 100 give row +1, distance -30 gives row 0.
		int index = validIndex(mCurrentItem + (distance + (distance > 0 ? h / 2 : -h / 2)) / h);
		if (index >= 0) {
			for (OnWheelClickedListener listener : clickingListeners) {
				listener.onItemClicked(this, index);
			}
		}
	}
}
