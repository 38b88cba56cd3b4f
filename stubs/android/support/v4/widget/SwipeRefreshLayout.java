// Stand-in for the support library's android.support.v4.widget.SwipeRefreshLayout: pulling its child
// down from the top calls onRefresh and shows a spinner until setRefreshing(false).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    private static final int PULL_DISTANCE_DP = 64;

    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private ProgressBar mSpinner;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (mSpinner == null) {
            // The spinner is only created as an extra child on the first setRefreshing call, and
            // nothing is drawn while the finger pulls, unlike the support library, whose circle
            // follows the pull before refreshing starts.
            mSpinner = new ProgressBar(getContext());
            addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        }
        mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && !mRefreshing && ev.getY() - mDownY > mTouchSlop
                        && !getChildAt(0).canScrollVertically(-1)) {
                    mPulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPulling && ev.getY() - mDownY
                        > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                mPulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                break;
        }
        return mPulling;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
