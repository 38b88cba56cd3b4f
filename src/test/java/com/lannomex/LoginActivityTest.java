/*
 * Runs the login screen the launcher opens, against a local device server that setUp seeds with
 * devices. Tests enter credentials through TestSupport.logIn and read the result as a toast, the
 * saved account, the filled device lists or the next activity. assertToast waits for the toast and
 * checks that the screen stayed open. It then resets the toast, so the next check in the same test
 * sees only its own message.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lannomex.db.AccountPersist;
import com.lannomex.entity.Account;
import com.lannomex.global.App;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the launcher opens it, against the sign-in and device server stand-ins. */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {
    private Activity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        TestSupport.seedDevices();
        login = TestSupport.launch();
    }

    @After
    public void tearDown() {
        TestSupport.stopDeviceServer();
    }

    private void assertToast(int text) {
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(text), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        ShadowToast.reset();
    }

    @Test
    public void launcherOpensLoginWithoutAccount() {
        assertTrue(login instanceof LoginActivity);
    }

    @Test
    public void inputIsCheckedBeforeItIsSent() {
        TestSupport.logIn(login, "", "123456");
        assertToast(R.string.error_empty_email);
        TestSupport.logIn(login, TestSupport.EMAIL, "");
        assertToast(R.string.error_empty_pwd);
        TestSupport.logIn(login, "a@b.c", "123456");
        assertToast(R.string.error_format_email);
    }

    @Test
    public void refusedAccountSaysWhy() {
        // An unknown email and a wrong password for the known email each get their own message.
        TestSupport.logIn(login, "nobody@example.com", "123456");
        assertToast(R.string.error_login_user_unexist);
        TestSupport.logIn(login, TestSupport.EMAIL, "654321");
        assertToast(R.string.error_login_pwd);
    }

    @Test
    public void goodAccountSyncsBothListsAndOpensDeviceList() {
        TestSupport.logIn(login, TestSupport.EMAIL, TestSupport.PASSWORD);
        // The login screen finishing marks a successful sign-in. The lines after it check what was
        // stored on the way.
        TestSupport.waitUntil(login::isFinishing);

        // The account returned by sign-in is kept as the active one, carrying its three_number.
        assertEquals("0810001", AccountPersist.getInstance().getActiveAccountInfo(App.application).three_number);
        // Both families are synced: three devices in FList and two in APList, with names and users
        // taken from the seeded server.
        assertEquals(3, FList.getInstance().size());
        assertEquals("Camera 1", FList.getInstance().isContact("3012345").contactName);
        assertEquals(2, APList.getInstance().size());
        assertEquals("admin", APList.getInstance().isExist("ABCD123456EFGH").deviceUser);
        assertTrue(TestSupport.next(login) instanceof MainActivity);
    }

    @Test
    public void unreachableDeviceServerLeavesNoAccount() {
        // Stopping the device server makes the device sync fail, and the test then expects no
        // active account to be saved.
        TestSupport.stopDeviceServer();
        TestSupport.logIn(login, TestSupport.EMAIL, TestSupport.PASSWORD);
        assertToast(R.string.synchronized_device_error);
        assertNull(AccountPersist.getInstance().getActiveAccountInfo(App.application));
    }

    @Test
    public void rememberedPasswordIsFilledInOnTheNextStart() {
        // Turns on password remembering before signing in, so the next launch can fill in both
        // fields.
        login.findViewById(R.id.switchView).performClick();
        TestSupport.logIn(login, TestSupport.EMAIL, TestSupport.PASSWORD);
        TestSupport.waitUntil(login::isFinishing);
        // An empty Account replaces the active one before the second launch, and that launch is
        // expected to show the login fields again.
        AccountPersist.getInstance().setActiveAccount(App.application, new Account());

        Activity again = TestSupport.launch();
        assertEquals(TestSupport.EMAIL, ((EditText) again.findViewById(R.id.edit_email)).getText().toString());
        assertEquals(TestSupport.PASSWORD, ((EditText) again.findViewById(R.id.edit_pwd)).getText().toString());
    }
}
