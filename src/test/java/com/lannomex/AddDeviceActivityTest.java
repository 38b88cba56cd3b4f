package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.db.DataManager;
import com.lannomex.global.App;
import com.lannomex.network.AddDeviceRequest;
import com.lannomex.network.GetAllDeviceRequest;
import com.lannomex.network.RequestQueueManager;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.DeviceServer;

@RunWith(AppTestRunner.class)
public class AddDeviceActivityTest {
    private String previousServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        FList.updateAllListData();
        previousServer = System.getProperty("device.server");
        System.setProperty("device.server", DeviceServer.start(0));
    }

    @After
    public void tearDown() {
        DeviceServer.stop();
        System.setProperty("device.server", previousServer);
    }

    @Test
    public void cameraAddedByIdIsSavedAndSentToTheServer() {
        AddDeviceFirstActivity first = Robolectric.buildActivity(AddDeviceFirstActivity.class).setup().get();
        first.edit_id.setText("3012345");
        first.text_button_next.performClick();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        add(add, "Door", "123456");
        TestSupport.waitUntil(add::isFinishing);

        Intent next = shadowOf(add).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isOnline", false));
        assertFalse(next.getBooleanExtra("isApmode", true));
        AddDeviceActivity2 add2 = Robolectric.buildActivity(AddDeviceActivity2.class, next).setup().get();
        assertEquals(add2.getString(R.string.add_device_prompt8), add2.text1.getText().toString());
        assertEquals("Door", FList.getInstance().isContact("3012345").contactName);

        RequestQueueManager.getInstance(App.application).startWorker();
        TestSupport.waitUntil(() -> DataManager.findRequestQueueAll(App.application).isEmpty());
        List<Contact> onServer = serverContacts();
        assertEquals(1, onServer.size());
        assertEquals("3012345", onServer.get(0).contactId);
        assertEquals("Door", onServer.get(0).contactName);
        assertEquals("123456", onServer.get(0).contactPassword);
    }

    @Test
    public void modifiedCameraIsSavedLocallyAndOnTheServer() {
        boolean[] added = {false};
        new AddDeviceRequest().execute(AccountPersist.threeNum, "3012345", "Door", "", "123456", 1,
                new AddDeviceRequest.Callback() {
                    @Override
                    public void onSuccess() {
                        added[0] = true;
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
        TestSupport.waitUntil(() -> added[0]);
        FList.getInstance().synchinoizedDevice(Collections.singletonList(contact("3012345", "Door", "123456")));

        Intent intent = new Intent().putExtra("contact", FList.getInstance().isContact("3012345"));
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        assertEquals("Door", add.edit_name.getText().toString());
        add(add, "Yard", "654321");
        TestSupport.waitUntil(add::isFinishing);

        assertEquals("Yard", FList.getInstance().isContact("3012345").contactName);
        assertEquals("654321", DataManager.findContactByActiveUser(App.application, AccountPersist.threeNum).get(0).contactPassword);
        assertEquals("Yard", serverContacts().get(0).contactName);
        Intent refresh = shadowOf(App.application).getBroadcastIntents().stream()
                .filter(i -> "com.SUNLUXY.refresh.contants".equals(i.getAction())).findFirst().get();
        assertEquals("Yard", ((Contact) refresh.getSerializableExtra("contact")).contactName);
    }

    @Test
    public void wrongCameraPasswordIsRefused() {
        AddDeviceActivity add = start("3012345");
        add(add, "Door", "000000");

        String wrong = add.getString(R.string.error_device_pwd);
        TestSupport.waitUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertNull(FList.getInstance().isContact("3012345"));
    }

    @Test
    public void cameraAlreadyInTheListIsRefused() {
        FList.getInstance().synchinoizedDevice(Collections.singletonList(contact("3012345", "Door", "123456")));
        AddDeviceActivity add = start("3012345");
        add(add, "Door 2", "123456");

        assertEquals(add.getString(R.string.error_device_already_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("Door", FList.getInstance().isContact("3012345").contactName);
    }

    @Test
    public void offlineCameraGoesOnUnsaved() {
        AddDeviceActivity add = start("3012346");
        add(add, "Porch", "123456");
        TestSupport.waitUntil(add::isFinishing);

        assertFalse(shadowOf(add).getNextStartedActivity().getBooleanExtra("isOnline", true));
        assertNull(FList.getInstance().isContact("3012346"));
    }

    @Test
    public void phoneOnTheCameraHotspotMeansApMode() {
        WifiManager wifi = (WifiManager) App.application.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("MEYE_3012346");
        shadowOf(wifi).setConnectionInfo(info);

        AddDeviceActivity add = start("3012346");
        add(add, "Porch", "123456");

        assertTrue(add.isFinishing());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isApmode", false));
        assertTrue(next.getBooleanExtra("isOnline", false));
    }

    private static AddDeviceActivity start(String deviceId) {
        return Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("deviceId", deviceId)).setup().get();
    }

    private static void add(AddDeviceActivity add, String name, String pwd) {
        add.edit_name.setText(name);
        add.edit_pwd.setText(pwd);
        add.text_button_next.performClick();
    }

    private static Contact contact(String id, String name, String pwd) {
        Contact contact = new Contact();
        contact.contactId = id;
        contact.contactName = name;
        contact.contactPassword = pwd;
        return contact;
    }

    private static List<Contact> serverContacts() {
        List<List<Contact>> answer = new ArrayList<>();
        new GetAllDeviceRequest().execute(AccountPersist.threeNum, new GetAllDeviceRequest.Callback() {
            @Override
            public void onCallback(List<Contact> contacts, List<APDevice> apDevices) {
                answer.add(contacts);
            }

            @Override
            public void onError(int errorCode) {
                answer.add(null);
            }
        });
        TestSupport.waitUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }
}
