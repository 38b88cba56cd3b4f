/*
 * Tests the screen listing the accounts bound to a camera for alarm push, with a signed-in session
 * and contact 3012345. bind stores account ids on the camera through P2PHandler and waits for the
 * result broadcast, so the screen finds them when it opens. remove taps a row and confirms the
 * dialog. One test reaches the screen through AlarmSetActivity's add-alarm row; the other starts
 * it directly with the contact and its password in the intent.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.global.App;
import com.p2p.core.P2PHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class AlarmPushAccountActivityTest {
	private Contact contact;

	@Before
	public void signIn() throws Exception {
		TestSupport.signIn();
		contact = TestSupport.contact("3012345", "Door", "123456");
	}

	private static void bind(String... ids) {
		// The count argument comes from the array, so the count and the ids cannot disagree.
		P2PHandler.getInstance().setBindAlarmId("3012345", "123456", ids.length, ids);
		TestSupport.waitUntil(() -> !TestSupport.sent("com.SUNLUXY.RET_SET_BIND_ALARM_ID").isEmpty());
	}

	private static void remove(AlarmPushAccountActivity activity, int position) {
		// No view is passed; the click reaches the list's item-click handling by position.
		activity.list_account.performItemClick(null, position, position);
		TestSupport.confirm();
	}

	@Test
	public void listsTheBoundAccountsAndRemovesOne() {
		bind(AccountPersist.threeNum, "1000002");
		AlarmSetActivity alarmSet = Robolectric.buildActivity(AlarmSetActivity.class,
				new Intent(App.application, AlarmSetActivity.class).putExtra("contact", contact)).setup().get();
		// The row is tapped only once it is clickable, and only then is the started intent taken.
		TestSupport.waitUntil(() -> alarmSet.add_alarm_item.isClickable());
		alarmSet.add_alarm_item.performClick();
		AlarmPushAccountActivity activity = Robolectric.buildActivity(AlarmPushAccountActivity.class,
				shadowOf(alarmSet).getNextStartedActivity()).setup().get();
		TestSupport.waitUntil(() -> activity.list_account.getCount() == 2);

		remove(activity, 1);

		TestSupport.waitUntil(() -> activity.list_account.getCount() == 1);
		// Removing position 1 leaves the signed-in account, which was bound first, at position 0.
		assertEquals(AccountPersist.threeNum, activity.list_account.getItemAtPosition(0));
	}

	@Test
	public void removingTheLastAccountLeavesTheListEmpty() {
		bind(AccountPersist.threeNum);
		AlarmPushAccountActivity activity = Robolectric.buildActivity(AlarmPushAccountActivity.class,
				new Intent(App.application, AlarmPushAccountActivity.class).putExtra("contact", contact)
						.putExtra("contactPassword", contact.contactPassword)).setup().get();
		TestSupport.waitUntil(() -> activity.list_account.getCount() == 1);

		remove(activity, 0);

		TestSupport.waitUntil(() -> activity.text_empty.getVisibility() == View.VISIBLE);
		// A short extra idle lets a late list update land before both the backing list and the
		// adapter count are checked empty.
		TestSupport.idleFor(200);
		assertTrue(activity.accounts.isEmpty());
		assertEquals(0, activity.list_account.getCount());
	}
}
