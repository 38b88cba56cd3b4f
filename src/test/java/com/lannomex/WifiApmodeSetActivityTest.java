/*
 * Walks the AP-mode set-up of camera 3012346 through the app's screens. setUp starts the device
 * server, opens the device list, adds the camera as "Porch" and taps through the smart set-up's
 * AP-mode button to the first screen. send then types a password, moves to the second screen and
 * joins the camera's hotspot. The right password leads to the success screen with the camera
 * online and saved. A wrong one leads to the timeout prompt, whose retry reopens the first screen
 * for the same contact. tearDown closes every screen and stops the server.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Cameras;

/**
 * AP-mode set-up of an offline camera (WifiApmodeSetActivity, then WifiApmodeSetActivity2), reached from the add
 * card through the smart set-up's AP-mode button.
 */
@RunWith(AppTestRunner.class)
public class WifiApmodeSetActivityTest {
    private MainActivity main;
    private WifiApmodeSetActivity apmode;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        main = TestSupport.deviceList("3012346");
        AddDeviceActivity2 add2 = TestSupport.addCamera(main, "3012346", "Porch");
        add2.text_button1.performClick();
        SetWifiActivity smart = (SetWifiActivity) TestSupport.open(add2);
        smart.text_button_apmode.performClick();
        apmode = (WifiApmodeSetActivity) TestSupport.open(smart);
        // The first screen fills in the phone's network name by itself, so every test waits until
        // it shows "HomeNet" before typing.
        TestSupport.waitUntil(() -> apmode.text_ssid.getText().toString().equals("HomeNet"));
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    /** Types the Wi-Fi password, goes on and joins the camera's hotspot. */
    private WifiApmodeSetActivity2 send(String pwd) throws Exception {
        apmode.edit_pwd.setText(pwd);
        apmode.text_button_next.performClick();
        WifiApmodeSetActivity2 ap2 = (WifiApmodeSetActivity2) TestSupport.open(apmode);
        // The hotspot is joined only after the second screen has opened.
        TestSupport.joinAp("3012346");
        return ap2;
    }

    @Test
    public void cameraJoinsTheNetworkAndIsSaved() throws Exception {
        WifiApmodeSetActivity2 ap2 = send("homepass1");
        TestSupport.waitUntil(ap2::isFinishing);

        assertTrue(TestSupport.open(ap2) instanceof SetWifiSuccessActivity);
        assertTrue(Cameras.find(1, "3012346").online);
        TestSupport.waitListedAndSaved(main, "3012346", "Porch");
    }

    @Test
    public void wrongWifiPasswordEndsInTheTimeoutPromptWhoseRetryStartsAgain() throws Exception {
        WifiApmodeSetActivity2 ap2 = send("1234");
        // Waits until the app has broadcast a searched local device, so the countdown is running
        // before the loop below starts hurrying it.
        TestSupport.waitUntil(() -> !TestSupport.sent("com.SUNLUXY.ACTION_RECEIVE_SEARCHED_LOCAL_DEVICE").isEmpty());
        // the two minutes' countdown ticks once a second
        TestSupport.waitUntil(() -> {
            TestSupport.hurry(ap2);
            return TestSupport.texts(TestSupport.dialog().getWindow().getDecorView())
                    .contains(ap2.getString(R.string.ap_set_wifi_failed_prompt));
        });
        assertFalse(Cameras.find(1, "3012346").online);

        TestSupport.confirm();
        WifiApmodeSetActivity again = (WifiApmodeSetActivity) TestSupport.open(ap2);
        // Retry reopens the first screen with the same camera's contact in its intent.
        assertEquals("3012346", ((Contact) again.getIntent().getSerializableExtra("contact")).contactId);
    }
}
