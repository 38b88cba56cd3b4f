/*
 * Drives the device settings screen for one camera against a device server that starts before each
 * test and stops after it. Each test opens a fresh screen through TestSupport.openApSettings. The
 * tests check the camera's info dialog, that restart and factory reset close the screen with a
 * success toast, and that each remaining bar starts its screen with the device attached. tearDown
 * closes every screen before it stops the server.
 */
package com.ap.device.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.db.APDevice;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.ImageParamCtrlBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Camera 4's settings, opened from the device list, with the iLnkJni stand-in answering. */
@RunWith(AppTestRunner.class)
public class APDeviceSettingActivityTest {
    /**
     * This is the id of the camera whose settings openApSettings opens; the tests compare it with
     * the info dialog text, with command targets and with the device extra.
     */
    private static final String DID = "ABCD123456EFGH";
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

    /** Confirms the bar's question and waits until the camera's answer closes the screen. */
    private void confirmAndFinish(View bar) {
        bar.performClick();
        TestSupport.confirm();
        // The screen finishing is the sign that the camera answered. The toast check that follows
        // tells success apart from any other reason to close.
        TestSupport.waitUntil(settings::isFinishing);
        assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoShowsTheCamerasAnswer() {
        settings.text_device_info.performClick();
        // The dialog's text is polled rather than read once, because the camera's info arrives
        // after the click, not during it.
        TestSupport.waitUntil(() -> TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).toString()
                .contains("ID: ABCD123456EFGH\nModel: IPC-S2\nFirmware: 1.2.0"));
    }

    @Test
    public void infoArrivingAfterTheScreenClosedShowsNothing() {
        // The screen is closed first, and then a command is sent straight to the camera through
        // IlnkApi, so its answer arrives with no screen left to show it.
        TestSupport.close();
        int shown = ShadowDialog.getShownDialogs().size();
        IlnkApi.CmdExcute(DID, 255, 4114, null);
        // Idling a second gives any late answer time to be delivered before the dialog count is
        // compared.
        TestSupport.idleFor(1000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void restartDropsTheCameraWhichComesBack() {
        confirmAndFinish(settings.bar4);
        TestSupport.waitForRestart(DID);
    }

    @Test
    public void restartIsAnsweredHereAfterASubScreen() {
        // The bar6 sub-screen is opened and closed first, to check that the settings screen still
        // receives the restart answer once it is back in front.
        settings.bar6.performClick();
        TestSupport.open(settings);
        TestSupport.close();
        confirmAndFinish(settings.bar4);
    }

    @Test
    public void factoryResetRestoresTheCamerasSettings() throws Exception {
        // The camera is given a value of 2000 first. Reading 1000 after the reset then shows the
        // reset took effect, not that the value never changed.
        IlnkApi.CmdExcute(DID, 255, 20498, new ImageParamCtrlBean(7, 2000));
        confirmAndFinish(settings.bar5);
        TestSupport.close();
        // A new settings screen is needed because the reset finished the previous one.
        settings = (APDeviceSettingActivity) TestSupport.openApSettings();
        settings.bar8.performClick();
        APMediaSetActivity media = (APMediaSetActivity) TestSupport.open(settings);
        TestSupport.waitUntil(() -> media.text_bitrate.isShown());
        assertEquals("1000", media.text_bitrate.getText().toString());
    }

    @Test
    public void barsOpenTheirScreensForTheDevice() {
        // bars and screens are parallel arrays, so index i pairs a bar with the activity it must
        // start. bar4 and bar5 are covered by the restart and reset tests instead.
        View[] bars = {settings.bar1, settings.bar2, settings.bar3, settings.bar6, settings.bar7, settings.bar8};
        Class<?>[] screens = {APTimeSetActivity.class, APNetSetActivity.class, APRecordSetActivity.class,
                APAlarmSetActivity.class, APSecuritySetActivity.class, APMediaSetActivity.class};
        for (int i = 0; i < bars.length; i++) {
            bars[i].performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each loop pass
            // reads only the intent its own click started.
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(DID, ((APDevice) started.getSerializableExtra("device")).deviceId);
        }
    }
}
