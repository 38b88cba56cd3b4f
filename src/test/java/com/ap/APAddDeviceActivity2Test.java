/*
 * Drives the second add step, APAddDeviceActivity2, from the device list. setUp joins the camera's
 * hotspot, logs in and clicks the add card, then add2 fills in the first two screens. Each test
 * therefore starts on the second step, with the camera already in APList as Porch. The tests wait
 * for isApmode, which follows the Wi-Fi the phone is on, then press text_button1 or text_button2
 * and check which screen comes next and what it carries.
 */
package com.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ap.device.settings.APModifyDevicePwdActivity;
import com.lannomex.MainActivity;
import com.lannomex.TestSupport;
import com.lannomex.WifiApmodeSingleSetActivtiy;
import com.lannomex.XSetWifiActivity;
import com.lannomex.db.APDevice;
import com.lannomex.p2p.APList;
import com.lannomex.sunluxy.R;
import com.lannomex.widget.ChooseEditView;
import com.p2p.core.P2PHandler;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Camera;
import sim.Cameras;

/** The second step of adding a camera reached on its hotspot: its Wi-Fi or its password next. */
@RunWith(com.lannomex.AppTestRunner.class)
public class APAddDeviceActivity2Test {
    private APAddDeviceActivity2 add2;
    private MainActivity main;

    /** With the phone on the offline camera's hotspot, adds it from the device list's add card. */
    @Before
    public void setUp() throws Exception {
        Cameras.reload();
        TestSupport.startDeviceServer();
        TestSupport.joinWifi("MEYE_654321");
        main = TestSupport.logIn();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.recyclerView)).getChildAt(0)).getChildAt(0)
                .findViewById(R.id.cardView2).performClick();
        // The add card clicked above has started the first add screen, which TestSupport.open
        // returns. The id carries the digits of the joined MEYE_654321 hotspot.
        add2 = add2(TestSupport.open(main), "ABCD654321EFGH", "Porch");
        assertEquals("Porch", APList.getInstance().isExist("ABCD654321EFGH").deviceName);
    }

    /** On the add card's first screen, types the id, then the name and the password, and opens the second step. */
    private static APAddDeviceActivity2 add2(Activity first, String id, String name) {
        ((EditText) first.findViewById(R.id.edit_id)).setText(id);
        // Next on the first screen starts APAddDeviceActivity, which is fetched from that screen.
        first.findViewById(R.id.text_button_next).performClick();
        APAddDeviceActivity add = (APAddDeviceActivity) TestSupport.open(first);
        add.edit_name.setText(name);
        add.edit_username.setText("admin");
        add.edit_pwd.setText("123456");
        add.text_button_next.performClick();
        // Waits for the add screen to finish before asking it for the screen it started.
        TestSupport.waitFinished(add);
        return (APAddDeviceActivity2) TestSupport.open(add);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    @Test
    public void onTheHotspotWifiSetupBringsTheCameraOnline() {
        // isApmode becomes true only after the screen checks the Wi-Fi, so the test waits instead
        // of asserting at once.
        TestSupport.waitUntil(() -> add2.isApmode);
        add2.text_button1.performClick();
        Activity set = TestSupport.open(add2);
        assertEquals(WifiApmodeSingleSetActivtiy.class, set.getClass());
        // a family-1 camera's status, as the device list's refresh gets it, reaches the open screen
        int answers = TestSupport.sent("com.SUNLUXY.GET_FRIENDS_STATE").size();
        P2PHandler.getInstance().getFriendStatus(new String[]{"3012345"});
        TestSupport.waitUntil(() -> TestSupport.sent("com.SUNLUXY.GET_FRIENDS_STATE").size() > answers);
        ((ChooseEditView) set.findViewById(R.id.chooseEditView)).getEditView().setText("SimNet");
        ((EditText) set.findViewById(R.id.edit_pwd)).setText("simnet-pass");
        set.findViewById(R.id.text_button_next).performClick();

        // Sending SimNet and its password brings the simulated camera online; the main-looper
        // clock is advanced only after that.
        TestSupport.waitUntil(() -> Cameras.find(2, "ABCD654321EFGH").online);
        // the screen connects again 5 s after sending the network
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the 5 s idle, the setup screen finishes and the list reports state 10 for the
        // camera.
        TestSupport.waitFinished(set);
        TestSupport.waitUntil(() -> APList.getInstance().getState("ABCD654321EFGH") == 10);
    }

    @Test
    public void idEndingInItsDigitsFindsItsHotspot() {
        // Adds a ten-character id with the admin and 123456 login that add2 types; joining
        // MEYE_123456 then puts the phone on the hotspot matching its last digits.
        Cameras.all().add(new Camera(2, "ABCD123456", "admin", "123456", "888888", -1, -1, false, null));
        TestSupport.joinWifi("MEYE_123456");
        // addCard opens the add screen again from the device list that setUp already showed.
        APAddDeviceActivity2 other = add2(TestSupport.addCard(main), "ABCD123456", "Gate");
        TestSupport.waitUntil(() -> other.isApmode);
    }

    @Test
    public void offTheHotspotWifiSetupIsTheUsualOne() {
        TestSupport.waitUntil(() -> add2.isApmode);
        // Leaving the hotspot must turn isApmode back to false before text_button1 is pressed, so
        // the ordinary Wi-Fi setup is chosen.
        TestSupport.joinWifi("SimNet");
        TestSupport.waitUntil(() -> !add2.isApmode);
        add2.text_button1.performClick();
        TestSupport.waitFinished(add2);
        // The started intent is read from the shadow, so XSetWifiActivity never has to run. It
        // must carry the APDevice under the device extra.
        Intent next = shadowOf(add2).getNextStartedActivity();
        assertEquals(XSetWifiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ABCD654321EFGH", ((APDevice) next.getSerializableExtra("device")).deviceId);
    }

    @Test
    public void passwordChangeChecksTheNetwork() {
        // text_button2 finishes this step and opens the password screen with both isCheckNet and
        // isWired set.
        add2.text_button2.performClick();
        TestSupport.waitFinished(add2);
        Intent next = shadowOf(add2).getNextStartedActivity();
        assertEquals(APModifyDevicePwdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isCheckNet", false));
        assertTrue(next.getBooleanExtra("isWired", false));
    }
}
