/*
 * Tests the screen that sets where a camera sends alarm emails, and the mail server and sender
 * account it sends them through. One test reaches the screen as a user would, from the alarm
 * settings screen, and saves a full set of fields. It then checks that the alarm screen shows the
 * new values once it is back in front. The other test checks that a malformed address is refused
 * on the phone before anything is sent.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.db.Contact;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ModifyBoundEmailActivityTest {
	private Contact contact;

	@Before
	public void signIn() throws Exception {
		TestSupport.signIn();
		contact = TestSupport.contact("3012345", "Door", "123456");
	}

	@Test
	public void setsTheAlarmEmailAndItsSender() {
		ActivityController<AlarmSetActivity> controller = Robolectric.buildActivity(AlarmSetActivity.class,
				new Intent(App.application, AlarmSetActivity.class).putExtra("contact", contact)).setup();
		AlarmSetActivity alarmSet = controller.get();
		TestSupport.waitUntil(() -> alarmSet.change_email.isEnabled());
		alarmSet.change_email.performClick();
		// The intent AlarmSetActivity started on the click is taken from its shadow and used to
		// build the email screen, so the contact and extras come exactly as that screen passes
		// them.
		ModifyBoundEmailActivity activity = Robolectric.buildActivity(ModifyBoundEmailActivity.class,
				shadowOf(alarmSet).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, activity.layout_smtp.getVisibility());

		activity.et_email.setText("alarm@example.com");
		activity.et_smtp_server.setText("smtp.example.com");
		activity.et_smtp_port.setText("465");
		activity.et_sender_email.setText("camera@example.com");
		activity.et_sender_pwd.setText("secret");
		activity.cb_encrypt.setChecked(true);
		activity.msave.performClick();

		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
		// Running the alarm screen through pause and resume stands for the user returning to it.
		// The test then expects the new address, server, sender, port and encryption flag to
		// appear there.
		controller.pause().resume();
		TestSupport.waitUntil(() -> alarmSet.email_text.getText().toString().equals("alarm@example.com"));
		assertEquals("smtp.example.com", alarmSet.emailRobot);
		assertEquals("camera@example.com", alarmSet.senderEmail);
		assertEquals(465, alarmSet.smtpport);
		// The checked encrypt box comes back as the int 1.
		assertEquals(1, alarmSet.encrypt);
	}

	@Test
	public void malformedAddressIsNotSent() {
		ModifyBoundEmailActivity activity = Robolectric.buildActivity(ModifyBoundEmailActivity.class,
				new Intent(App.application, ModifyBoundEmailActivity.class).putExtra("contact", contact)).setup().get();

		// A value with no @ sign must be stopped by the format check. A null mDialog shows that no
		// wait dialog was opened, so nothing went to the camera.
		activity.et_email.setText("alarm.example.com");
		activity.msave.performClick();

		assertEquals(activity.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());
		assertNull(activity.mDialog);
	}
}
