/*
 * Tests the alarm screen, APAlarmSetActivity, for the family-2 camera. setUp opens the camera's
 * settings with TestSupport.openApSettings. open reaches the alarm screen through bar6 and waits
 * until the camera's values are shown. reopen closes the screen and opens it again, to check what
 * the camera kept. Checkbox state is read from the drawable resource behind each image, and
 * asVisitor reconnects as the user account, whose changes the camera refuses.
 */
package com.ap.device.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.sunluxy.R;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.P2pNodeExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Camera 4's alarm settings, opened from the device list through its settings. */
@RunWith(AppTestRunner.class)
public class APAlarmSetActivityTest {
    private static final int ON = R.drawable.ic_checkbox_on, OFF = R.drawable.ic_checkbox_off;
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

    /** Opens the screen from the settings' Alarm bar and waits for the camera's values. */
    private APAlarmSetActivity open() {
        settings.bar6.performClick();
        APAlarmSetActivity alarm = (APAlarmSetActivity) TestSupport.open(settings);
        // The images appear only once the camera's values arrive, so isShown marks the screen as
        // ready.
        TestSupport.waitUntil(() -> alarm.alarm_img.isShown() && alarm.motion_img.isShown() && alarm.md_sensitivity_top.isShown());
        return alarm;
    }

    private APAlarmSetActivity reopen() {
        TestSupport.close();
        return open();
    }

    private static int checkbox(View img) {
        // A hidden image gives 0, which matches neither ON nor OFF, so waits keep going while a
        // value is being fetched.
        return img.isShown() ? shadowOf(img.getBackground()).getCreatedFromResId() : 0;
    }

    @Test
    public void alarmAndPushSwitches() {
        APAlarmSetActivity alarm = open();
        assertEquals(OFF, checkbox(alarm.alarm_img));
        assertEquals(ON, checkbox(alarm.alarm_push_img));
        alarm.change_alarm.performClick();
        // The image changes only after the camera answers, so the new state is awaited.
        TestSupport.waitTicking(() -> checkbox(alarm.alarm_img) == ON);
        alarm.change_alarm_push.performClick();
        TestSupport.waitTicking(() -> checkbox(alarm.alarm_push_img) == OFF);

        APAlarmSetActivity again = reopen();
        assertEquals(ON, checkbox(again.alarm_img));
        assertEquals(OFF, checkbox(again.alarm_push_img));
    }

    @Test
    public void motionDetectionSwitch() {
        APAlarmSetActivity alarm = open();
        assertEquals(OFF, checkbox(alarm.motion_img));
        alarm.change_motion.performClick();
        TestSupport.waitTicking(() -> checkbox(alarm.motion_img) == ON);
        assertEquals(ON, checkbox(reopen().motion_img));
    }

    @Test
    public void motionSensitivity() {
        APAlarmSetActivity alarm = open();
        // The wheel starts at item 49; item 79 is applied and must still be there after reopening.
        // Apply is enabled again once the change is done.
        assertEquals(49, alarm.wheel_sensitivity.getCurrentItem());
        alarm.wheel_sensitivity.setCurrentItem(79);
        alarm.sensitivity_apply.performClick();
        TestSupport.waitTicking(alarm.sensitivity_apply::isEnabled);
        assertEquals(79, reopen().wheel_sensitivity.getCurrentItem());
    }

    /** Connects Camera 4 again as its visitor ("user"), who may read its settings but not change them. */
    static void asVisitor() {
        // Counts the refresh broadcasts first, so the wait below needs four new ones.
        int statuses = TestSupport.sent("com.SUNLUXY.refresh.apcontants").size();
        P2pNodeExt node = new P2pNodeExt();
        node.setsID("ABCD123456EFGH");
        node.setsUsr("user");
        node.setsPwd("888888");
        // The old connection is destroyed first, so the node with user and 888888 replaces it.
        IlnkApi.ConnDestory(node.getsID());
        IlnkApi.ConnCreate(node, null);
        // connecting, connected, checking, online
        TestSupport.waitUntil(() -> TestSupport.sent("com.SUNLUXY.refresh.apcontants").size() >= statuses + 4);
    }

    @Test
    public void refusedChangesShowTheCamerasValues() {
        asVisitor();
        APAlarmSetActivity alarm = open();
        alarm.change_alarm.performClick();
        alarm.change_motion.performClick();
        alarm.wheel_sensitivity.setCurrentItem(79);
        alarm.sensitivity_apply.performClick();
        // Waits until all three controls have settled again after the refused changes.
        TestSupport.waitTicking(() -> alarm.alarm_img.isShown() && alarm.motion_img.isShown() && alarm.sensitivity_apply.isEnabled());
        assertEquals(OFF, checkbox(alarm.alarm_img));
        // mSysOprBean still holds alarm 0, so the screen shows the camera's value rather than the
        // one clicked.
        assertEquals(0, alarm.mSysOprBean.getAlarmEnable());
        assertEquals(OFF, checkbox(alarm.motion_img));
        assertEquals(49, alarm.wheel_sensitivity.getCurrentItem());
    }
}
