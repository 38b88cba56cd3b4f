/*
 * Tests the security settings screen of Camera 1 against the device server: the auto-upgrade
 * switch, and the two rows that open the password screens. As in the other settings-bar tests, a
 * change is checked by opening the screen again from the bar, which first closes the previous one.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.sunluxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Device settings, bar 3, reached from Camera 1's card on the device list. */
@RunWith(AppTestRunner.class)
public class SecuritySetActivityTest {
    private Activity settings;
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

    /** Leaves the screen opened before, if any, taps bar 3 and waits for the auto-upgrade row. */
    private SecuritySetActivity open() {
        if (screen != null) {
            TestSupport.close();
        }
        settings.findViewById(R.id.bar3).performClick();
        screen = TestSupport.open(settings);
        SecuritySetActivity a = (SecuritySetActivity) screen;
        TestSupport.waitUntil(() -> a.img_automatic_upgrade.isShown());
        return a;
    }

    private static int upgradeImage(SecuritySetActivity a) {
        // Returns the drawable resource behind the auto-upgrade image, either ic_checkbox_on or
        // ic_checkbox_off, which is how the switch state is read.
        return shadowOf(a.img_automatic_upgrade.getBackground()).getCreatedFromResId();
    }

    @Test
    public void autoUpgradeIsShownAndToggled() {
        SecuritySetActivity a = open();
        assertEquals(R.drawable.ic_checkbox_on, upgradeImage(a));
        a.automatic_upgrade.performClick();
        // Waits for the image to flip to off after the tap. A fresh screen must then show off too,
        // proving the device kept the change.
        TestSupport.waitUntil(() -> upgradeImage(a) == R.drawable.ic_checkbox_off);

        assertEquals(R.drawable.ic_checkbox_off, upgradeImage(open()));
    }

    @Test
    public void passwordRowsOpenTheirScreens() {
        SecuritySetActivity a = open();
        assertEquals(View.VISIBLE, a.change_super_password.getVisibility());
        // Each row tap is checked only by the class of the next started activity; the screens
        // themselves are not built here.
        a.change_password.performClick();
        assertEquals(ModifyNpcPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.change_super_password.performClick();
        assertEquals(ModifyNpcVisitorPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
