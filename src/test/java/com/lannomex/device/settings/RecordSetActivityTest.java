/*
 * Tests the recording settings screen against the camera in sim.Cameras, opening it directly with
 * Camera 1's contact as the device settings screen does. Each change is made by a click or through
 * the plan dialog and confirmed by the device's toast. It is then checked again on a fresh screen,
 * so the value is read back from the camera. Manual recording shows the remote record row, while
 * alarm recording shows the time choices and hides the remote record and plan rows. The SD card
 * tests cover a normal format, and a format sent with a password the camera no longer takes.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sim.Cameras;

@RunWith(AppTestRunner.class)
public class RecordSetActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
    }

    /** Opens the screen as DeviceSettingActivity does and waits for the device's values. */
    private static RecordSetActivity open() {
        Intent intent = new Intent(App.application, RecordSetActivity.class)
                .putExtra("contact", TestSupport.contact("3012345", "Door", "123456"));
        RecordSetActivity a = Robolectric.buildActivity(RecordSetActivity.class, intent).setup().get();
        // Waits until four things have arrived: the record type, the pre-record image and the plan
        // are visible, and the SD progress bar is gone.
        TestSupport.waitUntil(() -> a.findViewById(R.id.layout_record_type).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.img_pre_record).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.text_record_plan).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.progressBar_sd).getVisibility() == View.GONE);
        return a;
    }

    private static void click(RecordSetActivity a, int id, String toast) {
        // Clears earlier toasts first, so an old "Changed" cannot satisfy the wait and let the
        // test run ahead of the device.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestSupport.waitForToast(toast);
    }

    /** Types the plan into the screen's dialog and waits for the device's answer. */
    private static void plan(RecordSetActivity a, String plan, String toast) {
        a.findViewById(R.id.change_record_plan).performClick();
        TestSupport.dialog().getInputEditText().setText(plan);
        // The reset comes after the dialog is opened and filled but before confirming, for the
        // same reason as in click().
        ShadowToast.reset();
        TestSupport.confirm();
        TestSupport.waitForToast(toast);
    }

    private static String text(RecordSetActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(RecordSetActivity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void recordType() {
        RecordSetActivity a = open();
        assertTrue(checked(a, R.id.radio_record_manual));
        assertEquals(View.VISIBLE, a.findViewById(R.id.change_remote_record).getVisibility());
        // Switches to alarm recording; the fresh screen must then show the time choices and hide
        // the remote record and plan rows.
        click(a, R.id.radio_record_alarm, "Changed");

        RecordSetActivity again = open();
        assertTrue(checked(again, R.id.radio_record_alarm));
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_record_time).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.change_remote_record).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.change_record_plan).getVisibility());
    }

    @Test
    public void recordTime() {
        RecordSetActivity a = open();
        click(a, R.id.radio_record_alarm, "Changed");
        // Time one is the choice already checked after switching to alarm recording.
        assertTrue(checked(a, R.id.radio_record_time_one));
        click(a, R.id.radio_record_time_three, "Changed");

        assertTrue(checked(open(), R.id.radio_record_time_three));
    }

    @Test
    public void recordPlan() {
        RecordSetActivity a = open();
        click(a, R.id.radio_record_timer, "Changed");
        // Switching to the timer type gives the whole-day plan, which plan() then replaces.
        assertEquals("00:00-23:59", text(a, R.id.text_record_plan));
        plan(a, "08:00-18:00", "Changed");

        assertEquals("08:00-18:00", text(open(), R.id.text_record_plan));
    }

    @Test
    public void planRefusedByTheDeviceKeepsTheOldOne() {
        RecordSetActivity a = open();
        click(a, R.id.radio_record_timer, "Changed");
        // Hours 25 and 26 do not exist, so the device answers Operation failed. The plan must stay
        // the whole day, both on this screen and on a fresh one.
        plan(a, "25:00-26:00", "Operation failed");
        assertEquals("00:00-23:59", text(a, R.id.text_record_plan));

        assertEquals("00:00-23:59", text(open(), R.id.text_record_plan));
    }

    @Test
    public void remoteRecord() {
        click(open(), R.id.change_remote_record, "Changed");

        ImageView img = open().findViewById(R.id.img_remote_record);
        // The checkbox state is read from the drawable resource set as the image's background,
        // since an ImageView has no checked flag.
        assertEquals(R.drawable.ic_checkbox_on, shadowOf(img.getBackground()).getCreatedFromResId());
    }

    @Test
    public void preRecord() {
        click(open(), R.id.change_pre_record, "Changed");

        ImageView img = open().findViewById(R.id.img_pre_record);
        assertEquals(R.drawable.ic_checkbox_on, shadowOf(img.getBackground()).getCreatedFromResId());
    }

    @Test
    public void sdCardFormat() {
        RecordSetActivity a = open();
        assertEquals("30528MB", text(a, R.id.text_sd_total));
        assertEquals("18240MB", text(a, R.id.text_sd_free));
        a.findViewById(R.id.sd_format).performClick();
        TestSupport.confirm();
        TestSupport.waitForToast("SD card formatted");
        // After formatting, free space must rise to the full 30528MB the card reported as its
        // total.
        TestSupport.waitUntil(() -> text(a, R.id.text_sd_free).equals("30528MB"));
        assertFalse(TestSupport.dialog().isShowing());
    }

    @Test
    public void formatWithAChangedPasswordClosesTheWaitAndIsPassedOn() {
        RecordSetActivity a = open();
        // Changing the camera's password makes the contact's old one wrong, so the format is
        // refused. The wait dialog must show and then close, a password error broadcast must go
        // out, and free space stays at 18240MB.
        Cameras.find(1, "3012345").password = "654321";
        a.findViewById(R.id.sd_format).performClick();
        TestSupport.confirm();
        MaterialDialog wait = TestSupport.dialog();
        assertTrue(wait.isShowing());
        TestSupport.waitUntil(() -> !wait.isShowing());
        assertFalse(TestSupport.sent("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR").isEmpty());
        assertEquals("18240MB", text(a, R.id.text_sd_free));
    }
}
