/*
 * Tests the add-device step that follows a camera's id, name and password, with three cameras in
 * the device list. What the step offers depends on the camera's state: online and wired, online
 * over Wi-Fi, offline, or reached through its hotspot. The tests check the prompt text, which
 * buttons are shown, and which screen, if any, a button starts.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannomex.device.settings.ModifyNpcPasswordActivity;
import com.lannomex.sunluxy.R;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Cameras;

/** The step after a camera's id, name and password: its state and the set-up it offers. */
@RunWith(AppTestRunner.class)
public class AddDeviceActivity2Test {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        main = TestSupport.deviceList("3012345", "3012346", "3012347");
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    @Test
    public void onlineCameraOffersWifiSetupWhenWiredAndThePasswordChange() {
        // With its net type set to 0, camera 3012347 gets the add_device_prompt8 text, and its
        // first button starts XSetWifiActivity.
        P2PHandler.getInstance().setNetType("3012347", "123456", 0);
        AddDeviceActivity2 wired = TestSupport.addCamera(main, "3012347", "Yard");
        assertEquals(wired.getString(R.string.add_device_prompt8), wired.text1.getText().toString());
        wired.text_button1.performClick();
        assertTrue(TestSupport.open(wired) instanceof XSetWifiActivity);

        AddDeviceActivity2 wifi = TestSupport.addCamera(main, "3012345", "Door");
        wifi.text_button1.performClick();
        // For 3012345 the first button only finishes the step and starts nothing.
        assertTrue(wifi.isFinishing());
        assertNull(shadowOf(wifi).getNextStartedActivity());

        // 3012346 is marked online through Cameras.find before it is added, so its second button
        // leads to the password screen.
        Cameras.find(1, "3012346").online = true;
        AddDeviceActivity2 other = TestSupport.addCamera(main, "3012346", "Porch");
        other.text_button2.performClick();
        Intent modify = shadowOf(other).getNextStartedActivity();
        assertEquals(ModifyNpcPasswordActivity.class.getName(), modify.getComponent().getClassName());
        // The password screen is started with isCheckNet set to true.
        assertTrue(modify.getBooleanExtra("isCheckNet", false));
    }

    @Test
    public void offlineCameraOffersSmartSetupOnly() {
        // Here 3012346 is left offline, so only smart setup is offered and the second button is
        // hidden.
        AddDeviceActivity2 add2 = TestSupport.addCamera(main, "3012346", "Porch");
        assertEquals(add2.getString(R.string.smart_set_wifi), add2.text_button1.getText().toString());
        assertFalse(add2.text_button2.isShown());

        add2.text_button1.performClick();
        assertTrue(TestSupport.open(add2) instanceof SetWifiActivity);
    }

    @Test
    public void cameraInApModeOffersItsWifiSetupOrJump() throws Exception {
        // joinAp puts the phone on the camera's hotspot before adding, which leads to the AP-mode
        // prompt and the set_wifi second button.
        TestSupport.joinAp("3012346");
        AddDeviceActivity2 add2 = TestSupport.addCamera(main, "3012346", "Porch");
        assertEquals(add2.getString(R.string.add_device_apmode_prompt), add2.text1.getText().toString());
        assertEquals(add2.getString(R.string.set_wifi), add2.text_button2.getText().toString());

        add2.text_button1.performClick();
        assertTrue(add2.isFinishing());
        assertNull(shadowOf(add2).getNextStartedActivity());
    }
}
