/*
 * Tests the screen behind the device list's third menu entry, which has three switches. Their
 * states must survive closing and reopening the screen. Alarms from the simulated cameras must
 * vibrate and post a notification only as switchView1 and switchView3 allow. Each test starts the
 * device server and logs in. tearDown closes the stacked screens before stopping the server.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import com.lannomex.global.App;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.widget.SwitchView;
import com.p2p.core.P2PHandler;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sim.Cameras;

@RunWith(AppTestRunner.class)
public class SystemSettingActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        main = TestSupport.deviceList();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    private static List<Boolean> shown(Activity screen) {
        // Switch 1, 2 and 3 in a fixed order, matching the expected lists.
        return List.of(((SwitchView) screen.findViewById(R.id.switchView1)).isOn(),
                ((SwitchView) screen.findViewById(R.id.switchView2)).isOn(),
                ((SwitchView) screen.findViewById(R.id.switchView3)).isOn());
    }

    private static void click(Activity screen, int... switches) {
        for (int id : switches) {
            screen.findViewById(id).performClick();
        }
    }

    @Test
    public void theThreeSwitchesAreSavedAndShownAgain() {
        Activity screen = TestSupport.menu(main, R.id.text_menu3);
        // All three start on, and one click each turns them all off.
        assertEquals(List.of(true, true, true), shown(screen));
        click(screen, R.id.switchView1, R.id.switchView2, R.id.switchView3);
        TestSupport.close();
        assertEquals(List.of(false, false, false), shown(TestSupport.menu(main, R.id.text_menu3)));
    }

    @Test
    public void anAlarmVibratesAndNotifiesAsTheSwitchesSay() {
        Activity screen = TestSupport.menu(main, R.id.text_menu3);
        Vibrator vibrator = (Vibrator) App.application.getSystemService(Context.VIBRATOR_SERVICE);
        NotificationManager notifications = (NotificationManager) App.application.getSystemService(Context.NOTIFICATION_SERVICE);
        // With switches 1 and 3 off, the first alarm must be counted as unread but must neither
        // vibrate nor post a notification.
        click(screen, R.id.switchView1, R.id.switchView3);
        // both cameras armed as their alarm settings do; the second one's answer follows the first one's alarm
        P2PHandler.getInstance().setRemoteDefence("3012345", "123456", 1);
        Cameras.motion("3012345");
        P2PHandler.getInstance().setRemoteDefence("3012347", "123456", 1);
        // Seeing both answers means the motion on 3012345 has gone through the app before the
        // unread count and the quiet vibrator are checked.
        TestSupport.waitUntil(() -> TestSupport.sent("com.SUNLUXY.RET_SET_REMOTE_DEFENCE").size() == 2);
        assertEquals(1, FList.getInstance().getUnreadAlarmCount());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Clicking the same two switches again turns them back on, so the second camera's motion
        // must now both vibrate and notify.
        click(screen, R.id.switchView1, R.id.switchView3);
        Cameras.motion("3012347");
        TestSupport.waitUntil(() -> shadowOf(notifications).size() == 1);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The title is the name seedDevices gave 3012347, Camera 3, so the notification is tied to
        // the camera that raised the alarm.
        assertEquals("Camera 3", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }
}
