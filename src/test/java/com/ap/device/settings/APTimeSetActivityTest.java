/*
 * Tests the time settings screen, opened directly with a device extra the way the device settings
 * screen opens it, against a BridgeService built by Robolectric. setUp signs in, clears the date
 * callback listener, creates the service, inserts one device into APList and waits until its state
 * is 10; tearDown destroys the connection and then the service. Times are compared as
 * minute-precision strings in a fixed-offset zone. Either the minute before or the minute after
 * the screen opened is accepted, so crossing a minute boundary mid-test does not cause a failure.
 */
package com.ap.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.global.App;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.DateBean;
import ilnk.lib.service.BridgeService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

@RunWith(AppTestRunner.class)
public class APTimeSetActivityTest {
    private static final String DID = "ABCD123456EFGH";
    /**
     * The number of seconds in one day.
     */
    private static final int DAY = 86400;

    private ServiceController<BridgeService> service;
    private APDevice device;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        // Clears any date listener that is still set before the new service is built.
        APListener.setOnDateCallbakListener(null);
        service = Robolectric.buildService(BridgeService.class).create();
        device = new APDevice();
        device.deviceId = DID;
        device.deviceName = "Garden";
        device.deviceUser = "admin";
        device.devicePwd = "123456";
        device.activeUser = AccountPersist.threeNum;
        APList.getInstance().insert(device);
        TestSupport.waitUntil(() -> APList.getInstance().getState(DID) == 10);
    }

    @After
    public void tearDown() {
        IlnkApi.ConnDestory(DID);
        service.destroy();
    }

    /** Opens the screen as APDeviceSettingActivity does and waits for the camera's date. */
    private APTimeSetActivity open() {
        Intent intent = new Intent(App.application, APTimeSetActivity.class);
        intent.putExtra("device", device);
        APTimeSetActivity screen = Robolectric.buildActivity(APTimeSetActivity.class, intent).setup().get();
        // time_text turns visible only once the camera's date has arrived.
        TestSupport.waitUntil(() -> screen.time_text.getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Formats epoch seconds as yyyy-MM-dd HH:mm in a zone offset by zoneMinutes. For example, 330
     * minutes is 19,800,000 ms, so 0 seconds prints as 1970-01-01 05:30.
     */
    private static String time(long seconds, int zoneMinutes) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(new SimpleTimeZone(zoneMinutes * 60000, ""));
        return f.format(new Date(seconds * 1000));
    }

    /**
     * Accepts the shown text if it equals the formatted time at before or at the current second,
     * which covers a minute rollover between the two reads.
     */
    private static void assertTime(APTimeSetActivity screen, long before, int zoneMinutes) {
        String shown = screen.time_text.getText().toString();
        long after = System.currentTimeMillis() / 1000;
        assertTrue(shown, shown.equals(time(before, zoneMinutes)) || shown.equals(time(after, zoneMinutes)));
    }

    /**
     * Reads, through Robolectric's shadow, which drawable resource the NTP indicator's background
     * was created from.
     */
    private static int ntpCheckbox(APTimeSetActivity screen) {
        return shadowOf(screen.ntp_img.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheCameraDateZoneAndTimeServer() {
        long now = System.currentTimeMillis() / 1000;
        APTimeSetActivity screen = open();
        assertTime(screen, now, 0);
        assertEquals(0, screen.mZoneAdapter.getZone(screen.w_urban.getCurrentItem()));
        assertEquals(R.drawable.ic_checkbox_on, ntpCheckbox(screen));
        assertEquals("pool.ntp.org", ((TextView) screen.findViewById(R.id.text_ntp_server)).getText().toString());
    }

    @Test
    public void setsThePhoneTimeAndTheChosenZone() {
        // the camera's clock is three days behind
        DateBean wrong = new DateBean();
        // 3 * DAY is 259200 seconds taken off now. The cast to int makes the value fit setNow's
        // int argument.
        wrong.setNow((int) (System.currentTimeMillis() / 1000) - 3 * DAY);
        IlnkApi.CmdExcute(DID, 255, 4160, wrong);
        long now = System.currentTimeMillis() / 1000;
        APTimeSetActivity screen = open();
        // The screen shows the lagging clock, checked against now minus the same 259200 seconds.
        assertTime(screen, now - 3 * DAY, 0);

        int zone = 0;
        // Walks the zone adapter until it finds the entry for 330 minutes, then selects that item
        // on the wheel.
        while (screen.mZoneAdapter.getZone(zone) != 330) {
            zone++;
        }
        screen.w_urban.setCurrentItem(zone);
        // now is taken again just before the click, because setting the time sends the phone's
        // current time.
        now = System.currentTimeMillis() / 1000;
        screen.setting_time.performClick();
        TestSupport.waitForToast("Operation succeeded");
        TestSupport.waitUntil(screen.setting_time::isEnabled);
        // The camera's clock now matches the phone, shown in the +330 minute zone, and the wheel
        // keeps the chosen item.
        assertTime(screen, now, 330);
        assertEquals(zone, screen.w_urban.getCurrentItem());

        // read again from the camera by a new screen
        assertTime(open(), now, 330);
    }

    @Test
    public void timeServerSyncCanBeTurnedOff() {
        APTimeSetActivity screen = open();
        screen.change_ntp.performClick();
        // change_ntp is disabled during the request, so its re-enabling marks the camera's answer.
        TestSupport.waitUntil(() -> screen.change_ntp.isEnabled());
        assertEquals(R.drawable.ic_checkbox_off, ntpCheckbox(screen));
        // A new screen also shows the box as off, so the camera kept the change.
        assertEquals(R.drawable.ic_checkbox_off, ntpCheckbox(open()));
    }
}
