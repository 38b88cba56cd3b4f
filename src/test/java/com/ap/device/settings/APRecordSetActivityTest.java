/*
 * Tests the SD card and recording schedule screen reached from the device settings' bar3. It
 * covers the card's size figures, format and repair carried out by the camera, and a schedule
 * change that the camera either keeps or refuses. Reopening the screen after a change reads the
 * schedule back from the camera.
 */
package com.ap.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Camera 4's SD card and recording schedule, opened from the device list through its settings. */
@RunWith(AppTestRunner.class)
public class APRecordSetActivityTest {
    private APDeviceSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        settings = (APDeviceSettingActivity) TestSupport.openApSettings();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    /** Opens the screen from the settings' bar and waits for the card's figures and the schedule. */
    private APRecordSetActivity open() {
        settings.bar3.performClick();
        APRecordSetActivity record = (APRecordSetActivity) TestSupport.open(settings);
        // Both the free space and the schedule layout appear only after the camera has answered.
        TestSupport.waitUntil(() -> record.text_free.isShown() && record.layout_sche.isShown());
        return record;
    }

    @Test
    public void formatEmptiesTheCard() {
        APRecordSetActivity record = open();
        assertEquals("7580MB", record.text_total.getText().toString());
        // three recordings of 37.5 MB
        assertEquals("7468MB", record.text_free.getText().toString());
        record.sd_format.performClick();
        TestSupport.confirm();
        TestSupport.waitForToast("SD card formatted");
        // After formatting, the free space must climb back to the 7580MB total.
        TestSupport.waitTicking(() -> record.text_free.getText().toString().equals("7580MB"));
    }

    @Test
    public void repairIsDoneByTheCamera() {
        APRecordSetActivity record = open();
        record.sd_repair.performClick();
        TestSupport.confirm();
        TestSupport.waitForToast("SD card repaired");
        // Any progress dialog that was made must be gone by the time the toast appears.
        assertFalse(record.mDialog != null && record.mDialog.isShowing());
    }

    @Test
    public void scheduleLeavesOutTheUncheckedDay() {
        APRecordSetActivity record = open();
        assertTrue(record.checkBox1.isChecked());
        // checkBox1 starts checked, so one click unchecks it before the schedule is sent.
        record.checkBox1.performClick();
        record.setting_sche.performClick();
        // The send button is disabled while the request is in flight and enabled again when the
        // camera answers.
        assertFalse(record.setting_sche.isEnabled());
        TestSupport.waitTicking(record.setting_sche::isEnabled);
        assertFalse(record.checkBox1.isChecked());

        TestSupport.close();
        APRecordSetActivity again = open();
        // Only the unchecked day is dropped; checkBox2 stays set after reopening.
        assertFalse(again.checkBox1.isChecked());
        assertTrue(again.checkBox2.isChecked());
    }

    @Test
    public void refusedScheduleShowsTheCamerasOwn() {
        // The test runs APAlarmSetActivityTest.asVisitor before opening. With that in place, the
        // camera's answer puts checkBox1 back to checked.
        APAlarmSetActivityTest.asVisitor();
        APRecordSetActivity record = open();
        record.checkBox1.performClick();
        record.setting_sche.performClick();
        TestSupport.waitTicking(record.setting_sche::isEnabled);
        assertTrue(record.checkBox1.isChecked());
    }
}
