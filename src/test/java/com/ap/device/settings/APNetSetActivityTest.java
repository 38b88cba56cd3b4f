/*
 * Exercises the network settings screen reached from the device settings' bar2. It covers the
 * Wi-Fi scan list, joining a secured or an open network, static addresses for the wired and Wi-Fi
 * panels, switching out of AP mode, and the AP password screen. Each change is confirmed, the
 * screen must finish with a success toast, and it is then reopened so values are read back from
 * the camera rather than from the edited views. Helpers find views inside NetInfoView and the scan
 * list by type and text, and fail with an AssertionError naming what was sought.
 */
package com.ap.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.sunluxy.R;
import com.lannomex.widget.NetInfoView;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.NetWifiBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Camera 4's network settings, opened from the device list through its settings' Network bar. */
@RunWith(AppTestRunner.class)
public class APNetSetActivityTest {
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

    /** Opens the screen from the Network bar and waits for the camera's wired and Wi-Fi settings. */
    private APNetSetActivity open() {
        settings.bar2.performClick();
        APNetSetActivity net = (APNetSetActivity) TestSupport.open(settings);
        // Both interface panels become visible only after the camera's answers arrive, so waiting
        // on both avoids reading empty fields.
        TestSupport.waitUntil(() -> net.netInfoView.isShown() && net.netInfoView2.isShown());
        return net;
    }

    /** Confirms the change (twice when asked twice) and waits until the camera's answer closes the screen. */
    private APNetSetActivity changeAndReopen(APNetSetActivity net, int confirmations) {
        // Joining a network passes 1 here, while address and mode changes pass 2, matching the
        // number of confirmation dialogs each one raises.
        for (int i = 0; i < confirmations; i++) {
            TestSupport.confirm();
        }
        TestSupport.waitUntil(net::isFinishing);
        assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
        // The finished screen is closed before reopening, so the screen returned is a new one that
        // read the camera's state.
        TestSupport.close();
        return open();
    }

    /**
     * Returns the first direct child of the given class whose text matches. A null text accepts
     * the first child of that class, which is how the DHCP checkbox is found.
     */
    private static View child(NetInfoView view, Class<?> kind, String text) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            if (kind.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
                return v;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Each row is built afresh with the adapter's getView and matched on its R.id.name text, so
     * rows do not need to be laid out in the list.
     */
    private static View row(APNetSetActivity net, String ssid) {
        for (int i = 0; i < net.listView.getAdapter().getCount(); i++) {
            View row = net.listView.getAdapter().getView(i, null, net.listView);
            if (ssid.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(ssid);
    }

    @Test
    public void scanListsTheNetworksAndTheCameraJoinsTheChosenOne() {
        APNetSetActivity net = open();
        // Waits for all three scanned networks, which arrive after the panels have shown.
        TestSupport.waitUntil(() -> net.listView.getAdapter().getCount() == 3);
        assertEquals("SimNet", net.text_cur_ssid.getText().toString());
        row(net, "Neighbour").performClick();
        TestSupport.confirm();
        // A five-character password leaves the positive button disabled, while the
        // fourteen-character one typed next is accepted.
        TestSupport.dialog().getInputEditText().setText("short");
        assertFalse(TestSupport.dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        TestSupport.dialog().getInputEditText().setText("neighbour-pass");

        APNetSetActivity again = changeAndReopen(net, 1);
        assertEquals("Neighbour", again.text_cur_ssid.getText().toString());
        // The password is read from the bean that the reopened screen received from the camera.
        assertEquals("neighbour-pass", again.mWifiSettingBean.getPsk());
    }

    @Test
    public void cameraJoinsAnOpenNetworkWithNoPassword() {
        APNetSetActivity net = open();
        TestSupport.waitUntil(() -> net.listView.getAdapter().getCount() == 3);
        row(net, "SimNet-Guest").performClick();
        TestSupport.confirm();
        // For an open network the password dialog accepts an empty entry at once.
        assertTrue(TestSupport.dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        assertEquals("SimNet-Guest", changeAndReopen(net, 1).text_cur_ssid.getText().toString());
    }

    @Test
    public void wiredAddressIsSet() {
        APNetSetActivity net = open();
        assertTrue(net.netInfoView.getDhcp());
        // DHCP starts on. Clicking the panel's first CheckBox child turns it off before the static
        // addresses are typed.
        child(net.netInfoView, CheckBox.class, null).performClick();
        net.netInfoView.setIp("10.0.0.60");
        net.netInfoView.setGateway("10.0.0.1");
        // Apply is found by its label, not by an id.
        child(net.netInfoView, TextView.class, "Apply").performClick();

        APNetSetActivity again = changeAndReopen(net, 2);
        assertFalse(again.netInfoView.getDhcp());
        assertEquals("10.0.0.60", again.netInfoView.getIp());
        assertEquals("10.0.0.1", again.netInfoView.getGateway());
    }

    @Test
    public void wifiAddressIsSet() {
        APNetSetActivity net = open();
        assertTrue(net.netInfoView2.getDhcp());
        child(net.netInfoView2, CheckBox.class, null).performClick();
        net.netInfoView2.setIp("10.0.0.61");
        child(net.netInfoView2, TextView.class, "Apply").performClick();

        APNetSetActivity again = changeAndReopen(net, 2);
        assertFalse(again.netInfoView2.getDhcp());
        assertEquals("10.0.0.61", again.netInfoView2.getIp());
        // Changing the Wi-Fi address leaves the joined network unchanged.
        assertEquals("SimNet", again.text_cur_ssid.getText().toString());
    }

    @Test
    public void cameraInApModeIsTurnedToStation() {
        // Before the screen opens, the camera is sent a NetWifiBean through IlnkApi with enable 1,
        // mode 2 and this SSID, so that change_station is shown.
        NetWifiBean ap = new NetWifiBean();
        ap.setEnable(1);
        ap.setMode(2);
        ap.setSsid("MEYE_123456");
        IlnkApi.CmdExcute("ABCD123456EFGH", 255, 4400, ap);
        APNetSetActivity net = open();
        assertTrue(net.change_station.isShown());
        net.change_station.performClick();

        APNetSetActivity again = changeAndReopen(net, 2);
        assertFalse(again.change_station.isShown());
        // After the switch the camera reports mode 0, and change_station is hidden.
        assertEquals(0, again.mWifiSettingBean.getMode());
    }

    @Test
    public void apPasswordIsSetThroughItsScreen() {
        APNetSetActivity net = open();
        net.layout_set_ap_wifi_pwd.performClick();
        APSetWiFiPasswordActivity password = (APSetWiFiPasswordActivity) TestSupport.open(net);
        // The password screen shows the camera's SSID before anything is typed.
        assertEquals("MEYE_123456", password.text_ssid.getText().toString());
        password.edit_pwd.setText("ap-secret1");
        password.text_button_next.performClick();
        TestSupport.waitUntil(password::isFinishing);
        assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
        TestSupport.close();
        // the network screen takes the camera's answer too, and closes
        assertTrue(net.isFinishing());
        TestSupport.close();

        APNetSetActivity again = open();
        // The reopened screen shows change_station again and the AP SSID as the current one, with
        // the psk typed and the authtype the camera reports.
        assertTrue(again.change_station.isShown());
        assertEquals("MEYE_123456", again.text_cur_ssid.getText().toString());
        assertEquals("ap-secret1", again.mWifiSettingBean.getPsk());
        assertEquals(4, again.mWifiSettingBean.getAuthtype());
    }
}
