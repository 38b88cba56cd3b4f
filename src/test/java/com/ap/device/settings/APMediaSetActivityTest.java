/*
 * Checks the video settings screen reached from the device settings' bar8. It covers the bitrate
 * read from the camera, the input dialog's range check, and whether a confirmed value is kept by
 * the camera across reopening.
 */
package com.ap.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.afollestad.materialdialogs.DialogAction;
import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Camera 4's video settings, opened from the device list through its settings. */
@RunWith(AppTestRunner.class)
public class APMediaSetActivityTest {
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

    /** Opens the screen from the settings' bar and waits for the camera's bitrate. */
    private APMediaSetActivity open() {
        settings.bar8.performClick();
        APMediaSetActivity media = (APMediaSetActivity) TestSupport.open(settings);
        // The bitrate field shows only once the camera's answer has arrived, so its visibility
        // signals that reading is done.
        TestSupport.waitUntil(media.text_bitrate::isShown);
        return media;
    }

    @Test
    public void bitrateBetween500And4000IsSet() {
        APMediaSetActivity media = open();
        assertEquals("1000", media.text_bitrate.getText().toString());
        media.change_bitrate.performClick();
        TestSupport.dialog().getInputEditText().setText("4500");
        // 4500 is above the range in the test's name, so the positive button stays disabled and
        // nothing can be sent.
        assertFalse(TestSupport.dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        TestSupport.dialog().getInputEditText().setText("2000");
        TestSupport.confirm();
        // mDialog returning to null marks the end of the set request.
        TestSupport.waitUntil(() -> media.mDialog == null);
        assertEquals("2000", media.text_bitrate.getText().toString());

        // Closing and reopening reads the bitrate back from the camera, so 2000 there shows the
        // camera kept it, not just the label.
        TestSupport.close();
        assertEquals("2000", open().text_bitrate.getText().toString());
    }

    @Test
    public void bitrateOfTenDigitsIsOutOfRange() {
        open().change_bitrate.performClick();
        // This value is past Integer.MAX_VALUE (2147483647), and the positive button must still
        // stay disabled.
        TestSupport.dialog().getInputEditText().setText("12345678901");
        assertFalse(TestSupport.dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
    }
}
