/*
 * Drives the first add-device step, which is opened from the add card of a device list, by typing
 * or scanning an id and pressing next. Each test reads the outcome from the latest toast or from
 * the intent the step starts. setUp must open the list and its card before any entry is made, and
 * tearDown closes every activity before it stops the device server.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ap.APAddDeviceActivity;
import com.lannomex.sunluxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The id step of adding a camera, from the device list's add card. */
@RunWith(AppTestRunner.class)
public class AddDeviceFirstActivityTest {
    private MainActivity main;
    private AddDeviceFirstActivity first;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        main = TestSupport.deviceList("3012346");
        first = TestSupport.addCard(main);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    /**
     * Sets the id field and presses next, the way a user does. A refused id shows a toast, and an
     * accepted one starts the next screen.
     */
    private void next(String id) {
        first.edit_id.setText(id);
        first.text_button_next.performClick();
    }

    @Test
    public void emptyIdAndIdInTheListAreRefused() {
        next(" ");
        assertEquals(first.getString(R.string.error_empty_device_id), ShadowToast.getTextOfLatestToast());
        // The dash is expected to be dropped before the list check, so 3012-345 is refused as the
        // listed 3012345.
        next("3012-345");
        assertEquals(first.getString(R.string.error_device_already_exist), ShadowToast.getTextOfLatestToast());
        // A refused id must leave the step open for another try.
        assertFalse(first.isFinishing());
    }

    @Test
    public void scannedNumericIdGoesToAddDeviceWithoutDashes() {
        first.image_qrcode.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(first).getNextStartedActivityForResult();
        // Hands back the scan result under the scanID extra. The field then shows it exactly as
        // scanned, with the dash kept.
        shadowOf(first).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scanID", "3012-346"));
        assertEquals("3012-346", first.edit_id.getText().toString());

        first.text_button_next.performClick();
        Intent add = shadowOf(first).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
        // Once its dash is dropped, 3012-346 becomes the purely numeric 3012346, which goes to
        // AddDeviceActivity.
        assertEquals("3012346", add.getStringExtra("deviceId"));
    }

    @Test
    public void otherIdGoesToTheApAddScreen() {
        next("abcd-999999-efgh");
        Intent ap = shadowOf(first).getNextStartedActivity();
        assertEquals(APAddDeviceActivity.class.getName(), ap.getComponent().getClassName());
        // An id with letters goes to the AP screen upper-cased and without dashes:
        // abcd-999999-efgh becomes ABCD999999EFGH.
        assertEquals("ABCD999999EFGH", ap.getStringExtra("deviceId"));
    }
}
