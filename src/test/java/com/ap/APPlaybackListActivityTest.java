/*
 * Tests the recordings list and playback for the family-2 camera on card position 3, opened
 * through its popup's Media item. Remote rows come from the simulated camera into the list's
 * recyclerView. Local rows come from files under Visinet/record and appear on the second tab, in
 * mLocalPage's grid. play opens a remote row in APPlaybackActivity and waits for the seek bar to
 * move, and the pause and seek tests build on it. tearDown destroys the iLnk connection, so the
 * next test connects again.
 */
package com.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannomex.AppTestRunner;
import com.lannomex.MainActivity;
import com.lannomex.TestSupport;
import com.lannomex.sunluxy.R;

import ilnk.lib.IlnkApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import sim.Cameras;
import sim.IlnkCamera;
import sim.IlnkDevices;

/** Camera 4's recordings (family 2), opened from its card's popup, Media; APPlaybackActivity plays one. */
@RunWith(AppTestRunner.class)
public class APPlaybackListActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        main = TestSupport.deviceList();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
        IlnkApi.ConnDestory(APVideoActivityTest.DID);
    }

    private APPlaybackListActivity media() {
        // Position 3 is the fourth card, and text_media is the Media item of that card's popup.
        TestSupport.popup(main, 3, R.id.text_media);
        return (APPlaybackListActivity) TestSupport.open(main);
    }

    private static List<View> rows(View recycler) {
        // The recycler's first child is the layout whose children are the rows. Only rows already
        // laid out are returned, so callers poll the count.
        ViewGroup grid = (ViewGroup) ((ViewGroup) recycler).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(grid.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void remoteRecordingsComeFromTheCamera() {
        APPlaybackListActivity list = media();
        // The camera starts with three recordings, so exactly three rows are expected.
        TestSupport.waitUntil(() -> rows(list.recyclerView).size() == 3);
        for (int i = 0; i < 3; i++) {
            String row = text(rows(list.recyclerView).get(i), R.id.text_name);
            // The rows run in order, with _600_01 on row 0 and _600_03 on row 2; the date and hour
            // are checked only for their shape.
            assertTrue(row, row.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:00:00_600_0" + (i + 1) + "\\.h264"));
        }
        assertEquals(View.GONE, list.progressView.getVisibility());
    }

    @Test
    public void moreThanAPageOfRecordingsIsListed() {
        // 130 more recordings on top of the three give 133 rows, more than one page.
        IlnkCamera.of(Cameras.find(2, APVideoActivityTest.DID)).addRecordings(130);
        APPlaybackListActivity list = media();
        TestSupport.waitUntil(() -> rows(list.recyclerView).size() == 133);
    }

    @Test
    public void aLocalRecordingIsListedAndDeleted() {
        APVideoActivity video = APVideoActivityTest.openVideo(main);
        // The first click starts recording and the second stops it once the file has data; hanging
        // up then finishes the live view.
        video.layout_record.performClick();
        TestSupport.waitUntil(() -> APVideoActivityTest.recordings().length == 1 && APVideoActivityTest.recordings()[0].length() > 0);
        video.layout_record.performClick();
        video.hungup.performClick();
        TestSupport.waitUntil(video::isFinishing);
        // Closes the finished live view before the list is opened from main.
        TestSupport.close();
        File recording = APVideoActivityTest.recordings()[0];

        APPlaybackListActivity list = media();
        ((ViewGroup) list.tabViewTop).getChildAt(1).performClick();
        View grid = list.mLocalPage.recyclerView;
        // Names have the form DID_ms.ext, so splitting on _ and . puts the milliseconds at index
        // 1. For example, ABCD123456EFGH_1500000000000.mp4 gives 1500000000000, which the row must
        // show in yyyy-MM-dd HH:mm:ss.
        long ms = Long.parseLong(recording.getName().split("[_.]")[1]);
        assertEquals(List.of(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms)), List.of(text(rows(grid).get(0), R.id.textTime)));

        // A long press on the thumbnail asks to delete, and confirming removes both the file and
        // the row.
        rows(grid).get(0).findViewById(R.id.imageView).performLongClick();
        TestSupport.confirm();
        assertFalse(recording.exists());
        assertEquals(0, rows(grid).size());
    }

    @Test
    public void afterADeleteEachRecordingKeepsItsThumbnail() throws Exception {
        // Creates three empty files a second apart. Each gets metadata and a 1x1 frame whose
        // colour is 0xff000000 plus its index, so every thumbnail can be matched to its time.
        File dir = new File(Environment.getExternalStorageDirectory(), "Visinet/record");
        dir.mkdirs();
        Map<String, Integer> thumbs = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, APVideoActivityTest.DID + "_" + (1500000000000L + i * 1000) + ".mp4");
            file.createNewFile();
            String path = file.getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
            Bitmap thumb = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            thumb.eraseColor(0xff000000 + i);
            ShadowMediaMetadataRetriever.addFrame(path, 0, thumb);
            // The key is the time text the row will show; the value is the pixel its thumbnail
            // must have.
            thumbs.put(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1500000000000L + i * 1000), 0xff000000 + i);
        }
        APPlaybackListActivity list = media();
        ((ViewGroup) list.tabViewTop).getChildAt(1).performClick();
        // deleted as soon as the thumbnails are made, before they are shown
        for (int n = 0; n < 1500 && !list.mCaches.values().stream().allMatch(c -> c.getBitmap() != null); n++) {
            // Polls up to 1500 times every 20 ms, about 30 s, until every entry in mCaches has a
            // bitmap.
            Thread.sleep(20);
        }
        View grid = list.mLocalPage.recyclerView;
        // Deleting row 0 shifts the others up. Each remaining row must still show the pixel
        // recorded for its own time, not its neighbour's.
        rows(grid).get(0).findViewById(R.id.imageView).performLongClick();
        TestSupport.confirm();
        // Gives the grid 100 ms to redraw after the delete before the rows are read.
        TestSupport.idleFor(100);
        for (View row : rows(grid)) {
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView)).getDrawable();
            assertEquals(thumbs.get(text(row, R.id.textTime)), shown == null ? null : shown.getBitmap().getPixel(0, 0));
        }
    }

    /** Opens the first remote recording and waits for it to play. */
    private APPlaybackActivity play() {
        APPlaybackListActivity list = media();
        TestSupport.waitUntil(() -> rows(list.recyclerView).size() == 3);
        rows(list.recyclerView).get(0).performClick();
        APPlaybackActivity play = (APPlaybackActivity) TestSupport.open(list);
        // Playback counts as started once the progress bar is gone and the seek bar has reached at
        // least 1.
        TestSupport.waitUntil(() -> play.progressBar.getVisibility() == View.GONE && seek(play).getProgress() >= 1);
        return play;
    }

    private static SeekBar seek(APPlaybackActivity play) {
        return play.findViewById(R.id.seek_bar);
    }

    @Test
    public void playShowsTheRecordingAndItsTime() {
        APPlaybackActivity play = play();
        // The total reads 0:10:00, and the current time must move into 0:00:02 to 0:00:09 while
        // playing.
        assertEquals("0:10:00", play.textTotalTime.getText().toString());
        TestSupport.waitUntil(() -> play.textNowTime.getText().toString().matches("0:00:0[2-9]"));
    }

    @Test
    public void pauseStopsAndResumes() {
        APPlaybackActivity play = play();
        play.pause.performClick();
        // The 300 ms idle lets the pause take hold. The progress must then stay put for 1.5 s and
        // move past that value after the second click.
        TestSupport.idleFor(300);
        int paused = seek(play).getProgress();
        TestSupport.idleFor(1500);
        assertEquals(paused, seek(play).getProgress());
        play.pause.performClick();
        TestSupport.waitUntil(() -> seek(play).getProgress() > paused);
    }

    @Test
    public void playShowsAfterAFrameOfAnotherType() {
        // With the next frame of type 2, play must still get past its wait.
        IlnkDevices.nextFrameType = 2;
        play();
    }

    @Test
    public void resumePlaysFromThePositionSoughtWhilePaused() {
        APPlaybackActivity play = play();
        play.pause.performClick();
        SeekBar seek = seek(play);
        // The listener's start and stop calls are made by hand around setProgress, as a drag would
        // make them. Position 300 shows as 0:05:0x, and the bar must move on to 301.
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        seek.setProgress(300);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        play.pause.performClick();
        // After a seek while paused, the second click resumes from 300, not from where playback
        // paused.
        TestSupport.waitUntil(() -> seek.getProgress() >= 301);
        assertTrue(play.textNowTime.getText().toString().startsWith("0:05:0"));
    }

    @Test
    public void seekPlaysFromThePositionChosen() {
        APPlaybackActivity play = play();
        SeekBar seek = seek(play);
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        seek.setProgress(300);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        TestSupport.waitUntil(() -> seek.getProgress() >= 301);
        assertTrue(play.textNowTime.getText().toString().startsWith("0:05:0"));
    }
}
