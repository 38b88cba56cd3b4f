/*
 * Tests the add-device flow against a device server with a signed-in account. The flow takes an
 * id, then a name and password, and the password is checked with the camera before anything is
 * saved. An accepted online camera goes into FList, the local database and, once the request queue
 * worker runs, the account's list on the server; the next step's intent says whether it is online
 * and in AP mode. A wrong password, a duplicate, an offline camera, a phone on the camera's
 * hotspot and a camera found on the LAN each take their own path.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.db.DataManager;
import com.lannomex.global.App;
import com.lannomex.network.RequestQueueManager;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AddDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        TestSupport.startDeviceServer();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    @Test
    public void cameraAddedByIdIsSavedAndSentToTheServer() {
        AddDeviceFirstActivity first = Robolectric.buildActivity(AddDeviceFirstActivity.class).setup().get();
        first.edit_id.setText("3012345");
        first.text_button_next.performClick();
        // The first screen's started intent is passed to AddDeviceActivity, so the id travels the
        // way the app passes it.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        add(add, "Door", "123456");
        // Finishing is the sign that the camera accepted the password.
        TestSupport.waitUntil(add::isFinishing);

        Intent next = shadowOf(add).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isOnline", false));
        // The defaults are the opposite of the expected values, so a missing extra fails these
        // checks.
        assertFalse(next.getBooleanExtra("isApmode", true));
        AddDeviceActivity2 add2 = Robolectric.buildActivity(AddDeviceActivity2.class, next).setup().get();
        assertEquals(add2.getString(R.string.add_device_prompt8), add2.text1.getText().toString());
        assertEquals("Door", FList.getInstance().isContact("3012345").contactName);

        // The server sees the device only after the queue worker has sent the stored requests, so
        // the test waits for the queue to empty.
        RequestQueueManager.getInstance(App.application).startWorker();
        TestSupport.waitUntil(() -> DataManager.findRequestQueueAll(App.application).isEmpty());
        List<Contact> onServer = TestSupport.serverContacts();
        // The server holds exactly one contact, carrying the id, name and password that were
        // typed.
        assertEquals(1, onServer.size());
        assertEquals("3012345", onServer.get(0).contactId);
        assertEquals("Door", onServer.get(0).contactName);
        assertEquals("123456", onServer.get(0).contactPassword);
    }

    @Test
    public void modifiedCameraIsSavedLocallyAndOnTheServer() throws Exception {
        // The camera is put on the server and into FList first, so the screen opens with the
        // contact extra and its name filled in.
        TestSupport.addOnServer(AccountPersist.threeNum, "3012345", "Door", "", "123456", 1);
        FList.getInstance().synchinoizedDevice(Collections.singletonList(TestSupport.contact("3012345", "Door", "123456")));

        Intent intent = new Intent().putExtra("contact", FList.getInstance().isContact("3012345"));
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        assertEquals("Door", add.edit_name.getText().toString());
        add(add, "Yard", "654321");
        TestSupport.waitUntil(add::isFinishing);

        assertEquals("Yard", FList.getInstance().isContact("3012345").contactName);
        // The database row for the account holds the new password.
        assertEquals("654321", DataManager.findContactByActiveUser(App.application, AccountPersist.threeNum).get(0).contactPassword);
        assertEquals("Yard", TestSupport.serverContacts().get(0).contactName);
        // The first broadcast sent with this action carries the updated contact.
        Intent refresh = TestSupport.sent("com.SUNLUXY.refresh.contants").get(0);
        assertEquals("Yard", ((Contact) refresh.getSerializableExtra("contact")).contactName);
    }

    @Test
    public void wrongCameraPasswordIsRefused() {
        AddDeviceActivity add = start("3012345");
        add(add, "Door", "000000");

        // The refusal comes from the camera's answer, hence the wait for the toast.
        TestSupport.waitForToast(add.getString(R.string.error_device_pwd));
        assertFalse(add.isFinishing());
        assertNull(FList.getInstance().isContact("3012345"));
    }

    @Test
    public void cameraAlreadyInTheListIsRefused() {
        FList.getInstance().synchinoizedDevice(Collections.singletonList(TestSupport.contact("3012345", "Door", "123456")));
        AddDeviceActivity add = start("3012345");
        add(add, "Door 2", "123456");

        // The duplicate is refused with no wait, and the name already listed is kept.
        assertEquals(add.getString(R.string.error_device_already_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("Door", FList.getInstance().isContact("3012345").contactName);
    }

    @Test
    public void offlineCameraGoesOnUnsaved() {
        AddDeviceActivity add = start("3012346");
        add(add, "Porch", "123456");
        TestSupport.waitUntil(add::isFinishing);

        // The default is true, so only an explicit false passes, and nothing is saved for an
        // offline camera.
        assertFalse(shadowOf(add).getNextStartedActivity().getBooleanExtra("isOnline", true));
        assertNull(FList.getInstance().isContact("3012346"));
    }

    @Test
    public void phoneOnTheCameraHotspotMeansApMode() {
        // The phone joins Wi-Fi named MEYE_ followed by the id, which sends the camera down the
        // AP-mode path.
        TestSupport.joinWifi("MEYE_3012346");

        AddDeviceActivity add = start("3012346");
        add(add, "Porch", "123456");

        // No wait is needed here because the step finishes during the click.
        assertTrue(add.isFinishing());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isApmode", false));
        assertTrue(next.getBooleanExtra("isOnline", false));
    }

    @Test
    public void cameraOnTheLanIsAdded() {
        MainActivity main = (MainActivity) TestSupport.launch();
        // Waits until FList's IP flag for 3012345 reaches 105 before adding.
        TestSupport.waitUntil(() -> FList.getInstance().getIpFlag("3012345") == 105);
        AddDeviceActivity2 add2 = TestSupport.addCamera(main, "3012345", "Door");

        // The next step is marked online, and the camera ends up both listed and saved.
        assertTrue(add2.isOnline);
        assertEquals(add2.getString(R.string.add_device_prompt8), add2.text1.getText().toString());
        TestSupport.waitListedAndSaved(main, "3012345", "Door");
    }

    /**
     * Starts AddDeviceActivity with only a deviceId extra, as the first step would.
     */
    private static AddDeviceActivity start(String deviceId) {
        return Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("deviceId", deviceId)).setup().get();
    }

    private static void add(AddDeviceActivity add, String name, String pwd) {
        add.edit_name.setText(name);
        add.edit_pwd.setText(pwd);
        add.text_button_next.performClick();
    }
}
