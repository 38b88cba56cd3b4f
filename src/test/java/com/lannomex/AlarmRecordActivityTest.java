/*
 * Checks the alarm record list and the unread badge on the multimedia screen against simulated
 * motion alarms from two cameras. Each test signs in with no blocked ids, opens the records from
 * the multimedia screen as a user would, and then raises the alarms. alarms() waits until the list
 * holds the expected count, because records arrive after the motion rather than at once. row() and
 * badge() read what is drawn, and badge() idles the main looper first so a pending badge update is
 * shown.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannomex.db.SPManager;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;
import com.lannomex.widget.NoteView;
import com.p2p.core.P2PHandler;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import sim.Cameras;

@RunWith(AppTestRunner.class)
public class AlarmRecordActivityTest {
    private MultiMediaActivity multiMedia;
    private AlarmRecordActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        // Starts with an empty block list, so every alarm is recorded until a test blocks an id.
        SPManager.getInstance().putAlarmMaskIDs(App.application, Collections.<String>emptyList());
    }

    /** Two cameras armed as the alarm settings do, then something moves in front of each; waits for the list. */
    private void alarms(int listed) {
        for (String id : new String[] {"3012345", "3012347"}) {
            // Each camera is armed before its motion is simulated, and the loop handles 3012345
            // first and 3012347 second.
            P2PHandler.getInstance().setRemoteDefence(id, "123456", 1);
            Cameras.motion(id);
        }
        // The expected count is passed in because a blocked device adds no row: two alarms with
        // one device blocked leave one record.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == listed);
    }

    /** Opens the records the way the user does: from the multimedia screen. */
    private void open() {
        multiMedia = Robolectric.buildActivity(MultiMediaActivity.class).setup().get();
        multiMedia.findViewById(R.id.layout3).performClick();
        // Builds the records screen from the exact intent the multimedia click started, so it
        // receives whatever extras that click put in.
        screen = Robolectric.buildActivity(AlarmRecordActivity.class,
                shadowOf(multiMedia).getNextStartedActivity()).setup().get();
        list = screen.findViewById(R.id.list_alarm);
    }

    private String badge() {
        shadowOf(Looper.getMainLooper()).idle();
        NoteView note = multiMedia.findViewById(R.id.noteView);
        // A hidden badge stands for no unread alarms and reads as 0.
        return note.getVisibility() == View.VISIBLE ? note.getText().toString() : "0";
    }

    private String row(int position) {
        // Builds the row straight from the adapter, so the check doesn't depend on the ListView
        // having laid out its children.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.text_name)).getText() + " / "
                + ((TextView) v.findViewById(R.id.text_type)).getText();
    }

    @Test
    public void recordsAreListedNewestFirst() {
        open();
        alarms(2);
        // 3012347 alarmed last, so it sits on top, with 3012345 below it.
        assertEquals("3012347 / Alarm type 2", row(0));
        assertEquals("3012345 / Alarm type 2", row(1));
        assertEquals("2", badge());
    }

    @Test
    public void deletingOneRecordUpdatesTheBadge() {
        open();
        alarms(2);
        // A long press on position 0 followed by confirming deletes the newest record, that of
        // 3012347. This leaves the 3012345 record and a badge of 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        TestSupport.confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3012345 / Alarm type 2", row(0));
        assertEquals("1", badge());
    }

    @Test
    public void clearingRemovesAllRecords() {
        open();
        alarms(2);
        screen.findViewById(R.id.text_clear).performClick();
        TestSupport.confirm();
        assertEquals(0, list.getAdapter().getCount());
        // An emptied list brings up the empty-text view in its place.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_empty).getVisibility());
        assertEquals("0", badge());
    }

    @Test
    public void alarmsOfABlockedDeviceAreIgnored() {
        open();
        ViewGroup maskView = screen.findViewById(R.id.alarmMaskView);
        // The mask view's first child opens a dialog for the id to block, and the confirmed id is
        // stored in preferences.
        maskView.getChildAt(0).performClick();
        TestSupport.dialog().getInputEditText().setText("3012345");
        TestSupport.confirm();
        assertEquals(Collections.singletonList("3012345"), SPManager.getInstance().getAlarmMaskIDs(App.application));

        // Both cameras still alarm, but only the record of 3012347 is kept.
        alarms(1);
        assertEquals("3012347 / Alarm type 2", row(0));
        assertEquals("1", badge());
    }
}
