/*
 * Checks the multimedia screen opened from the device list menu: its unread alarm badge and the
 * screens behind its three rows. An alarm is raised by arming Camera 1 and simulating motion, and
 * the badge reads 0 while it is hidden. Clicking a row starts an activity that TestSupport.open
 * builds. list() reaches the device chooser's ListView by walking the dialog window's view tree.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.widget.NoteView;
import com.p2p.core.P2PHandler;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Cameras;

@RunWith(AppTestRunner.class)
public class MultiMediaActivityTest {
    private Activity media;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        media = TestSupport.menu(TestSupport.deviceList(), R.id.text_menu2);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    /** Camera 1 armed as its alarm settings do, then something moves in front of it. */
    private static void alarm() {
        P2PHandler.getInstance().setRemoteDefence("3012345", "123456", 1);
        Cameras.motion("3012345");
    }

    private String badge() {
        NoteView note = media.findViewById(R.id.noteView);
        return note.getVisibility() == View.VISIBLE ? note.getText().toString() : "0";
    }

    /** Opens the screen of the row. */
    private Activity row(int id) {
        media.findViewById(id).performClick();
        return TestSupport.open(media);
    }

    private static ListView list(View view) {
        // Searches depth-first, looking through the children before the view itself. A view that
        // isn't a group skips the loop and is returned only if it is a ListView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    public void theBadgeFollowsNewAndDeletedAlarmRecords() {
        assertEquals("0", badge());
        alarm();
        // The badge is updated after the motion, so the test waits for it to read 1.
        TestSupport.waitUntil(() -> badge().equals("1"));
        Activity records = row(R.id.layout3);
        ListView list = records.findViewById(R.id.list_alarm);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        TestSupport.confirm();
        // Back on this screen, deleting the only record brings the badge down to 0.
        TestSupport.close();
        TestSupport.waitUntil(() -> badge().equals("0"));
    }

    @Test
    public void remotePlaybackGoesThroughTheDeviceChooser() {
        media.findViewById(R.id.layout1).performClick();
        ListView devices = list(TestSupport.dialog().getWindow().getDecorView());
        for (int i = 0; i < 3; i++) {
            // The chooser lists Camera 1 to Camera 3 in order.
            assertEquals("Camera " + (i + 1), ((MaterialSimpleListAdapter) devices.getAdapter()).getItem(i).getContent());
        }
        // Position 2 picks Camera 3, whose name the playback title carries after a dash.
        devices.performItemClick(null, 2, 2);
        Activity playback = TestSupport.open(media);
        assertEquals(playback.getString(R.string.playback) + "-Camera 3",
                ((TextView) playback.findViewById(R.id.text_title)).getText().toString());
        ViewGroup rows = (ViewGroup) ((ViewGroup) playback.findViewById(R.id.recyclerView)).getChildAt(0);
        // The playback list fills after the screen opens, so the test waits for three rows.
        TestSupport.waitUntil(() -> rows.getChildCount() == 3);
    }

    @Test
    public void localImagesOpenFromTheirRow() {
        assertEquals(LocalImageActivity.class, row(R.id.layout2).getClass());
    }

    @Test
    public void alarmRecordsOpenFromTheirRowWithTheDevicesName() {
        alarm();
        // Waits for the unread count first, so the record exists before the list loads it.
        TestSupport.waitUntil(() -> FList.getInstance().getUnreadAlarmCount() == 1);
        Activity records = row(R.id.layout3);
        // One record yields three texts, and the first two are the device name and alarm type 2.
        TestSupport.waitUntil(() -> TestSupport.texts(records.findViewById(R.id.list_alarm)).size() == 3);
        assertEquals(List.of("Camera 1", records.getString(R.string.alarm_type, 2)),
                TestSupport.texts(records.findViewById(R.id.list_alarm)).subList(0, 2));
    }
}
