/*
 * Drives a measured, laid-out wheel of 30 time-zone items through direct calls, timed scrolls and
 * synthetic touches, and checks its current item and the order of listener events. Every listener
 * appends a short string to one shared list, so each test can compare the whole sequence as text
 * after clearing it. Robolectric's main looper clock only moves inside idle, so scroll animations
 * run only there. drag spaces its moves in time so that the wheel sees a slow gesture that stops
 * before the finger lifts.
 */
package com.lannomex.lib.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lannomex.AppTestRunner;
import com.lannomex.adapter.DataTimeZoneAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class WheelViewTest {

    WheelView wheel;
    /**
     * Filled by all three listeners in the order they fire. Tests clear it after choosing a start
     * item, so that the setup change is not compared.
     */
    List<String> events = new ArrayList<String>();
    /**
     * Height of one row in pixels. The wheel is expected to show five rows, so the middle row lies
     * between 2 and 3 times this value from the top.
     */
    int item;

    @Before
    public void setUp() {
        // the time-zone wheel as TimeSetActivity sets it up: 30 items
        wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new DataTimeZoneAdapter(RuntimeEnvironment.getApplication(), -11, 12));
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished at " + w.getCurrentItem());
            }
        });
        wheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView w, int itemIndex) {
                events.add("clicked " + itemIndex);
            }
        });
        // unbounded height: five items
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        // Lays the wheel out at whatever height it chose within the 1000 px limit, so item follows
        // from that measurement rather than from a fixed number.
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        item = wheel.getMeasuredHeight() / 5;
    }

    /**
     * Advances the paused main looper by ms and runs every message due in that span. Scroll and
     * settle animations only progress this way.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Dispatches a single-pointer event at x 150, the horizontal middle of the 300 px wide wheel,
     * stamped with the current uptime. The event is recycled once it has been dispatched.
     */
    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 150, y, 0);
        wheel.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Moves the finger in ten equal steps 20 ms apart; from 4.5 to 1.5 rows, for example, that is
     * 0.3 rows per step. The final 3000 ms idle lets any settling finish before the test asserts.
     */
    private void drag(float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromY);
        for (int i = 1; i <= 10; i++) {
            idle(20);
            touch(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        // the finger rests before it lifts: no fling
        for (int i = 0; i < 3; i++) {
            idle(50);
            touch(MotionEvent.ACTION_MOVE, toY);
        }
        touch(MotionEvent.ACTION_UP, toY);
        idle(3000);
    }

    @Test
    public void setCurrentItemChangesValueAndTellsListener() {
        wheel.setCurrentItem(12);
        assertEquals(12, wheel.getCurrentItem());
        // Setting the same item a second time fires no change, so only the move from the default 0
        // is recorded.
        wheel.setCurrentItem(12);
        assertEquals("[0>12]", events.toString());
    }

    @Test
    public void scrollAnimatesItemByItemThenSettles() {
        wheel.setCurrentItem(10);
        events.clear();
        // The started event is reported at once, before any time passes, while item changes only
        // come as the looper runs.
        wheel.scroll(3, 200);
        assertEquals("[started]", events.toString());
        idle(1000);
        assertEquals(13, wheel.getCurrentItem());
        // There is one change event per item passed, not a single jump from 10 to 13.
        assertEquals("[started, 10>11, 11>12, 12>13, finished at 13]", events.toString());

        events.clear();
        // A negative count scrolls toward lower indices, again one item at a time.
        wheel.scroll(-2, 200);
        idle(1000);
        assertEquals(11, wheel.getCurrentItem());
        assertEquals("[started, 13>12, 12>11, finished at 11]", events.toString());
    }

    @Test
    public void cyclicWheelWrapsAround() {
        wheel.setCyclic(true);
        wheel.setCurrentItem(29);
        // Starting from the last index, 29, two steps pass 0 and land on 1.
        wheel.scroll(2, 200);
        idle(1000);
        assertEquals(1, wheel.getCurrentItem());
        // On a cyclic wheel an index below 0 wraps to the end instead of being refused.
        wheel.setCurrentItem(-1);
        assertEquals(29, wheel.getCurrentItem());
    }

    @Test
    public void wheelThatIsNotCyclicStopsAtItsEnds() {
        wheel.setCurrentItem(28);
        // Only one step fits before the end, so the scroll stops at 29 rather than 33 and still
        // reports finished.
        wheel.scroll(5, 200);
        idle(1000);
        assertEquals(29, wheel.getCurrentItem());
        assertEquals("finished at 29", events.get(events.size() - 1));
        // On a wheel that is not cyclic, out-of-range indices are ignored in both directions.
        wheel.setCurrentItem(30);
        assertEquals(29, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(29, wheel.getCurrentItem());
    }

    @Test
    public void dragMovesTheWheelOnlyWhileEnabled() {
        wheel.setCurrentItem(5);
        events.clear();
        // finger up by three items: the following items come to the middle
        drag(4.5f * item, 1.5f * item);
        // Moving from the middle of row 4 to the middle of row 1 is three rows, so item 5 becomes
        // 8.
        assertEquals(8, wheel.getCurrentItem());
        assertEquals("finished at 8", events.get(events.size() - 1));

        // Once the wheel is disabled, the same gesture neither moves it nor reports a start,
        // change or finish.
        wheel.setEnabled(false);
        events.clear();
        drag(4.5f * item, 1.5f * item);
        assertEquals(8, wheel.getCurrentItem());
        assertEquals("[]", events.toString());
    }

    @Test
    public void tapReportsTheItemUnderTheFinger() {
        wheel.setCurrentItem(5);
        events.clear();
        // one item above the middle one
        touch(MotionEvent.ACTION_DOWN, 1.5f * item);
        // A down and an up at the same point count as a tap. 1.5 rows is the centre of the second
        // of five rows, while the middle row's centre is at 2.5. The tap reports an index without
        // changing the current item.
        touch(MotionEvent.ACTION_UP, 1.5f * item);
        assertEquals("[clicked 4]", events.toString());
        assertEquals(5, wheel.getCurrentItem());
    }
}
