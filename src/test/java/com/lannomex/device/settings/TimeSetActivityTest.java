/*
 * Tests the time settings screen of Camera 1. Setting the time must send the phone's clock and the
 * chosen zone to the device. A set made while the camera is offline must still end in success once
 * it is back. Each test first moves the camera's clock to a fixed past time, so a successful set
 * shows up as the displayed time jumping to now.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.sunluxy.R;
import com.p2p.core.P2PHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Cameras;

/** Device settings, bar 1, reached from Camera 1's card on the device list. */
@RunWith(AppTestRunner.class)
public class TimeSetActivityTest {
    private Activity settings;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        settings = TestSupport.deviceSettings();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    /** Leaves the screen opened before, if any, taps bar 1 and waits for the camera's time and zone. */
    private TimeSetActivity open() {
        if (screen != null) {
            TestSupport.close();
        }
        settings.findViewById(R.id.bar1).performClick();
        screen = TestSupport.open(settings);
        TimeSetActivity a = (TimeSetActivity) screen;
        TestSupport.waitUntil(() -> a.setting_time.isEnabled() && a.setting_urban_title.isShown());
        return a;
    }

    @Test
    public void setSendsThePhonesTimeAndTheChosenZone() {
        // the camera's clock is wrong, as after a power cut
        P2PHandler.getInstance().setDeviceTime("3012345", "123456", "2020-01-01 08:00");
        TimeSetActivity a = open();
        // The prefix stops at the tens digit of the minutes, so the camera's clock may run on for
        // up to nine minutes before the screen reads it.
        assertTrue(a.time_text.getText().toString().startsWith("2020-01-01 08:0"));
        assertEquals(12, a.w_urban.getCurrentItem());

        a.w_urban.setCurrentItem(20);
        // before and after bracket the phone's time around the set and the re-read. The pattern
        // has fixed-width, zero-padded fields from year down to minute, so String.compareTo orders
        // these strings as times, and shown must lie between them, both ends included.
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        a.setting_time.performClick();
        TestSupport.waitForToast(a.getString(R.string.timezone_success));
        TestSupport.waitUntil(() -> a.setting_time.isEnabled());

        TimeSetActivity again = open();
        String after = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String shown = again.time_text.getText().toString();
        assertTrue(shown, shown.compareTo(before) >= 0 && shown.compareTo(after) <= 0);
        assertEquals(20, again.w_urban.getCurrentItem());
    }

    @Test
    public void setIsSentAgainAfterANetworkError() {
        P2PHandler.getInstance().setDeviceTime("3012345", "123456", "2020-01-01 08:00");
        TimeSetActivity a = open();
        Cameras.find(1, "3012345").online = false;
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        a.setting_time.performClick();
        // The wait ends once a set-time ack has been broadcast while the camera is offline.
        // Bringing the camera back and then seeing the success toast shows the set was sent again.
        TestSupport.waitUntil(() -> !TestSupport.sent("com.SUNLUXY.ACK_RET_SET_TIME").isEmpty());
        Cameras.find(1, "3012345").online = true;
        TestSupport.waitForToast(a.getString(R.string.timezone_success));

        String shown = open().time_text.getText().toString();
        // Only the lower bound is checked here: the shown time must at least reach the moment just
        // before the tap.
        assertTrue(shown, shown.compareTo(before) >= 0);
    }
}
