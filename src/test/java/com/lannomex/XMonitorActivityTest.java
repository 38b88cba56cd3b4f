/*
 * Drives the live view of Camera 1 (ID) against the simulated camera. Each test runs list, which
 * logs in and waits for the device list, then either call (open only) or watch (open and wait for
 * a picture). Screen state is checked through pixel and the view fields. What the camera did is
 * read back reflectively from its kept state by camera and field. permit changes the Permissions
 * switches before a call, and close returns to the device list so the next watch can tap the card
 * again. tearDown clears the stubs.cameras property and reloads the cameras, so a test's own
 * camera file does not carry over.
 */
package com.lannomex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannomex.db.Contact;
import com.lannomex.db.SubTypeHelper;
import com.lannomex.device.settings.DeviceSettingActivity;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sim.Cameras;

/** The live view of a family-1 camera, opened from the device list (Camera 1's card), with the simulated camera answering. */
@RunWith(AppTestRunner.class)
public class XMonitorActivityTest {
    /**
     * Camera 1's id, used to find its card, contact, subtype and simulated state.
     */
    private static final String ID = "3012345";
    /**
     * Set by list and reused by call and permit.
     */
    private MainActivity main;
    /**
     * The open live view, replaced on every call.
     */
    private XMonitorActivity m;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
        System.clearProperty("stubs.cameras");
        Cameras.reload();
    }

    /** Logs the demo user in; the device list is ready once Camera 1 is online, its subtype known and the LAN searched. */
    private void list() throws Exception {
        // Reloading before seeding makes each test start from the camera file's state, including a
        // file named by stubs.cameras.
        Cameras.reload();
        TestSupport.seedDevices();
        main = TestSupport.logIn();
        // All three are needed before tapping the card: Camera 1 online, its subtype stored (it
        // decides which controls the live view shows), and the LAN search ended.
        TestSupport.waitUntil(() -> FList.getInstance().isContact(ID).onLineState == 1
                && SubTypeHelper.getInstance().getSubType(main, ID) != -1
                && !TestSupport.sent("com.SUNLUXY.LOCAL_DEVICE_SEARCH_END").isEmpty());
    }

    /** Taps Camera 1's card: the live view calls the camera. */
    private void call() {
        ((ViewGroup) main.recyclerView.getChildAt(0)).getChildAt(0).findViewById(R.id.header_view).performClick();
        // Only opens the screen and waits for no picture, which lets rejected watch a call that
        // never shows one.
        m = (XMonitorActivity) TestSupport.open(main);
    }

    /** Taps Camera 1's card and waits for its picture. */
    private void watch() {
        call();
        // The view must have a width first, because pixel builds a bitmap of that size. The
        // non-black pixel at 30% across and down shows a frame has been drawn.
        TestSupport.waitUntil(() -> m.layout_bottom.isShown() && m.pView.getWidth() > 0 && pixel(0.3f, 0.3f) != Color.BLACK);
    }

    /** Opens the device list's menu, Permissions, and flips the switches. */
    private void permit(int... switches) {
        main.findViewById(R.id.image_button_menu).performClick();
        main.findViewById(R.id.text_menu1).performClick();
        // Runs the main looper for a second so the menu tap's work is done before the next started
        // activity is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity permissions = TestSupport.open(main);
        for (int id : switches) {
            permissions.findViewById(id).performClick();
        }
        // Leaves the Permissions screen so the device list is on top again for watch.
        TestSupport.close();
    }

    /** The colour of the picture at that place (fractions of its width and height). */
    private int pixel(float x, float y) {
        // Renders the whole view into an off-screen bitmap, so the colour is what the view draws,
        // overlays included.
        Bitmap b = Bitmap.createBitmap(m.pView.getWidth(), m.pView.getHeight(), Bitmap.Config.ARGB_8888);
        m.pView.draw(new Canvas(b));
        // Fractions become pixel indices by truncation; for a 400 by 300 view, (0.3, 0.3) reads
        // column 120, row 90.
        return b.getPixel((int) (x * b.getWidth()), (int) (y * b.getHeight()));
    }

    /** A finger on the view from (x0, y0) to (x1, y1); it stays still for a tap. */
    private static void touch(View v, float x0, float y0, float x1, float y1) {
        // All three events share the down time t, so they form one gesture. The move goes to the
        // midpoint; for (50, 100) to (350, 100) it is (200, 100), a 300-pixel drag to the right.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idles 400 ms so handlers the gesture posts with a delay run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static int drawable(ImageView v) {
        // The resource id the drawable was inflated from, compared with R.drawable constants to
        // tell which icon is showing.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** What the simulated Camera 1 keeps (its state in the camera SDK stand-in). */
    private static Object camera(String field) {
        // Reads the named field of the object that Camera 1's state call returns.
        return field(Cameras.find(1, ID).state(c -> null), field);
    }

    private static Object field(Object of, String name) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not inherited
            // ones.
            Field f = of.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // Reads under the object's monitor, so a writer locking the same object is not seen
            // mid-update.
            synchronized (of) {
                return f.get(of);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, failing the test without checked
            // exceptions in callers.
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheCamerasPicture() throws Exception {
        list();
        watch();
        // the camera's scene: a ball in the middle while the camera looks straight ahead
        assertEquals(Color.YELLOW, pixel(0.52f, 0.52f));
        assertFalse(m.progressBar.isShown());
        // The number label is the string resource followed by the camera's position, 1.
        assertEquals(m.getString(R.string.g_monitor_number) + "1", m.text_number.getText().toString());
        assertEquals("SD", m.text_mode.getText().toString());
    }

    @Test
    public void tapSwapsTheControlBarAndTheArrows() throws Exception {
        list();
        watch();
        // A still touch is a tap. The first shows the four arrows in place of the bottom bar and
        // talk button, and the second swaps them back.
        touch(m.pView, 100, 100, 100, 100);
        assertTrue(m.imgup.isShown() && m.imgleft.isShown() && m.imgright.isShown() && m.imgdown.isShown());
        assertFalse(m.layout_bottom.isShown() || m.button_say.isShown());
        touch(m.pView, 100, 100, 100, 100);
        assertFalse(m.imgup.isShown());
        assertTrue(m.layout_bottom.isShown() && m.button_say.isShown());
    }

    @Test
    public void holdToTalk() throws Exception {
        list();
        watch();
        // Every retry sends a DOWN with the same time t. The loop ends only when a press is
        // handled and the camera reports talking.
        long t = SystemClock.uptimeMillis();
        // the live view mutes the phone once its video starts: holding again after that talks
        TestSupport.waitUntil(() -> m.button_say.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0))
                && (boolean) camera("talk"));
        // Releasing 500 ms after the press must stop the camera's talk.
        m.button_say.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse((boolean) camera("talk"));
    }

    @Test
    public void theCallLogsNoPassword() throws Exception {
        list();
        watch();
        // Word boundaries match the password only as a whole token. Each log line is used as the
        // failure message, so a leak shows where it was.
        Pattern password = Pattern.compile("\\b" + FList.getInstance().isContact(ID).contactPassword + "\\b");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, password.matcher(item.msg).find());
        }
    }

    @Test
    public void aCallTheCameraRejectsClosesWithItsReason() throws Exception {
        list();
        // A wrong password must close the call with the incorrect-password toast.
        Cameras.find(1, ID).password = "654321";
        rejected(R.string.pw_incrrect);
        // The password is still wrong here, so the expected offline toast shows the offline reason
        // comes first.
        Cameras.find(1, ID).online = false;
        rejected(R.string.other_offline);
    }

    private void rejected(int reason) {
        call();
        TestSupport.waitUntil(() -> {
            // Idles 100 ms per poll so the activity's queued work can finish it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return m.isFinishing();
        });
        assertEquals(m.getString(reason), ShadowToast.getTextOfLatestToast());
        assertFalse(m.layout_bottom.isShown());
        // Returns to the device list so the next call can tap the card.
        TestSupport.close();
    }

    @Test
    public void arrowsAndSwipesTurnTheCamera() throws Exception {
        list();
        watch();
        // Shows the arrows first; they are hidden until a tap.
        touch(m.pView, 100, 100, 100, 100);
        m.imgup.performClick();
        m.imgright.performClick();
        m.imgright.performClick();
        // Up once and right twice: right raises pan by one per tap (0 to 2), up raises tilt (0 to
        // 1).
        assertEquals(2, camera("pan"));
        assertEquals(1, camera("tilt"));
        // Once the camera has turned, the ball leaves the centre pixel.
        TestSupport.waitUntil(() -> pixel(0.52f, 0.52f) != Color.YELLOW);
        // a swipe drags the scene: to the right turns the camera left, down turns it up
        touch(m.pView, 50, 100, 350, 100);
        touch(m.pView, 100, 50, 100, 250);
        assertEquals(1, camera("pan"));
        assertEquals(2, camera("tilt"));
    }

    @Test
    public void hangUpEndsTheCall() throws Exception {
        list();
        watch();
        m.hungup.performClick();
        assertTrue(m.isFinishing());
        TestSupport.close();
        // Hanging up must leave P2PHandler with no current call.
        assertNull(field(P2PHandler.getInstance(), "current"));
    }

    @Test
    public void muteSilencesThePhoneAndHidesTalk() throws Exception {
        list();
        watch();
        AudioManager audio = (AudioManager) m.getSystemService(Context.AUDIO_SERVICE);
        // Kept so unmuting can be checked against it.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        m.close_voice.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(m.button_say.isShown());
        m.close_voice.performClick();
        // Unmute restores the old volume but at least 1: a starting volume of 0 comes back as 1,
        // and 7 comes back as 7.
        assertEquals(Math.max(1, volume), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(m.button_say.isShown());
    }

    @Test
    public void unmuteShowsNoTalkWithoutItsPermission() throws Exception {
        list();
        // With talk switch 1 flipped, unmuting must not bring back the talk button.
        permit(R.id.switchView1);
        watch();
        m.close_voice.performClick();
        m.close_voice.performClick();
        assertFalse(m.button_say.isShown());
    }

    @Test
    public void screenshotIsSaved() throws Exception {
        list();
        watch();
        m.screenshot.performClick();
        TestSupport.waitForToast(m.getString(R.string.g_capture_success));
        // Exactly one file in the screenshot folder, named with the camera id and an underscore,
        // and not empty.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "screenshot").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().startsWith(ID + "_") && shots[0].length() > 0);
    }

    @Test
    public void recordWritesTheVideoUntilStopped() throws Exception {
        list();
        watch();
        m.layout_record.performClick();
        assertEquals(m.getString(R.string.local_record_start), ShadowToast.getTextOfLatestToast());
        File dir = new File(Environment.getExternalStorageDirectory(), "Visinet/record");
        // Waits for the single recording file to get data, since writing starts after the tap.
        TestSupport.waitUntil(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        m.layout_record.performClick();
        assertEquals(m.getString(R.string.local_record_stop), ShadowToast.getTextOfLatestToast());
        // An unchanged size after 300 ms of idling shows writing stopped.
        long size = dir.listFiles()[0].length();
        TestSupport.idleFor(300);
        assertEquals(size, dir.listFiles()[0].length());
    }

    @Test
    public void flipTurnsTheCamerasPicture() throws Exception {
        list();
        watch();
        // The flip control appears only after the camera answers with its picture's orientation.
        TestSupport.waitUntil(() -> m.layout_change_image.isShown());
        m.change_image.performClick();
        TestSupport.waitUntil(() -> (int) camera("reverse") == 1);
        // While reversed, the button shows the off icon.
        assertEquals(R.drawable.ic_image_off, drawable(m.change_image));
        m.change_image.performClick();
        TestSupport.waitUntil(() -> (int) camera("reverse") == 0);
    }

    @Test
    public void defenceArmsAndDisarmsTheCamera() throws Exception {
        list();
        watch();
        // the camera's answers: its defence state, then its picture's orientation
        TestSupport.waitUntil(() -> m.layout_defence.isShown() && m.layout_change_image.isShown());
        // Checked right after each click with no wait.
        m.change_defence_state.performClick();
        assertEquals(1, camera("defence"));
        assertEquals(R.drawable.ic_defence_on, drawable(m.change_defence_state));
        m.change_defence_state.performClick();
        assertEquals(0, camera("defence"));
    }

    @Test
    public void qualityLdSdHdIsKeptForTheNextCall() throws Exception {
        list();
        watch();
        m.text_mode.performClick();
        assertTrue(m.layout_view_mode.isShown());
        View[] modes = {m.mode1, m.mode2, m.mode3};
        String[] labels = {"LD", "SD", "HD"};
        // Stream values the test expects in P2PHandler's videoMode for LD, SD and HD, by index.
        int[] streams = {6, 5, 7};
        for (int i = 0; i < 3; i++) {
            modes[i].performClick();
            assertEquals(labels[i], m.text_mode.getText().toString());
            assertEquals(streams[i], field(P2PHandler.getInstance(), "videoMode"));
        }
        // Closing and calling again must keep the last choice, HD with stream 7.
        TestSupport.close();
        watch();
        assertEquals("HD", m.text_mode.getText().toString());
        assertEquals(7, field(P2PHandler.getInstance(), "videoMode"));
    }

    @Test
    public void zoomAndFocus() throws Exception {
        list();
        permit(R.id.switchView3);
        watch();
        m.text_zoom.performClick();
        assertTrue(m.layout_zoom.isShown());
        // The zoom taps are sent only after the camera reports new-style zoom support.
        TestSupport.waitUntil(() -> m.isSupportNewZoom);
        // Zoom goes +1 +1 -1 = 1 and focus goes -1 +1 +1 = 1. Reset then takes both back to 0.
        m.tv_big.performClick();
        m.tv_big.performClick();
        m.tv_small.performClick();
        m.tv_focus_reduce.performClick();
        m.tv_focus_add.performClick();
        m.tv_focus_add.performClick();
        TestSupport.waitUntil(() -> (int) camera("zoom") == 1 && (int) camera("focus") == 1);
        m.tv_reset.performClick();
        TestSupport.waitUntil(() -> (int) camera("zoom") == 0 && (int) camera("focus") == 0);
    }

    @Test
    public void outputsSwitchOnAndOff() throws Exception {
        list();
        permit(R.id.switchView6);
        watch();
        m.text_on_off.performClick();
        assertTrue(m.layout_on_off.isShown());
        // Outputs 1 to 3 are switched on, then 2 and 1 off again, leaving only the third on.
        for (View v : new View[] {m.tv_on1, m.tv_on2, m.tv_on3, m.tv_off2, m.tv_off1}) {
            v.performClick();
        }
        TestSupport.waitUntil(() -> Arrays.equals(new boolean[] {false, false, true}, (boolean[]) camera("outputs")));
    }

    @Test
    public void presetsAreStoredAndTurnedToButNotByAVisitor() throws Exception {
        list();
        permit(R.id.switchView4);
        watch();
        m.text_preset.performClick();
        assertTrue(m.layout_preset.isShown());
        // The right swipe turns pan to -1, and the long press stores {pan, tilt} = {-1, 0} in slot
        // index 1, labelled 2.
        touch(m.pView, 50, 100, 350, 100);
        m.preset2.performLongClick();
        assertEquals(m.getString(R.string.g_set_preset_success) + ":2", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> ((int[][]) camera("presets"))[1] != null);
        assertArrayEquals(new int[] {-1, 0}, ((int[][]) camera("presets"))[1]);
        // The swipe back returns pan to 0, so reaching -1 again proves the preset was used.
        touch(m.pView, 350, 100, 50, 100);
        m.preset2.performClick();
        TestSupport.waitUntil(() -> (int) camera("pan") == -1);
        TestSupport.close();

        // Calling with this password puts the live view in visitor mode, where storing preset 1 is
        // refused and slot 0 stays empty.
        FList.getInstance().isContact(ID).contactPassword = "888888";
        watch();
        TestSupport.waitUntil(() -> m.text_visitor_mode.isShown());
        m.preset1.performLongClick();
        TestSupport.waitForToast(m.getString(R.string.g_insufficient_permissions));
        assertNull(((int[][]) camera("presets"))[0]);
    }

    @Test
    public void panoramaCameraShowsTheChosenShape() throws Exception {
        File cameras = File.createTempFile("cameras", ".txt");
        cameras.deleteOnExit();
        // Writes a one-camera file and points stubs.cameras at it; tearDown removes the property.
        Files.writeString(cameras.toPath(), "1 " + ID + " - 123456 888888 7 33 1 -\n");
        System.setProperty("stubs.cameras", cameras.getPath());
        list();
        // a reply to the previous test's camera may have stored its subtype first
        TestSupport.waitUntil(() -> SubTypeHelper.getInstance().getSubType(main, ID) == 33);
        watch();
        // This camera shows the shape controls and a clock instead of the quality label.
        assertTrue(m.layout_shape.isShown() && m.timeView.isShown());
        assertFalse(m.layout_text_mode.isShown());
        // The clock text starts with today's date in ISO form.
        TestSupport.waitUntil(() -> m.timeView.getText().toString().startsWith(LocalDate.now().toString()));
        // the default shape comes 800 ms after the stream
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the default shape, the upper middle of the picture is drawn; choosing shape 3 must
        // turn it black.
        assertNotEquals(Color.BLACK, pixel(0.5f, 0.25f));
        m.changeShape.performClick();
        assertTrue(m.layout_shape_type.isShown());
        m.shape_3.performClick();
        assertFalse(m.layout_shape_type.isShown());
        assertEquals(R.drawable.fish_monitor_fourscreen_up, drawable(m.changeShape));
        TestSupport.waitUntil(() -> pixel(0.5f, 0.25f) == Color.BLACK);
    }

    @Test
    public void settingsButtonOpensDeviceSettings() throws Exception {
        list();
        watch();
        TestSupport.waitUntil(() -> m.layout_setting.isShown());
        m.button_setting.performClick();
        // The settings screen must get Camera 1's contact, and the live view must finish.
        Intent settings = shadowOf(m).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(ID, ((Contact) settings.getSerializableExtra("contact")).contactId);
        assertTrue(m.isFinishing());
    }

    @Test
    public void permissionSwitchesGateTalkPtzAndThePanels() throws Exception {
        list();
        watch();
        // By default talk is shown and none of the permission overlays are.
        assertTrue(m.button_say.isShown());
        assertFalse(m.permission_zoom.isShown() || m.permission_preset.isShown() || m.permission_on_off.isShown());
        TestSupport.close();

        // Flips all five switches before the next call.
        permit(R.id.switchView1, R.id.switchView2, R.id.switchView3, R.id.switchView4, R.id.switchView6);
        watch();
        assertFalse(m.button_say.isShown());
        assertTrue(m.permission_zoom.isShown() && m.permission_preset.isShown() && m.permission_on_off.isShown());
        // With these switches, a tap shows neither arrows nor talk, and a swipe leaves pan at 0.
        touch(m.pView, 100, 100, 100, 100);
        assertFalse(m.imgup.isShown() || m.button_say.isShown());
        touch(m.pView, 50, 100, 350, 100);
        assertEquals(0, camera("pan"));
    }
}
