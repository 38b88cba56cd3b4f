/*
 * Signs in, opens the playback list screen for one camera with a contact in its intent, and reads
 * the shown rows back as text. The tests cover the camera's remote recordings and the local files
 * filtered by the camera's id, which are deleted with a long press. They also cover the empty list
 * with a toast for a wrong password or for a password without permission. Remote rows load after
 * the screen opens, so the tests wait until the rows or the toast appear.
 */
package com.lannomex.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PlaybackListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
    }

    /** Opens the list for a camera as MultiMediaActivity's device chooser does. */
    private static PlaybackListActivity open(String id, String password) {
        Intent intent = new Intent(App.application, PlaybackListActivity.class);
        intent.putExtra("contact", TestSupport.contact(id, "Door", password));
        // setup runs the activity through create, start and resume, so the list request starts as
        // the screen opens.
        return Robolectric.buildActivity(PlaybackListActivity.class, intent).setup().get();
    }

    /** The texts of a RecyclerView's rows. */
    private static List<String> rows(View recycler, int textId) {
        // The view under that id is taken as a container whose first child holds one child per
        // shown row. Only rows that exist as children are counted.
        ViewGroup grid = (ViewGroup) ((ViewGroup) recycler).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void remoteRecordingsComeFromTheCamera() {
        PlaybackListActivity screen = open("3012345", "123456");
        View recycler = screen.findViewById(R.id.recyclerView);
        // Rows arrive only after the camera answers, so the test waits for three of them instead
        // of reading at once.
        TestSupport.waitUntil(() -> rows(recycler, R.id.text_name).size() == 3);
        for (String name : rows(recycler, R.id.text_name)) {
            // Each remote name is a path under disc1 whose file name is a date and an hour, always
            // on the full hour.
            assertTrue(name, name.matches("disc1/\\d{4}-\\d\\d-\\d\\d_\\d\\d-00-00\\.av"));
        }
        assertEquals(View.GONE, screen.findViewById(R.id.progressView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_empty_device).getVisibility());
    }

    @Test
    public void localRecordingsOfTheCameraAreListedAndDeleted() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Visinet/record");
        // mkdirs must create the folder, so the folder must not exist when the test starts.
        assertTrue(folder.mkdirs());
        File mine = new File(folder, "3012345_1700000000000.mp4");
        assertTrue(mine.createNewFile());
        // A file with another camera id in the same folder, which must not be listed.
        assertTrue(new File(folder, "3012347_1700000100000.mp4").createNewFile());

        PlaybackListActivity screen = open("3012345", "123456");
        ((ViewGroup) screen.findViewById(R.id.tabViewTop)).getChildAt(1).performClick();
        View recycler = screen.mLocalPage.recyclerView;
        // The row's time is the millisecond number after the underscore in the file name,
        // formatted in the default time zone.
        assertEquals(List.of(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1700000000000L)),
                rows(recycler, R.id.textTime));

        ((ViewGroup) ((ViewGroup) recycler).getChildAt(0)).getChildAt(0).findViewById(R.id.imageView).performLongClick();
        TestSupport.confirm();
        assertFalse(mine.exists());
        // The deleted file also disappears from the shown list.
        assertEquals(List.of(), rows(recycler, R.id.textTime));
    }

    @Test
    public void wrongPasswordListsNothing() {
        PlaybackListActivity screen = open("3012345", "654321");
        TestSupport.waitForToast("Wrong device password");
        assertEquals(View.GONE, screen.findViewById(R.id.progressView).getVisibility());
        // A wrong password still hides the progress view and leaves the list empty.
        assertEquals(List.of(), rows(screen.findViewById(R.id.recyclerView), R.id.text_name));
    }

    @Test
    public void visitorMayNotListRecordings() {
        // This password gets the no-permission answer instead of a list.
        PlaybackListActivity screen = open("3012345", "888888");
        TestSupport.waitForToast("No permission");
        assertEquals(List.of(), rows(screen.findViewById(R.id.recyclerView), R.id.text_name));
    }
}
