/*
 * Checks the local image grid against real screenshot files taken in Camera 1's live view. setUp
 * waits until the camera is online and opens its live view. It then presses screenshot until one
 * press succeeds and presses once more, which must also succeed. It sorts the files by name before
 * opening Local images from the menu, so the tests compare grid order and the view intent with
 * those sorted files.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannomex.lib.imagesee.ItemModel;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LocalImageActivityTest {
    /**
     * The folder under external storage where the saved screenshots are expected to appear.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "screenshot");
    private File[] shots;
    private Activity screen;
    private GridView grid;

    /** Two screenshots taken in Camera 1's live view, then Local images opened from the menu's Media. */
    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        MainActivity main = TestSupport.deviceList();
        // A screenshot only succeeds while the video plays, and the live view is opened only after
        // the camera reports online.
        TestSupport.waitUntil(() -> FList.getInstance().isContact("3012345").onLineState == 1);
        ((ViewGroup) main.recyclerView.getChildAt(0)).getChildAt(0).findViewById(R.id.header_view).performClick();
        Activity live = TestSupport.open(main);
        // Repeated presses cover the time the video needs to start, and each failed press saves
        // nothing.
        TestSupport.waitUntil(() -> screenshot(live));
        assertTrue(screenshot(live));
        TestSupport.close();
        shots = folder.listFiles();
        // listFiles gives no defined order, so the files are sorted by name. The tests then expect
        // shots[1] first in the grid.
        Arrays.sort(shots);
        Activity media = TestSupport.menu(main, R.id.text_menu2);
        media.findViewById(R.id.layout2).performClick();
        screen = TestSupport.open(media);
        grid = screen.findViewById(R.id.list_grid);
        TestSupport.waitUntil(() -> grid.getChildCount() == 2);
    }

    /** Presses the live view's screenshot button: true when it says the screenshot was saved (the video plays). */
    private static boolean screenshot(Activity live) {
        // Cleared first, so the wait below sees only the toast from this press.
        ShadowToast.reset();
        live.findViewById(R.id.screenshot).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().equals(live.getString(R.string.g_capture_success));
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    @Test
    public void screenshotsAreListedNewestFirst() {
        for (int i = 0; i < 2; i++) {
            // Newest first: grid position 0 holds shots[1] and position 1 holds shots[0]. Each
            // cell must also have loaded a drawable.
            assertEquals(shots[1 - i].getAbsolutePath(), ((ItemModel) grid.getAdapter().getItem(i)).mPath);
            assertNotNull(((ImageView) grid.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void aTapOpensTheImage() {
        grid.getChildAt(1).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(shots[0].getAbsolutePath(), view.getData().getPath());
    }
}
