/*
 * Tests the screen that changes a camera's password. In the accepted case, the new password must
 * reach the contact, the phone's contact list and the account's server. In the other cases the
 * device refuses a wrong old password, or the phone refuses two different new entries. A fourth
 * test enters from the add-device flow and checks that the new password is carried on to the Wi-Fi
 * set-up screen.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.AddDeviceActivity2;
import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.XSetWifiActivity;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.global.App;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.p2p.core.P2PHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ModifyNpcPasswordActivityTest {
	private Contact contact;

	@Before
	public void signIn() throws Exception {
		TestSupport.signIn();
		contact = TestSupport.contact("3012345", "Door", "123456");
	}

	/**
	 * Builds the screen from whatever intent the caller gives: either one made here, or the one a
	 * previous screen started.
	 */
	private ModifyNpcPasswordActivity open(Intent intent) {
		return Robolectric.buildActivity(ModifyNpcPasswordActivity.class, intent).setup().get();
	}

	/**
	 * Fills the old password, the new one and its repeat, then taps save, so every check on the
	 * three values starts from this single tap.
	 */
	private static void change(ModifyNpcPasswordActivity activity, String old, String pwd, String again) {
		activity.et_old_pwd.setText(old);
		activity.et_new_pwd.setText(pwd);
		activity.et_re_new_pwd.setText(again);
		activity.msave.performClick();
	}

	@Test
	public void newPasswordGoesToTheContactTheListAndTheServer() throws Exception {
		// The device server runs only for this test and is stopped in finally, so a failed
		// assertion does not leave it running for the next test.
		TestSupport.startDeviceServer();
		try {
			// Registers the camera on the server under the signed-in account with its current
			// password, so the test can later watch the server's copy change.
			TestSupport.addOnServer(AccountPersist.threeNum, "3012345", "Door", "", "123456", 1);
			SecuritySetActivity security = Robolectric.buildActivity(SecuritySetActivity.class,
					new Intent(App.application, SecuritySetActivity.class).putExtra("contact", contact)).setup().get();
			security.findViewById(R.id.change_password).performClick();
			ModifyNpcPasswordActivity activity = open(shadowOf(security).getNextStartedActivity());

			change(activity, "123456", "654321", "654321");

			TestSupport.waitUntil(activity::isFinishing);
			assertEquals(activity.getString(R.string.modify_pwd_success), ShadowToast.getTextOfLatestToast());
			// Waits on the SecuritySetActivity's own contact. That screen is still alive behind
			// the finished password screen and has to pick up the new value too.
			TestSupport.waitUntil(() -> "654321".equals(security.contact.contactPassword));
			assertEquals("654321", FList.getInstance().isContact("3012345").contactPassword);
			// The server's copy is read as the first contact returned, which holds because only
			// one was added above.
			TestSupport.waitUntil(() -> "654321".equals(TestSupport.serverContacts().get(0).contactPassword));
		} finally {
			TestSupport.stopDeviceServer();
		}
	}

	@Test
	public void wrongOldPasswordIsRefusedByTheDevice() {
		ModifyNpcPasswordActivity activity = open(
				new Intent(App.application, ModifyNpcPasswordActivity.class).putExtra("contact", contact));

		change(activity, "000000", "654321", "654321");

		// A null mDialog after save means the wait for the device's answer is over. The screen
		// must stay open and the contact must keep the old password.
		TestSupport.waitUntil(() -> activity.mDialog == null);
		assertEquals(activity.getString(R.string.old_pwd_error), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("123456", activity.mContact.contactPassword);
	}

	@Test
	public void differentNewPasswordsAreNotSent() {
		ModifyNpcPasswordActivity activity = open(
				new Intent(App.application, ModifyNpcPasswordActivity.class).putExtra("contact", contact));

		change(activity, "123456", "654321", "654322");

		assertEquals(activity.getString(R.string.error_pwd_inconsistence), ShadowToast.getTextOfLatestToast());
		// The mismatch between the new entries is caught before anything is sent, so no wait
		// dialog exists.
		assertNull(activity.mDialog);
	}

	@Test
	public void justAddedWiredDeviceIsOfferedTheWifiSetUpWithTheNewPassword() {
		// Sets the net type this test treats as a wired camera, before the add screen opens.
		P2PHandler.getInstance().setNetType("3012345", "123456", 0);
		AddDeviceActivity2 add = Robolectric.buildActivity(AddDeviceActivity2.class,
				new Intent(App.application, AddDeviceActivity2.class).putExtra("contact", contact)
						.putExtra("isOnline", true)).setup().get();
		add.findViewById(R.id.text_button2).performClick();
		ModifyNpcPasswordActivity activity = open(shadowOf(add).getNextStartedActivity());

		change(activity, "123456", "654321", "654321");

		// Waits for two things together: the wait dialog gone, and a MaterialDialog showing, which
		// is the Wi-Fi offer. Confirming it must start XSetWifiActivity with a contact that
		// already holds the new password.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
				&& ShadowDialog.getLatestDialog().isShowing() && activity.mDialog == null);
		TestSupport.confirm();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(XSetWifiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("654321", ((Contact) next.getSerializableExtra("contact")).contactPassword);
	}
}
