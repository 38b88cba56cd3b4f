/*
 * Checks the security screen reached from the device settings' bar7 and its two password screens.
 * The admin password must reach the camera, the local device list and the account server. The
 * visitor password must reach the camera and be read back. setUp leaves the security screen open,
 * and open(row) clicks one of its rows and returns the screen that click started.
 */
package com.ap.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.db.AccountPersist;
import com.lannomex.p2p.APList;
import com.lannomex.sunluxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Camera 4's passwords, changed from the device list through its settings' Security bar. */
@RunWith(AppTestRunner.class)
public class APSecuritySetActivityTest {
    private static final String DID = "ABCD123456EFGH";
    private APSecuritySetActivity security;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        APDeviceSettingActivity settings = (APDeviceSettingActivity) TestSupport.openApSettings();
        settings.bar7.performClick();
        security = (APSecuritySetActivity) TestSupport.open(settings);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    private Activity open(int row) {
        security.findViewById(row).performClick();
        return TestSupport.open(security);
    }

    /**
     * Posts the account's threeNum to the server's device query and returns the raw reply.
     * Exceptions are rethrown as AssertionError so the helper fits inside a waitUntil lambda.
     */
    private static String onServer() {
        try {
            return TestSupport.post("api/device/get", "user_id=" + AccountPersist.threeNum);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void adminPasswordGoesToTheCameraTheListAndTheServer() {
        APModifyDevicePwdActivity modify = (APModifyDevicePwdActivity) open(R.id.change_password);
        // Waits for the camera's user data before the password is typed.
        TestSupport.waitUntil(() -> modify.mDevUsersBean != null);
        modify.et_pwd.setText("1234567890");
        modify.msave.performClick();
        // Ten characters are refused locally with a toast, and mDialog stays null, so no request
        // was started.
        assertEquals("The password is too long (9 characters at most)", ShadowToast.getTextOfLatestToast());
        assertNull(modify.mDialog);

        modify.et_pwd.setText("654321");
        modify.msave.performClick();
        TestSupport.waitUntil(modify::isFinishing);
        assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
        // The device list entry already carries the new password before the restart.
        assertEquals("654321", APList.getInstance().isExist(DID).devicePwd);
        // the camera restarts and takes the session with the new password
        TestSupport.waitForRestart(DID);
        // The server's copy is polled because it updates after the restart rather than at once.
        TestSupport.waitUntil(() -> onServer().contains("654321"));
    }

    @Test
    public void visitorPasswordGoesToTheCamera() {
        APModifyVisitorPwdActivity modify = (APModifyVisitorPwdActivity) open(R.id.change_super_password);
        TestSupport.waitUntil(() -> modify.mDevUsersBean != null);
        modify.et_pwd.setText("777777");
        modify.msave.performClick();
        TestSupport.waitUntil(modify::isFinishing);
        assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());

        // A fresh screen reads the camera again and shows the new password with the visitor name
        // "user".
        TestSupport.close();
        APModifyVisitorPwdActivity again = (APModifyVisitorPwdActivity) open(R.id.change_super_password);
        TestSupport.waitUntil(() -> again.mDevUsersBean != null);
        assertEquals("user", again.mDevUsersBean.getVisitorName());
        assertEquals("777777", again.mDevUsersBean.getVisitorPwd());
    }
}
