package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Cameras;

/** The camera's Wi-Fi set over its own hotspot, the network typed in. */
@RunWith(AppTestRunner.class)
public class WifiApmodeSingleSetActivtiyTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    /** Sends the network to the camera and waits for the success screen. */
    private static void send(WifiApmodeSingleSetActivtiy single) {
        single.edit_ssid.getEditView().setText("Cabin");
        single.edit_pwd.setText("cabinpass");
        single.text_button_next.performClick();
        TestSupport.waitUntil(single::isFinishing);
        assertTrue(TestSupport.open(single) instanceof SetWifiSuccessActivity);
    }

    /** Opens the screen from Camera 3's settings, the phone on the camera's hotspot. */
    private static WifiApmodeSingleSetActivtiy fromSettings() throws Exception {
        MainActivity main = TestSupport.deviceList();
        TestSupport.joinAp("3012347");
        ((ViewGroup) main.recyclerView.getChildAt(0)).getChildAt(2).findViewById(R.id.image_setting).performClick();
        main.pWindow.getContentView().findViewById(R.id.text_setting).performClick();
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity settings = TestSupport.open(main);
        // the screen looks at the phone's network once a second; until then bar 4 opens the network settings
        TestSupport.waitUntil(() -> {
            shadowOf(settings).getNextStartedActivity();
            settings.findViewById(R.id.bar4).performClick();
            return shadowOf(settings).peekNextStartedActivity().getComponent().getClassName()
                    .equals(WifiApmodeSingleSetActivtiy.class.getName());
        });
        return (WifiApmodeSingleSetActivtiy) TestSupport.open(settings);
    }

    @Test
    public void fromTheDeviceSettingsOnTheCamerasHotspot() throws Exception {
        send(fromSettings());
    }

    @Test
    public void theCamerasOnlineStateBeforeNextKeepsTheScreen() throws Exception {
        WifiApmodeSingleSetActivtiy single = fromSettings();
        // the device list's state check (as on a pull to refresh) answers: Camera 3 is online
        int answers = TestSupport.sent("com.SUNLUXY.GET_FRIENDS_STATE").size();
        FList.getInstance().updateOnlineState();
        TestSupport.waitUntil(() -> TestSupport.sent("com.SUNLUXY.GET_FRIENDS_STATE").size() > answers);
        TestSupport.idleFor(100);
        assertFalse(single.isFinishing());
        send(single);
    }

    @Test
    public void fromAddingACameraInApMode() throws Exception {
        MainActivity main = TestSupport.deviceList("3012346");
        TestSupport.joinAp("3012346");
        AddDeviceActivity2 add2 = TestSupport.addCamera(main, "3012346", "Porch");
        add2.text_button2.performClick();
        WifiApmodeSingleSetActivtiy single = (WifiApmodeSingleSetActivtiy) TestSupport.open(add2);
        assertEquals("3012346", single.mContact.contactId);

        send(single);
        assertTrue(Cameras.find(1, "3012346").online);
        TestSupport.waitListedAndSaved(main, "3012346", "Porch");
    }
}
