/*
 * Tests the network settings screen of Camera 1 against a device server started for each test. It
 * covers wired or Wi-Fi, the Wi-Fi list and joining a network, and the shortest Wi-Fi password
 * accepted. It also covers switching between automatic and fixed IP, including a resend after the
 * camera drops offline. Each test changes a value, then opens the screen again through the
 * settings bar, so the second reading comes back from the device rather than from the old screen.
 * tearDown closes every screen before stopping the server.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.sunluxy.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Cameras;

/** Device settings, bar 4, reached from Camera 1's card on the device list. */
@RunWith(AppTestRunner.class)
public class NetSetActivityTest {
    private Activity settings;
    /**
     * The screen last opened by open(). It is null before the first call in a test, and only that
     * nullness is read, to decide whether a screen must be closed first.
     */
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

    /** Leaves the screen opened before, if any, taps bar 4 and waits for the net type, the Wi-Fi list and the IP settings. */
    private NetSetActivity open() {
        if (screen != null) {
            TestSupport.close();
        }
        settings.findViewById(R.id.bar4).performClick();
        screen = TestSupport.open(settings);
        NetSetActivity a = (NetSetActivity) screen;
        // The Wi-Fi list must hold at least one row, because joined() and password() index into
        // it.
        TestSupport.waitUntil(() -> a.net_type_radio.isShown() && a.list.getChildCount() > 0 && a.layout_get.isShown());
        return a;
    }

    /** The row of the Wi-Fi network the camera uses. */
    private static String joined(NetSetActivity a) {
        // Scans the rows in order and returns the first text of the row showing the check image.
        // It returns null if no row shows it, so an equality assertion then fails instead of
        // throwing.
        for (int i = 0; i < a.list.getChildCount(); i++) {
            if (a.list.getChildAt(i).findViewById(R.id.choose_img).isShown()) {
                return TestSupport.texts(a.list.getChildAt(i)).get(0);
            }
        }
        return null;
    }

    /** Taps the network's row and types the password into the dialog it shows. */
    private static View password(NetSetActivity a, int row, String password) {
        a.list.getChildAt(row).performClick();
        // mInputDialog must already exist after the row tap, or this line throws. The OK button is
        // returned unclicked, so a test can check whether it is enabled.
        a.mInputDialog.getInputEditText().setText(password);
        return a.mInputDialog.getActionButton(DialogAction.POSITIVE);
    }

    @Test
    public void wiredOrWifi() {
        NetSetActivity a = open();
        assertTrue(a.radio_two.isChecked());
        a.radio_one.performClick();
        // Switching the net type asks for confirmation before anything is sent.
        TestSupport.confirm();
        TestSupport.waitForToast(a.getString(R.string.modify_success));

        assertTrue(open().radio_one.isChecked());
    }

    @Test
    public void wifiListAndJoining() {
        NetSetActivity a = open();
        // With HomeNet joined, row 1 is Office-5G, the row that the joining and password-length
        // tests pick.
        assertEquals(List.of("HomeNet", "Office-5G", "Guest"), TestSupport.texts(a.list));
        assertEquals("HomeNet", joined(a));
        password(a, 1, "office-pass").performClick();
        TestSupport.waitUntil(() -> !a.mDialog.isShowing());

        assertEquals("Office-5G", joined(open()));
    }

    @Test
    public void tooShortWifiPasswordIsRefused() {
        NetSetActivity a = open();
        View ok = password(a, 1, "1234567");
        // Seven characters leave OK disabled and eight enable it, so eight is the shortest
        // password the dialog accepts.
        assertFalse(ok.isEnabled());
        a.mInputDialog.getInputEditText().setText("12345678");
        assertTrue(ok.isEnabled());
    }

    @Test
    public void staticIpThenDhcp() {
        NetSetActivity a = open();
        assertTrue(a.get_radio_one.isChecked());
        assertEquals("192.168.1.105", a.get_edit1.getText().toString());
        a.get_radio_two.performClick();
        // Only three parts of an address are entered, so apply is refused with a format error and
        // the screen stays open for a correct entry.
        a.get_edit1.setText("192.168.1");
        a.get_text_apply.performClick();
        TestSupport.confirm();
        TestSupport.waitForToast(a.getString(R.string.check_content_format));
        a.get_edit1.setText("192.168.1.50");
        a.get_text_apply.performClick();
        TestSupport.confirm();
        // The IP section hiding after apply is the sign the change was sent; the next open then
        // reads the stored settings.
        TestSupport.waitUntil(() -> !a.layout_get.isShown());

        NetSetActivity again = open();
        assertTrue(again.get_radio_two.isChecked() && again.get_edit1.isEnabled());
        assertEquals("192.168.1.50", again.get_edit1.getText().toString());
        again.get_radio_one.performClick();
        again.get_text_apply.performClick();
        TestSupport.confirm();
        TestSupport.waitUntil(() -> !again.layout_get.isShown());

        NetSetActivity dhcp = open();
        assertTrue(dhcp.get_radio_one.isChecked());
        // After going back to automatic, the address shown is again the one from the start of the
        // test, not the fixed one entered.
        assertEquals("192.168.1.105", dhcp.get_edit1.getText().toString());
    }

    @Test
    public void staticIpIsSentAgainAfterANetworkError() {
        NetSetActivity a = open();
        a.get_radio_two.performClick();
        a.get_edit1.setText("192.168.1.50");
        // Takes the camera offline before applying, waits until the set-IP ack has been broadcast,
        // then brings it back. The section hiding afterwards shows the change was sent again and
        // went through.
        Cameras.find(1, "3012345").online = false;
        a.get_text_apply.performClick();
        TestSupport.confirm();
        TestSupport.waitUntil(() -> !TestSupport.sent("com.SUNLUXY.ACK_RET_SET_IPCONFIG").isEmpty());
        Cameras.find(1, "3012345").online = true;
        TestSupport.waitUntil(() -> !a.layout_get.isShown());

        NetSetActivity again = open();
        assertTrue(again.get_radio_two.isChecked());
        assertEquals("192.168.1.50", again.get_edit1.getText().toString());
    }
}
