/*
 * Tests the first add screen, APAddDeviceActivity, for family-2 cameras. Most tests go through
 * add, which logs in, opens the add card, types an id, then a name and password, and presses Next
 * without waiting. Results are read in three places: toasts and isFinishing on the screen, APList
 * entries looked up by id, and the server's device list fetched by onServer. The AP-mode test
 * continues into WifiApmodeSetActivity2 after the phone switches Wi-Fi. The modify test opens the
 * same screen from a card's settings popup.
 */
package com.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannomex.MainActivity;
import com.lannomex.TestSupport;
import com.lannomex.WifiApmodeSetActivity2;
import com.lannomex.global.App;
import com.lannomex.p2p.APList;
import com.lannomex.sunluxy.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Camera;
import sim.Cameras;

/** Adding and modifying a family-2 camera from the device list, with the iLnkJni stand-in answering. */
@RunWith(com.lannomex.AppTestRunner.class)
public class APAddDeviceActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Cameras.reload();
        TestSupport.startDeviceServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    /** Logs the demo user in (no devices on the server unless the test put them there) and shows the device list. */
    private void deviceList() {
        main = TestSupport.logIn();
    }

    private View card(int position) {
        // The recycler's first child holds the cards. On an empty list only the add card is at
        // position 0; once a camera is added there are two cards, and card 0 shows the camera's
        // name.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.recyclerView)).getChildAt(0)).getChildAt(position);
    }

    /** From the add card (the only card), types the id, then the name and password, and presses Next. */
    private APAddDeviceActivity add(String id, String pwd) {
        deviceList();
        card(0).findViewById(R.id.cardView2).performClick();
        // Returns the screen started from main, here the first add screen with the id field.
        Activity first = TestSupport.open(main);
        ((EditText) first.findViewById(R.id.edit_id)).setText(id);
        first.findViewById(R.id.text_button_next).performClick();
        APAddDeviceActivity add = (APAddDeviceActivity) TestSupport.open(first);
        add.edit_name.setText("Door");
        add.edit_username.setText("admin");
        add.edit_pwd.setText(pwd);
        // Returns without waiting, so each test chooses whether to wait for a toast, a dialog or
        // the screen finishing.
        add.text_button_next.performClick();
        return add;
    }

    private static boolean onServer(String text) {
        try {
            // Fetches user 0810001's devices from the device server and searches the raw response
            // text. A failure is rethrown as AssertionError because the waitUntil lambdas cannot
            // throw checked exceptions.
            return TestSupport.post("api/device/get", "user_id=0810001").contains(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void idNotOfTheFamilyIsInvalid() {
        // hello is not a family-2 id, so the screen stays open and APList has no entry, not even
        // under the upper-cased HELLO.
        APAddDeviceActivity add = add("hello", "123456");
        TestSupport.waitForToast(add.getString(R.string.error_device_invalid_id));
        assertFalse(add.isFinishing());
        assertNull(APList.getInstance().isExist("HELLO"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        // The id is typed with dashes and in lower case, and its absence is checked under the form
        // ABCD123456EFGH.
        APAddDeviceActivity add = add("abcd-123456-efgh", "000000");
        TestSupport.waitForToast(add.getString(R.string.error_device_pwd));
        assertFalse(add.isFinishing());
        assertNull(APList.getInstance().isExist("ABCD123456EFGH"));
    }

    @Test
    public void onlineCameraIsAddedToTheListAndTheServer() throws Exception {
        APAddDeviceActivity add = add("ABCD123456EFGH", "123456");
        TestSupport.waitFinished(add);
        // Adding an online camera finishes the screen without starting another activity.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals("Door", APList.getInstance().isExist("ABCD123456EFGH").deviceName);
        // The camera's card arrives asynchronously; two cards mean the list has been refreshed.
        TestSupport.waitUntil(() -> card(1) != null);
        assertEquals("Door", ((TextView) card(0).findViewById(R.id.text_name)).getText().toString());
        // The server entry is polled, since it may arrive after the screen has closed.
        TestSupport.waitUntil(() -> onServer("ABCD123456EFGH"));
    }

    @Test
    public void idEndingInItsDigitsIsAdded() {
        // Registers a ten-character id with the admin and 123456 login that add types.
        Cameras.all().add(new Camera(2, "ABCD123456", "admin", "123456", "888888", -1, -1, true, null));
        APAddDeviceActivity add = add("ABCD123456", "123456");
        TestSupport.waitFinished(add);
        assertEquals("Door", APList.getInstance().isExist("ABCD123456").deviceName);
    }

    @Test
    public void idCorrectedInTheFieldIsTheOneAdded() {
        TestSupport.joinWifi("MEYE_654321");
        // After the wrong password is refused, the same screen is reused. The id and password are
        // edited in place, Next is pressed again, and the entry must be filed under the new id.
        APAddDeviceActivity add = add("ABCD123456EFGH", "000000");
        TestSupport.waitForToast(add.getString(R.string.error_device_pwd));
        add.edit_id.setText("ABCD654321EFGH");
        add.edit_pwd.setText("123456");
        add.text_button_next.performClick();
        TestSupport.waitFinished(add);
        assertEquals(APAddDeviceActivity2.class, TestSupport.open(add).getClass());
        assertEquals("Door", APList.getInstance().isExist("ABCD654321EFGH").deviceName);
    }

    @Test
    public void offlineCameraIsAddedThroughApMode() throws Exception {
        // On SimNet rather than the camera's hotspot, the offline camera brings up a dialog whose
        // custom view holds the AP-mode image.
        TestSupport.joinWifi("SimNet");
        APAddDeviceActivity add = add("ABCD654321EFGH", "123456");
        TestSupport.waitUntil(() -> TestSupport.dialog() != null && TestSupport.dialog().getCustomView() != null);
        TestSupport.dialog().getCustomView().findViewById(R.id.image_ap_mode).performClick();
        Activity ap = TestSupport.open(add);
        // The AP screen fills text_ssid from the current Wi-Fi, so the test waits for SimNet
        // before typing its password.
        TestSupport.waitUntil(() -> ((TextView) ap.findViewById(R.id.text_ssid)).getText().toString().equals("SimNet"));
        ((EditText) ap.findViewById(R.id.edit_pwd)).setText("simnet-pass");
        ap.findViewById(R.id.text_button_next).performClick();
        WifiApmodeSetActivity2 ap2 = (WifiApmodeSetActivity2) TestSupport.open(ap);

        // The phone then joins the camera's hotspot, and the clock is moved only once the camera
        // is online.
        TestSupport.joinWifi("MEYE_654321");
        TestSupport.waitUntil(() -> Cameras.find(2, "ABCD654321EFGH").online);
        // the screen connects again 5 s after sending the network, and adds the camera now online
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.waitFinished(ap2);
        TestSupport.waitUntil(() -> APList.getInstance().getState("ABCD654321EFGH") == 10);
        assertEquals("Door", APList.getInstance().isExist("ABCD654321EFGH").deviceName);
        TestSupport.waitUntil(() -> onServer("ABCD654321EFGH"));
    }

    @Test
    public void modifySavesTheNewNameInTheListAndOnTheServer() throws Exception {
        // The camera is put on the server before login, so its card is at position 0 with a
        // settings button.
        TestSupport.addOnServer("0810001", "ABCD123456EFGH", "Door", "admin", "123456", 2);
        deviceList();
        card(0).findViewById(R.id.image_setting).performClick();
        // The settings button shows a popup window whose Modify item opens APAddDeviceActivity
        // with the saved name filled in.
        shadowOf(App.application).getLatestPopupWindow().getContentView().findViewById(R.id.text_modify).performClick();
        APAddDeviceActivity add = (APAddDeviceActivity) TestSupport.open(main);
        assertEquals("Door", add.edit_name.getText().toString());
        add.edit_name.setText("Yard");
        add.text_button_next.performClick();
        TestSupport.waitFinished(add);
        assertEquals("Yard", APList.getInstance().isExist("ABCD123456EFGH").deviceName);
        // Checked once, without polling: the new name must be on the server by the time the screen
        // has finished.
        assertTrue(onServer("Yard"));
    }
}
