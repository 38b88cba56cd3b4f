/*
 * Drives the device firmware update screen under Robolectric for a signed-in user, with a camera
 * contact passed in the launch intent. Each test starts from the screen that open() builds with
 * the right password, once its update button is visible and the offered versions have arrived. The
 * wrong-password test builds a second screen of its own. The tests cover the shown versions, a
 * finished update, a cancelled update and a refused password.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class DeviceUpdateActivityTest {
	private DeviceUpdateActivity activity;

	@Before
	public void open() throws Exception {
		TestSupport.signIn();
		activity = open("123456");
		TestSupport.waitUntil(() -> activity.update.getVisibility() == View.VISIBLE);
	}

	/**
	 * Builds the screen through create, start and resume with a contact whose password is the
	 * argument, so a test can pick one the camera accepts or one it refuses.
	 */
	private static DeviceUpdateActivity open(String password) {
		return Robolectric.buildActivity(DeviceUpdateActivity.class, new Intent(App.application, DeviceUpdateActivity.class)
				.putExtra("contact", TestSupport.contact("3012345", "Door", password))).setup().get();
	}

	@Test
	public void checkShowsTheOfferedFirmware() {
		assertEquals("13.0.1.5", activity.text_cur_version.getText().toString());
		assertEquals("13.0.1.6", activity.text_upg_version.getText().toString());
	}

	@Test
	public void updateShowsProgressThenTheNewVersion() {
		activity.update.performClick();
		TestSupport.waitUntil(() -> activity.progressBar_update.getProgress() > 0);
		TestSupport.waitUntil(() -> activity.text_cur_version.getText().toString().equals("13.0.1.6"));
		assertEquals(activity.getString(R.string.update_latest_version), activity.text_state.getText().toString());
		assertEquals(View.GONE, activity.update.getVisibility());
	}

	@Test
	public void cancelStopsTheUpdateAndKeepsTheVersion() {
		activity.update.performClick();
		TestSupport.waitUntil(() -> activity.progressBar_update.getProgress() > 0);
		activity.cancel_update.performClick();
		TestSupport.waitUntil(() -> activity.update.getVisibility() == View.VISIBLE);
		// Idles another 500 ms after the button returns, so progress or a result arriving late
		// would have replaced the cancelled text before it is checked.
		TestSupport.idleFor(500);
		assertEquals(activity.getString(R.string.device_update_cancelled), activity.text_state.getText().toString());
		assertEquals("13.0.1.5", activity.text_cur_version.getText().toString());
	}

	@Test
	public void wrongPasswordIsShownAndNotSentAgain() {
		DeviceUpdateActivity a = open("000000");
		TestSupport.waitUntil(() -> a.getString(R.string.error_device_pwd).equals(a.text_state.getText().toString()));
		// The extra 500 ms gives a repeated check time to show up before counting.
		TestSupport.idleFor(500);
		// Counts only broadcasts of the update-check ack whose result extra is 9999. getIntExtra
		// returns 0 when the extra is absent, so acks with no result are not counted, and a count
		// of exactly one shows the check was not sent again.
		assertEquals(1, shadowOf(App.application).getBroadcastIntents().stream()
				.filter(i -> "com.SUNLUXY.ACK_RET_CHECK_DEVICE_UPDATE".equals(i.getAction())
						&& i.getIntExtra("result", 0) == 9999).count());
	}
}
