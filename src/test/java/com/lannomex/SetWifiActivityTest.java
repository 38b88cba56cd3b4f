/*
 * Tests SetWifiActivity for camera 3012346, with the user signed in and the phone on HomeNet. With
 * a working password, smart setup finishes the screen, opens the success screen with the contact,
 * saves the camera and brings the simulated camera online. With a password the camera cannot join,
 * the failure dialog stays up and nothing is saved. The AP-mode button hands the same contact to
 * WifiApmodeSetActivity.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lannomex.db.Contact;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import sim.Cameras;

@RunWith(AppTestRunner.class)
public class SetWifiActivityTest {
    private SetWifiActivity setWifi;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        TestSupport.joinWifi("HomeNet");
        setWifi = Robolectric.buildActivity(SetWifiActivity.class,
                new Intent().putExtra("contact", TestSupport.contact("3012346", "Porch", "123456"))).setup().get();
    }

    @Test
    public void smartSetupBringsTheOfflineCameraOnlineAndSavesIt() {
        // The SSID shown is the one joinWifi put into WifiManager's connection info.
        assertEquals("HomeNet", setWifi.text_ssid.getText().toString());
        setWifi.edit_pwd.setText("homepass1");
        setWifi.text_button_next.performClick();
        TestSupport.waitUntil(setWifi::isFinishing);

        Intent success = shadowOf(setWifi).getNextStartedActivity();
        assertEquals(SetWifiSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("3012346", ((Contact) success.getSerializableExtra("contact")).contactId);
        assertEquals("Porch", FList.getInstance().isContact("3012346").contactName);
        assertTrue(Cameras.find(1, "3012346").online);
    }

    @Test
    public void cameraThatCannotJoinEndsInTheFailurePrompt() {
        setWifi.edit_pwd.setText("1234");
        setWifi.text_button_next.performClick();
        // the third state poll comes after the camera's try to join
        TestSupport.waitUntil(() -> TestSupport.sent("com.SUNLUXY.GET_FRIENDS_STATE").size() >= 3);
        // Moves the main looper's clock on a minute, so posts delayed that far run without real
        // waiting and the failure prompt can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertTrue(setWifi.mDialog.isShowing());
        assertTrue(TestSupport.texts(setWifi.mDialog.getWindow().getDecorView())
                .contains(setWifi.getString(R.string.qrcode_set_failed_prompt)));
        assertFalse(setWifi.isFinishing());
        // Both the simulated camera and the contact list are checked: a failed setup must neither
        // bring the camera online nor save it.
        assertFalse(Cameras.find(1, "3012346").online);
        assertNull(FList.getInstance().isContact("3012346"));
    }

    @Test
    public void apModeIsTheOtherWay() {
        setWifi.text_button_apmode.performClick();

        Intent apmode = shadowOf(setWifi).getNextStartedActivity();
        assertEquals(WifiApmodeSetActivity.class.getName(), apmode.getComponent().getClassName());
        assertEquals("3012346", ((Contact) apmode.getSerializableExtra("contact")).contactId);
    }
}
