/*
 * Drives the Wi-Fi set-up screen for a wired camera that has just been added, against a local
 * device server. setUp starts the server, puts camera 3012347 on the device list with its net type
 * set, adds it as Yard and taps the add screen's first button to reach XSetWifiActivity. The tests
 * cover a good password, refusal of empty and short passwords, and the failure prompt when the
 * camera stays silent. tearDown closes the screens before it stops the server.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannomex.sunluxy.R;
import com.p2p.core.P2PHandler;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import sim.Cameras;

/** A wired camera just added is told the phone's Wi-Fi network (AddDeviceActivity2's first button). */
@RunWith(AppTestRunner.class)
public class XSetWifiActivityTest {
    private XSetWifiActivity setWifi;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        MainActivity main = TestSupport.deviceList("3012347");
        // The net type is set before the camera is added, so the add screen and the Wi-Fi screen
        // see it when they open.
        P2PHandler.getInstance().setNetType("3012347", "123456", 0);
        AddDeviceActivity2 add2 = TestSupport.addCamera(main, "3012347", "Yard");
        add2.text_button1.performClick();
        setWifi = (XSetWifiActivity) TestSupport.open(add2);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    @Test
    public void cameraJoinsThePhonesNetwork() {
        // The screen opens with the phone's network name already filled in, so no SSID is typed.
        assertEquals("HomeNet", setWifi.text_ssid.getText().toString());
        setWifi.edit_pwd.setText("homepass1");
        setWifi.text_button_next.performClick();
        // The clock is advanced only after the set-Wi-Fi result broadcast arrives; idling earlier
        // could pass before the two-second state query is scheduled.
        TestSupport.waitUntil(() -> !TestSupport.sent("com.SUNLUXY.RET_SET_WIFI").isEmpty());
        // the camera's state is asked two seconds after it took the network
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        TestSupport.waitForToast(setWifi.getString(R.string.set_wifi_success));
        // A success finishes the screen, unlike the failure path in the last test.
        assertTrue(setWifi.isFinishing());
    }

    @Test
    public void emptyAndBadPasswordsAreRefused() {
        setWifi.text_button_next.performClick();
        // An empty password is refused at once with a toast, and no progress dialog is created.
        assertEquals(setWifi.getString(R.string.input_wifi_pwd), ShadowToast.getTextOfLatestToast());
        assertNull(setWifi.mDialog);

        // Four characters is refused too; this refusal's toast is awaited, and any dialog must not
        // be showing.
        setWifi.edit_pwd.setText("1234");
        setWifi.text_button_next.performClick();
        TestSupport.waitForToast(setWifi.getString(R.string.wifi_pwd_format_error));
        assertFalse(setWifi.mDialog != null && setWifi.mDialog.isShowing());
    }

    @Test
    public void cameraThatDoesNotAnswerEndsInTheFailurePromptAfterAMinute() {
        // The simulated camera goes offline, so the set-Wi-Fi request gets no answer.
        Cameras.find(1, "3012347").online = false;
        setWifi.edit_pwd.setText("homepass1");
        setWifi.text_button_next.performClick();
        // At 59 seconds the wait dialog is still up; one more second reaches the sixty-second
        // limit and brings up the failure prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(setWifi.mDialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestSupport.texts(TestSupport.dialog().getWindow().getDecorView())
                .contains(setWifi.getString(R.string.qrcode_set_failed_prompt)));
        // On failure the screen stays open.
        assertFalse(setWifi.isFinishing());
    }
}
