/*
 * Runs BridgeService with a proxy callback interface that queues the name and arguments of every
 * callback. It drives device sessions and commands through IlnkApi and reads the answers back from
 * that queue. Each device test calls connect before any command, and connect returns the first
 * final session status. tearDown ends the connection, destroys the service and clears the static
 * interface. The last test uses only the phone's Wi-Fi scan results.
 */
package ilnk.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.lannomex.AppTestRunner;
import com.lannomex.MainActivity;
import com.lannomex.TestSupport;
import com.lannomex.global.App;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.AlarmMotionBean;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.bean.SysOprBean;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;

import sim.Cameras;

/** The family-2 bridge with the iLnkJni library loaded: sessions and device commands answered through BridgeService. */
@RunWith(AppTestRunner.class)
public class BridgeServiceTest {
    private static final String DID = "ABCD123456EFGH";

    /**
     * A blocking queue lets next wait, with a timeout, for callbacks that arrive after a command
     * was sent.
     */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private ServiceController<BridgeService> service;

    @Before
    public void setUp() {
        BridgeService.setBridgeInterface((BridgeInterface) Proxy.newProxyInstance(
                BridgeInterface.class.getClassLoader(), new Class<?>[]{BridgeInterface.class},
                (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                }));
        service = Robolectric.buildService(BridgeService.class).create();
    }

    @After
    public void tearDown() {
        IlnkApi.ConnDestory(DID);
        service.destroy();
        BridgeService.setBridgeInterface(null);
    }

    /** The arguments of the next callback of that name from the device, skipping others. */
    private Object[] next(String name) throws InterruptedException {
        // The deadline is fixed once, so 30 s is the limit for all skipped callbacks together, not
        // for each poll.
        long end = System.currentTimeMillis() + 30000;
        Object[] call;
        do {
            call = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            // A null poll means the deadline passed, and the message names the callback that never
            // came.
            assertNotNull("no " + name, call);
        } while (!call[0].equals(name));
        return (Object[]) call[1];
    }

    /** Connects as the screens do and returns the session status the connection ends in. */
    private int connect(String pwd) throws InterruptedException {
        // Ends any connection left for this id first, so statuses from an earlier session do not
        // reach the loop below.
        IlnkApi.ConnDestory(DID);
        P2pNodeExt node = new P2pNodeExt();
        node.setsID(DID);
        node.setsUsr("admin");
        node.setsPwd(pwd);
        IlnkApi.ConnCreate(node, null);
        int status;
        do {
            Object[] args = next("CB_MsgNotify");
            assertEquals(DID, args[0]);
            status = (Integer) args[3];
        } while (status == 1 || status == 2 || status == 9);
        return status;
    }

    @Test
    public void motionAlarmIsPostedAsANotificationThatOpensTheDeviceList() throws InterruptedException {
        assertEquals(10, connect("123456"));
        AlarmMotionBean motion = new AlarmMotionBean();
        motion.setbEnable(1);
        SysOprBean policy = new SysOprBean();
        policy.setAlarmEnable(1);
        // Sends the motion settings and a policy with alarms enabled before Cameras.motion is
        // called for the device.
        IlnkApi.CmdExcute(DID, 255, 20578, motion);
        IlnkApi.CmdExcute(DID, 255, 4145, policy);
        Cameras.motion(DID);

        NotificationManager manager = (NotificationManager) App.application.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The notification's intent is read back from the pending intent it was posted with.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordFailsAuthentication() throws InterruptedException {
        assertEquals(11, connect("654321"));
    }

    @Test
    public void operationPolicySetIsReadBack() throws InterruptedException {
        assertEquals(10, connect("123456"));
        IlnkApi.CmdExcute(DID, 255, 4146, null);
        // Command 4146 is answered by CB_SysOprPolicy, which carries the policy bean as argument
        // 3.
        SysOprBean policy = (SysOprBean) next("CB_SysOprPolicy")[3];
        // 1 - x swaps 0 and 1, so the value read back differs from the old one only if the write
        // took effect.
        int alarm = 1 - policy.getAlarmEnable();
        policy.setAlarmEnable(alarm);
        IlnkApi.CmdExcute(DID, 255, 4145, policy);
        Object[] ack = next("CB_CmdAck");
        // The acknowledgement carries the command in argument 2 and the result, 0 here, in
        // argument 3.
        assertEquals(4145, ack[2]);
        assertEquals(0, ack[3]);

        IlnkApi.CmdExcute(DID, 255, 4146, null);
        SysOprBean read = (SysOprBean) next("CB_SysOprPolicy")[3];
        assertEquals(alarm, read.getAlarmEnable());
        // A field that was not changed, such as push enable, must come back as it was written.
        assertEquals(policy.getPushEnable(), read.getPushEnable());
    }

    @Test
    public void phoneWifiListIsSortedByLevel() {
        List<ScanResult> scan = new ArrayList<>();
        for (int level : new int[]{-40, -55, -70, -85}) {
            // Four networks with levels -40, -55, -70 and -85 dBm, all on the same frequency.
            scan.add(ShadowScanResult.newInstance("Net" + level, "02:00:00:00:00:01", "[ESS]", level, 2412));
        }
        shadowOf((WifiManager) App.application.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
        List<String> names = new ArrayList<>();
        // Each entry is a map that holds the network name under the key wifi_name. The list is
        // expected strongest signal first.
        BridgeService.getWifiListInfo().forEach(net -> names.add(net.get("wifi_name")));
        assertEquals(List.of("Net-40", "Net-55", "Net-70", "Net-85"), names);
    }
}
