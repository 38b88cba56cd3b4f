/*
 * Pages are kept on a stack. Push adds a page's view once as a full-size child and animates a clip
 * radius from 0 to the cover radius. Pop animates the radius back to 0, then removes the view
 * unless the page is on the stack again. One clip animation runs at a time: reveal cancels the
 * previous one, and drawChild clips only the view being animated.
 */
package com.lannomex.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Stack;

/**
 * Shows pushed pages over its own content. A pushed page grows as a circle from its (cx, cy) until
 * it covers the layout; a popped one shrinks back to its (cx, cy) and is then removed.
 */
public class ClipLayout extends FrameLayout {

	private static final int REVEAL_DURATION = 300;

	private Stack<ClipPage> pageStack = new Stack<ClipPage>();

	private Path clipPath = new Path();

	private View clipView;

	private float clipX, clipY, clipRadius;

	private ValueAnimator animator;

	public ClipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Stack<ClipPage> getPageStack() {
		return pageStack;
	}

	public void pushClipPage(ClipPage page) {
		pageStack.push(page);
		View view = page.getView();
		if (view.getParent() == null) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		reveal(page, 0, coverRadius(page));
	}

	public void popClipPage() {
		final ClipPage page = pageStack.pop();
		reveal(page, coverRadius(page), 0).addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The same page may have been pushed again while it was shrinking; its view then
				// stays.
				if (!pageStack.contains(page)) {
					removeView(page.getView());
				}
			}
		});
	}

	/**
	 * Distance from (cx, cy) to the farthest corner, so the circle covers the whole layout. In a
	 * 400x800 layout with cx=100 and cy=200 it is hypot(300, 600), about 670.8.
	 */
	private float coverRadius(ClipPage page) {
		return (float) Math.hypot(Math.max(page.cx, getWidth() - page.cx),
				Math.max(page.cy, getHeight() - page.cy));
	}

	private ValueAnimator reveal(ClipPage page, float from, float to) {
		if (animator != null) {
			// Cancel runs the old animator's end listeners here, before clipView is reassigned
			// below, so they cannot clear the new target.
			animator.cancel();
		}
		clipView = page.getView();
		clipX = page.cx;
		clipY = page.cy;
		animator = ValueAnimator.ofFloat(from, to).setDuration(REVEAL_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				clipRadius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// With clipView cleared, drawChild draws the finished page without any clip.
				clipView = null;
				invalidate();
			}
		});
		animator.start();
		return animator;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != clipView) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		clipPath.reset();
		clipPath.addCircle(clipX, clipY, clipRadius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}
}
