/*
 * Checks camera 3012345's device settings screen against a local device server: the device info
 * dialog, its refusal on a wrong password, the screen each bar opens, and the network bar's route
 * in AP mode. opens taps a view, takes the next started intent, asserts that it carries the same
 * contact and returns the target class name.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.WifiApmodeSingleSetActivtiy;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sim.Cameras;

/** Camera 1's device settings, reached from its card on the device list. */
@RunWith(AppTestRunner.class)
public class DeviceSettingActivityTest {
    private DeviceSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        settings = (DeviceSettingActivity) TestSupport.deviceSettings();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    /** The screen the view's tap starts, with the camera it is for. */
    private String opens(int id) {
        settings.findViewById(id).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Each bar must pass the contact; a wrong id fails here, before the class name is
        // compared.
        assertEquals("3012345", ((Contact) intent.getSerializableExtra("contact")).contactId);
        return intent.getComponent().getClassName();
    }

    @Test
    public void deviceInfoShowsTheVersions() {
        settings.text_device_info.performClick();
        // The version dialog field stays null until the camera's version answer arrives.
        TestSupport.waitUntil(() -> settings.mVersionDialog != null);
        List<String> rows = TestSupport.texts(settings.mVersionDialog.getWindow().getDecorView());
        // The dialog's texts in layout order: the title, then the current, U-Boot, kernel and
        // rootfs version rows.
        assertEquals(List.of("Device info", "Current version:13.0.1.5", "U-Boot version:1", "Kernel version:3",
                "Rootfs version:5"), rows);
    }

    @Test
    public void deviceInfoWithAChangedPasswordIsRefused() {
        Cameras.find(1, "3012345").password = "654321";
        settings.text_device_info.performClick();
        TestSupport.waitForToast(settings.getString(R.string.error_device_pwd));
        // On the password error the wait dialog is dismissed and no version dialog is created.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(settings.mVersionDialog);
    }

    @Test
    public void barsOpenTheirScreens() {
        assertEquals(TimeSetActivity.class.getName(), opens(R.id.bar1));
        assertEquals(VideoSetActivity.class.getName(), opens(R.id.bar2));
        assertEquals(SecuritySetActivity.class.getName(), opens(R.id.bar3));
        assertEquals(NetSetActivity.class.getName(), opens(R.id.bar4));
        assertEquals(AlarmSetActivity.class.getName(), opens(R.id.bar5));
        assertEquals(RecordSetActivity.class.getName(), opens(R.id.bar6));
        assertEquals(DefenceAreaActivity.class.getName(), opens(R.id.bar7));
        assertEquals(DeviceUpdateActivity.class.getName(), opens(R.id.bar9));
    }

    @Test
    public void netBarInApModeOpensTheApSetUp() {
        // Joining the camera's own hotspot network switches the screen into AP mode.
        TestSupport.joinWifi("MEYE_3012345");
        TestSupport.waitUntil(() -> settings.isApmode);
        // In AP mode bar 4 opens the AP set-up screen instead of NetSetActivity.
        assertEquals(WifiApmodeSingleSetActivtiy.class.getName(), opens(R.id.bar4));
    }
}
