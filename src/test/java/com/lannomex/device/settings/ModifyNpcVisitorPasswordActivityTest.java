/*
 * Tests the screen that sets a camera's visitor password, reached from the security settings
 * screen or opened directly. The camera kept in sim.Cameras is read back to see whether the device
 * really stored the value. It should be stored when the contact's password is right, refused with
 * no_permission when the contact carries another one, and never sent when the entry is too long.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.db.Contact;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sim.Cameras;

@RunWith(AppTestRunner.class)
public class ModifyNpcVisitorPasswordActivityTest {
	private Contact contact;

	@Before
	public void signIn() throws Exception {
		TestSupport.signIn();
		contact = TestSupport.contact("3012345", "Door", "123456");
	}

	/**
	 * Opens the screen directly with the shared contact, so a test that changes
	 * contact.contactPassword must do so before calling it.
	 */
	private ModifyNpcVisitorPasswordActivity open() {
		return Robolectric.buildActivity(ModifyNpcVisitorPasswordActivity.class,
				new Intent(App.application, ModifyNpcVisitorPasswordActivity.class).putExtra("contact", contact))
				.setup().get();
	}

	@Test
	public void newVisitorPasswordIsSetOnTheDevice() {
		SecuritySetActivity security = Robolectric.buildActivity(SecuritySetActivity.class,
				new Intent(App.application, SecuritySetActivity.class).putExtra("contact", contact)).setup().get();
		security.findViewById(R.id.change_super_password).performClick();
		ModifyNpcVisitorPasswordActivity activity = Robolectric.buildActivity(ModifyNpcVisitorPasswordActivity.class,
				shadowOf(security).getNextStartedActivity()).setup().get();

		activity.et_pwd.setText("777777");
		activity.msave.performClick();

		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.operator_success), ShadowToast.getTextOfLatestToast());
		assertEquals("777777", Cameras.find(1, "3012345").visitorPassword);
	}

	@Test
	public void visitorHasNoPermission() {
		// The contact uses the camera's current visitor password, which the last assertion expects
		// to stay unchanged; with it the device answers no_permission.
		contact.contactPassword = "888888";
		ModifyNpcVisitorPasswordActivity activity = open();

		activity.et_pwd.setText("777777");
		activity.msave.performClick();

		TestSupport.waitUntil(() -> activity.mDialog == null);
		assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("888888", Cameras.find(1, "3012345").visitorPassword);
	}

	@Test
	public void passwordOfMoreThanNineCharactersIsNotSent() {
		ModifyNpcVisitorPasswordActivity activity = open();

		// Ten characters, one more than the nine the test name allows, so the screen refuses the
		// entry before sending and no wait dialog is made.
		activity.et_pwd.setText("1234567890");
		activity.msave.performClick();

		assertEquals(activity.getString(R.string.visitor_pwd_to_long), ShadowToast.getTextOfLatestToast());
		assertNull(activity.mDialog);
	}
}
