/*
 * Tests the video settings screen against the camera in sim.Cameras, opening it directly with a
 * contact as the device settings screen does. The change tests cover video format, volume, quality
 * and image reverse. Each alters one value, waits for the device's "Changed" toast and reads the
 * value back on a freshly loaded screen. Two more tests build the screen without waiting for
 * values. In one, a wrong password must be passed on and leave the screen loading; in the other, a
 * camera that answers late must still fill the screen.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import sim.Cameras;

@RunWith(AppTestRunner.class)
public class VideoSetActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
    }

    /** Opens the screen as DeviceSettingActivity does and waits for the device's values. */
    private static VideoSetActivity open(String contactId, String password) {
        Intent intent = new Intent(App.application, VideoSetActivity.class)
                .putExtra("contact", TestSupport.contact(contactId, "Door", password));
        return Robolectric.buildActivity(VideoSetActivity.class, intent).setup().get();
    }

    private static VideoSetActivity openLoaded() {
        VideoSetActivity a = open("3012345", "123456");
        TestSupport.waitUntil(() -> loaded(a));
        return a;
    }

    /**
     * True once all four sections are visible; openLoaded() and the network test both wait on it.
     */
    private static boolean loaded(VideoSetActivity a) {
        return a.findViewById(R.id.layout_video_format).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.seek_volume).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.layout_quality).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.img_image_reverse).getVisibility() == View.VISIBLE;
    }

    @Test
    public void videoFormat() {
        VideoSetActivity a = openLoaded();
        assertTrue(((RadioButton) a.findViewById(R.id.radio_pal)).isChecked());
        a.findViewById(R.id.radio_ntsc).performClick();
        TestSupport.waitForToast("Changed");

        assertTrue(((RadioButton) openLoaded().findViewById(R.id.radio_ntsc)).isChecked());
    }

    @Test
    public void volume() {
        VideoSetActivity a = openLoaded();
        SeekBar seek = a.findViewById(R.id.seek_volume);
        // The volume starts at 5 on this camera.
        assertEquals(5, seek.getProgress());
        seek.setProgress(8);
        // setProgress does not call onStopTrackingTouch, which lifting a finger would. Calling it
        // through the shadow's listener stands in for the end of the drag.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        TestSupport.waitForToast("Changed");

        VideoSetActivity again = openLoaded();
        assertEquals(8, ((SeekBar) again.findViewById(R.id.seek_volume)).getProgress());
        // After reloading, both the bar position and the number label must show 8.
        assertEquals("8", ((TextView) again.findViewById(R.id.text_volume)).getText().toString());
    }

    @Test
    public void quality() {
        VideoSetActivity a = openLoaded();
        assertTrue(((RadioButton) a.findViewById(R.id.radio_quality_medium)).isChecked());
        a.findViewById(R.id.radio_quality_high).performClick();
        TestSupport.waitForToast("Changed");

        assertTrue(((RadioButton) openLoaded().findViewById(R.id.radio_quality_high)).isChecked());
    }

    @Test
    public void imageReverse() {
        VideoSetActivity a = openLoaded();
        a.findViewById(R.id.change_image_reverse).performClick();
        TestSupport.waitForToast("Changed");

        ImageView img = openLoaded().findViewById(R.id.img_image_reverse);
        // The image reverse state is read from the drawable resource set as the image's
        // background.
        assertEquals(R.drawable.ic_checkbox_on, shadowOf(img.getBackground()).getCreatedFromResId());
    }

    @Test
    public void wrongPasswordIsPassedOnAndNothingIsShown() {
        // With "000000", the settings request must lead to the password error broadcast. Idling
        // 300 ms more lets any late update land before checking that the format section is still
        // loading and hidden.
        VideoSetActivity a = open("3012345", "000000");
        TestSupport.waitUntil(() -> !TestSupport.sent("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR").isEmpty());
        TestSupport.idleFor(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar_video_format).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_video_format).getVisibility());
    }

    @Test
    public void netErrorResendsUntilTheDeviceAnswers() {
        // Camera 3012346 is set online only after a get-settings ack has been broadcast, so the
        // screen filling up shows that it asked again after that attempt.
        VideoSetActivity a = open("3012346", "123456");
        TestSupport.waitUntil(() -> !TestSupport.sent("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS").isEmpty());
        Cameras.find(1, "3012346").online = true;
        TestSupport.waitUntil(() -> loaded(a));
    }
}
