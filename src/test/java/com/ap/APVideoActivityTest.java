/*
 * Tests the live view, APVideoActivity, of the family-2 camera on card position 3. setUp starts
 * the device server, shows the device list and opens the view through openVideo, which the
 * playback tests also use. Controls are clicked on screen, and their effects are read back from
 * the simulated camera through camera, from AudioManager, or from files written to external
 * storage. tearDown closes all screens and destroys the iLnk connection, so each openVideo
 * connects again.
 */
package com.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.ap.device.settings.APDeviceSettingActivity;
import com.lannomex.AppTestRunner;
import com.lannomex.MainActivity;
import com.lannomex.TestSupport;
import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

import ilnk.lib.IlnkApi;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Cameras;
import sim.IlnkCamera;
import sim.IlnkDevices;

/** Live view of Camera 4 (family 2), opened by tapping its card on the device list. */
@RunWith(AppTestRunner.class)
public class APVideoActivityTest {
    static final String DID = "ABCD123456EFGH";
    /**
     * Bytes in one 320x240 frame at 3/2 bytes per pixel: 320 * 240 * 3 / 2 = 115200. Recordings
     * must be whole multiples of it.
     */
    static final int FRAME = 320 * 240 * 3 / 2;
    private MainActivity main;
    private APVideoActivity video;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        main = TestSupport.deviceList();
        video = openVideo(main);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
        IlnkApi.ConnDestory(DID);
    }

    /** Taps Camera 4's picture and waits for the first frame. */
    static APVideoActivity openVideo(MainActivity main) {
        TestSupport.card(main, 3).findViewById(R.id.header_view).performClick();
        APVideoActivity video = (APVideoActivity) TestSupport.open(main);
        // The progress bar hides once the first frame arrives, so this is the wait for video.
        TestSupport.waitUntil(() -> video.progressBar.getVisibility() == View.GONE);
        return video;
    }

    static File[] recordings() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Visinet/record").listFiles();
        // listFiles returns null while the folder does not exist yet, before any recording; an
        // empty array keeps the length checks simple.
        return files == null ? new File[0] : files;
    }

    private static String camera(String key) {
        // Reads one value, such as talk or img.rotate, from the simulated camera's state.
        return IlnkCamera.of(Cameras.find(2, DID)).get(key);
    }

    private static Bitmap drawn(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view into a bitmap of its own size, so two snapshots can be compared with
        // sameAs.
        view.draw(new Canvas(b));
        return b;
    }

    @Test
    public void framesAreDrawnAndShowTheControls() {
        assertEquals(View.VISIBLE, video.layout_bottom.getVisibility());
        assertEquals(View.GONE, video.progressBar.getVisibility());
    }

    @Test
    public void tapOnTheVideoHidesAndShowsTheControls() {
        // The first tap on the GL surface hides the bottom bar and the talk button; the second
        // brings both back.
        video.findViewById(R.id.glSurfaceView).performClick();
        assertEquals(View.GONE, video.layout_bottom.getVisibility());
        assertEquals(View.GONE, video.button_say.getVisibility());
        video.findViewById(R.id.glSurfaceView).performClick();
        assertEquals(View.VISIBLE, video.layout_bottom.getVisibility());
        assertEquals(View.VISIBLE, video.button_say.getVisibility());
    }

    @Test
    public void hangUpPutsTheLastPictureOnTheCard() {
        // Snapshots the card's picture before hanging up. The test passes once the saved jpg
        // exists and the card no longer draws the same image.
        Bitmap before = drawn(TestSupport.card(main, 3).findViewById(R.id.header_view));
        video.hungup.performClick();
        TestSupport.waitUntil(video::isFinishing);
        File picture = new File(Environment.getExternalStorageDirectory(), "screenshot/tempHead/" + AccountPersist.threeNum + "/" + DID + ".jpg");
        TestSupport.waitUntil(picture::isFile);
        TestSupport.waitUntil(() -> !drawn(TestSupport.card(main, 3).findViewById(R.id.header_view)).sameAs(before));
    }

    @Test
    public void muteSilencesTheSoundAndTalk() {
        AudioManager audio = (AudioManager) video.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        video.close_voice.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, video.button_say.getVisibility());
        video.close_voice.performClick();
        // Unmuting restores the earlier volume, but never less than 1, so a phone that started at
        // 0 is not left silent.
        assertEquals(Math.max(1, volume), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, video.button_say.getVisibility());
    }

    @Test
    public void leavingMutedGivesTheSoundBack() {
        video.hungup.performClick();
        TestSupport.waitFinished(video);
        AudioManager audio = (AudioManager) App.application.getSystemService(Context.AUDIO_SERVICE);
        // Set after the first view closes, so 5 is the level the next view starts from and must
        // give back after leaving while muted.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // the phone's music volume when the live view opens
        APVideoActivity muted = openVideo(main);
        muted.close_voice.performClick();
        muted.hungup.performClick();
        TestSupport.waitFinished(muted);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void videoShowsAfterAFrameOfAnotherType() {
        video.hungup.performClick();
        TestSupport.waitFinished(video);
        // Set between views, so the next connection's frame has type 2 and openVideo's wait must
        // still end.
        IlnkDevices.nextFrameType = 2;
        openVideo(main);
    }

    @Test
    public void holdToTalk() {
        // ACTION_DOWN sets the camera's talk value to 1 and ACTION_UP sets it back to 0; both are
        // checked at once, with no wait.
        video.button_say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("1", camera("talk"));
        video.button_say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("0", camera("talk"));
    }

    @Test
    public void screenshotSavesTheFrame() {
        video.screenshot.performClick();
        TestSupport.waitForToast(video.getString(R.string.g_capture_success));
        // Only files are counted, so subfolders such as tempHead do not add to the single shot
        // expected.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "screenshot").listFiles(File::isFile);
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches(DID + "_\\d+\\.jpg"));
        // A width of 320 shows that the whole frame was saved.
        assertEquals(320, BitmapFactory.decodeFile(shots[0].getPath()).getWidth());
    }

    @Test
    public void recordWritesTheLiveFramesUntilStopped() {
        video.layout_record.performClick();
        TestSupport.waitForToast(video.getString(R.string.local_record_start));
        // Waits for at least two frames to be written. After stopping, the size must be whole
        // frames and must stay unchanged for 300 ms.
        TestSupport.waitUntil(() -> recordings().length == 1 && recordings()[0].length() >= 2 * FRAME);
        video.layout_record.performClick();
        TestSupport.waitForToast(video.getString(R.string.local_record_stop));
        File file = recordings()[0];
        assertTrue(file.getName().matches(DID + "_\\d+\\.mp4"));
        long length = file.length();
        assertEquals(0, length % FRAME);
        TestSupport.idleFor(300);
        assertEquals(length, file.length());
    }

    @Test
    public void hangingUpStopsTheRecording() {
        video.layout_record.performClick();
        TestSupport.waitUntil(() -> recordings().length == 1 && recordings()[0].length() >= FRAME);
        video.hungup.performClick();
        TestSupport.waitFinished(video);
        long length = recordings()[0].length();
        // Reopening the view must not write to the old file again: its length is the same 500 ms
        // later.
        openVideo(main);
        TestSupport.idleFor(500);
        assertEquals(length, recordings()[0].length());
    }

    @Test
    public void flipTurnsThePicture() {
        video.change_image.performClick();
        // Each click toggles img.rotate between 3 and 0.
        assertEquals("3", camera("img.rotate"));
        video.change_image.performClick();
        assertEquals("0", camera("img.rotate"));
    }

    @Test
    public void resolutionLdSdHd() {
        video.text_mode.performClick();
        assertEquals(View.VISIBLE, video.layout_view_mode.getVisibility());
        // Clicking mode_3, mode_2 and mode_1 shows HD, SD and LD on text_mode and sets the
        // camera's resolution to 3, 0 and 1.
        int[] modes = {R.id.mode_3, R.id.mode_2, R.id.mode_1};
        String[][] shown = {{"HD", "3"}, {"SD", "0"}, {"LD", "1"}};
        for (int i = 0; i < modes.length; i++) {
            video.findViewById(modes[i]).performClick();
            assertEquals(shown[i][0], video.text_mode.getText().toString());
            assertEquals(shown[i][1], camera("img.resolution"));
        }
    }

    @Test
    public void settingsOpensTheDeviceSettings() {
        video.button_setting.performClick();
        // The settings screen receives the APDevice under the device extra, and the live view
        // finishes after starting it.
        Intent settings = shadowOf(video).getNextStartedActivity();
        assertEquals(APDeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(DID, ((APDevice) settings.getSerializableExtra("device")).deviceId);
        TestSupport.waitUntil(video::isFinishing);
    }
}
