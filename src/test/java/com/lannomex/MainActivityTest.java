/*
 * Exercises the device list a signed-in user sees: both device families' cards, each card's popup,
 * pull-to-refresh, the menu and the back key. setUp reloads the simulated cameras, seeds the
 * device server and logs in. It then waits until Camera 1 is online in FList and ABCD123456EFGH
 * reports state 10 in APList, so every test starts from the same card states. Tests act through
 * views and read the results from card drawables, toasts, dialogs and the intents the screen
 * starts. Each call to started() takes one intent off the queue, so every check sees only the
 * intent from its own action.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ap.APAddDeviceActivity;
import com.ap.APPlaybackListActivity;
import com.ap.device.settings.APDeviceSettingActivity;
import com.lannomex.db.AccountPersist;
import com.lannomex.device.settings.DeviceSettingActivity;
import com.lannomex.global.App;
import com.lannomex.network.RequestQueueManager;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.FList;
import com.lannomex.playback.PlaybackListActivity;
import com.lannomex.service.MainService;
import com.lannomex.sunluxy.R;

import ilnk.lib.service.BridgeService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sim.Cameras;

/** The device list as a signed-in user meets it, with the stand-ins running. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Cameras.reload();
        TestSupport.startDeviceServer();
        TestSupport.seedDevices();
        main = TestSupport.logIn();
        TestSupport.waitUntil(() -> FList.getInstance().isContact("3012345").onLineState == 1
                && APList.getInstance().getState("ABCD123456EFGH") == 10);
    }

    @After
    public void tearDown() {
        TestSupport.stopDeviceServer();
    }

    /** The card at the position: the family-1 devices (Camera 1-3), then family 2 (Camera 4, 5), then the add card. */
    private View item(int position) {
        // The cards sit in order inside the recycler's first child, so position 0 is always the
        // first card.
        return ((ViewGroup) main.recyclerView.getChildAt(0)).getChildAt(position);
    }

    private String shown(int position) {
        View item = item(position);
        // The state icon is identified by the resource its drawable was created from. Its entry
        // name, such as circle_green or circle_red, follows the card's name.
        int state = shadowOf(((ImageView) item.findViewById(R.id.image_state)).getDrawable()).getCreatedFromResId();
        return ((TextView) item.findViewById(R.id.text_name)).getText() + " " + main.getResources().getResourceEntryName(state);
    }

    /** Opens the card's popup and clicks the entry. */
    private void popup(int position, int entry) {
        item(position).findViewById(R.id.image_setting).performClick();
        // The popup's entries live in pWindow's content view, not in the activity layout.
        main.pWindow.getContentView().findViewById(entry).performClick();
    }

    /** Opens the menu and clicks the entry; it acts once the menu has closed. */
    private void menu(int entry) {
        main.findViewById(R.id.image_button_menu).performClick();
        main.findViewById(entry).performClick();
        // Advances the main looper by one second, so the action the closing menu queued gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String started() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started, and the action for an intent without a component,
        // such as the home intent. Otherwise it returns the component's class name.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void showsBothFamiliesWithNameAndOnlineState() {
        // the lists hold the states a moment before the broadcast that redraws the cards
        TestSupport.waitUntil(() -> shown(0).equals("Camera 1 circle_green") && shown(3).equals("Camera 4 circle_green"));
        assertEquals("Camera 2 circle_red", shown(1));
        assertEquals("Camera 3 circle_green", shown(2));
        assertEquals("Camera 4 circle_green", shown(3));
        assertEquals("Camera 5 circle_red", shown(4));
        // Position 5, the card after the five devices, is the add card.
        assertTrue(item(5).findViewById(R.id.cardView2).isShown());
    }

    @Test
    public void pullToRefreshShowsNewOnlineStates() {
        // Brings one offline device of each family online on the simulator before the pull.
        Cameras.find(1, "3012346").online = true;
        Cameras.find(2, "ABCD654321EFGH").online = true;
        long t = SystemClock.uptimeMillis();
        // A down at y 10, then a move and an up at y 400, drag 390 pixels down at x 100, all with
        // the same timestamp.
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            main.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
        assertTrue(main.swipeRefreshLayout.getChildAt(1).isShown());

        // The refresh must redraw both newly online cards green, and what the pull showed must be
        // hidden again afterwards.
        TestSupport.waitUntil(() -> shown(1).equals("Camera 2 circle_green") && shown(4).equals("Camera 5 circle_green"));
        assertFalse(main.swipeRefreshLayout.getChildAt(1).isShown());
    }

    @Test
    public void addCardOpensAddDevice() {
        item(5).findViewById(R.id.cardView2).performClick();
        assertEquals(AddDeviceFirstActivity.class.getName(), started());
    }

    @Test
    public void deleteRemovesTheDeviceFromListAndServer() throws Exception {
        // Card 1 is Camera 2. Once it is gone, Camera 5 moves from card 4 to card 3, which is why
        // the next delete uses position 3.
        popup(1, R.id.text_delete);
        TestSupport.confirm();
        TestSupport.waitUntil(() -> FList.getInstance().isContact("3012346") == null);
        popup(3, R.id.text_delete);
        TestSupport.confirm();
        TestSupport.waitUntil(() -> APList.getInstance().isExist("ABCD654321EFGH") == null);
        // one the server no longer holds (42002) leaves the list all the same
        TestSupport.post("api/device/delete", "user_id=0810001&device_id=3012347");
        // Card 1 is now Camera 3, which the server has already dropped, yet confirming still
        // removes it from FList.
        popup(1, R.id.text_delete);
        TestSupport.confirm();
        TestSupport.waitUntil(() -> FList.getInstance().isContact("3012347") == null);

        // What remains is Camera 1, Camera 4 and the add card, which now sits at position 2.
        assertEquals("Camera 4 circle_green", shown(1));
        assertTrue(item(2).findViewById(R.id.cardView2).isShown());
        // The server's own device list confirms that both popup deletes reached it.
        String onServer = TestSupport.post("api/device/get", "user_id=0810001");
        assertFalse(onServer.contains("3012346") || onServer.contains("ABCD654321EFGH"));
        assertTrue(onServer.contains("3012345"));
    }

    @Test
    public void modifyOpensTheFamilysAddScreen() {
        // Card 0 belongs to family 1 and card 3 to family 2, and each opens its own family's add
        // screen.
        popup(0, R.id.text_modify);
        assertEquals(AddDeviceActivity.class.getName(), started());
        popup(3, R.id.text_modify);
        assertEquals(APAddDeviceActivity.class.getName(), started());
    }

    @Test
    public void mediaOpensPlaybackOfOnlineDevices() {
        popup(0, R.id.text_media);
        assertEquals(PlaybackListActivity.class.getName(), started());
        popup(3, R.id.text_media);
        assertEquals(APPlaybackListActivity.class.getName(), started());
        // Card 1, Camera 2, is offline: nothing starts, and a toast explains why.
        popup(1, R.id.text_media);
        assertNull(started());
        assertEquals(main.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingChecksTheDevicePassword() {
        popup(0, R.id.text_setting);
        // The family-1 setting screen starts only after the password check answers, so the test
        // waits for the intent. The family-2 screen is checked without a wait.
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DeviceSettingActivity.class.getName(), started());
        popup(3, R.id.text_setting);
        assertEquals(APDeviceSettingActivity.class.getName(), started());
    }

    @Test
    public void settingWithAWrongDevicePasswordIsRefused() {
        // Camera 3 sits on card 2. Changing its stored password to 000000 makes the device check
        // fail.
        FList.getInstance().isContact("3012347").contactPassword = "000000";
        popup(2, R.id.text_setting);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.error_device_pwd), ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void menuOpensItsScreens() {
        // Menu entries 1 to 4 each open their own screen, and menu() lets each delayed click run
        // before the check.
        menu(R.id.text_menu1);
        assertEquals(PermissionSettingActivity.class.getName(), started());
        menu(R.id.text_menu2);
        assertEquals(MultiMediaActivity.class.getName(), started());
        menu(R.id.text_menu3);
        assertEquals(SystemSettingActivity.class.getName(), started());
        menu(R.id.text_menu4);
        assertEquals(AboutActivity.class.getName(), started());
    }

    @Test
    public void updateCheckDownloadsANewerReleaseAndOffersToInstallIt() throws Exception {
        // A temporary folder acts as the update source. release.txt holds version 9.9 and the
        // notes as HTML, and package.apk holds 100000 zero bytes.
        File server = Files.createTempDirectory("update").toFile();
        Files.writeString(new File(server, "release.txt").toPath(), "9.9\n<p>Faster live view</p>");
        Files.write(new File(server, "package.apk").toPath(), new byte[100000]);
        // The stubs.update property points the update check at this folder.
        System.setProperty("stubs.update", server.getPath());
        try {
            menu(R.id.text_menu5);
            TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && TestSupport.dialog().getCustomView() != null);
            TextView notes = TestSupport.dialog().getCustomView().findViewById(R.id.textView);
            // The HTML notes are shown as text, so only the words are compared.
            assertEquals("Faster live view", notes.getText().toString().trim());

            TestSupport.confirm();
            TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer intent points at the downloaded file, and its full 100000 bytes show
            // the download completed.
            assertEquals(100000, new File(install.getData().getPath()).length());
        } finally {
            // Cleared in finally, so later tests check against the default source.
            System.clearProperty("stubs.update");
        }
    }

    @Test
    public void updateCheckSaysWhenThisIsTheLatestVersion() {
        menu(R.id.text_menu5);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no stubs.update set, the message ends with the version in parentheses, (1.0).
        assertEquals(main.getString(R.string.update_latest_version) + "(1.0)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckClosesItsWaitDialogWhenTheServerCantBeReached() {
        // A path that doesn't exist makes the check fail, so the wait dialog must close and no
        // toast may appear.
        System.setProperty("stubs.update", "/nonexistent");
        try {
            menu(R.id.text_menu5);
            TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("stubs.update");
        }
    }

    @Test
    public void logoutGoesBackToLoginAndStopsWorkerAndServices() throws Exception {
        assertTrue(TestSupport.isRunning(MainService.class) && TestSupport.isRunning(BridgeService.class));

        menu(R.id.text_menu6);

        assertNull(AccountPersist.getInstance().getActiveAccountInfo(App.application));
        assertTrue(TestSupport.next(main) instanceof LoginActivity);
        assertFalse(TestSupport.isRunning(MainService.class) || TestSupport.isRunning(BridgeService.class));
        // isWorker is private, so the test reads it through reflection and expects false after
        // logout.
        Field worker = RequestQueueManager.class.getDeclaredField("isWorker");
        worker.setAccessible(true);
        assertFalse(worker.getBoolean(RequestQueueManager.getInstance(App.application)));
    }

    @Test
    public void quitStopsServicesAndExits() {
        // Quit asks for confirmation first, and the exit itself only happens when the dialog is
        // confirmed.
        menu(R.id.text_menu7);
        SecurityManager previous = System.getSecurityManager();
        // This manager allows everything except exit, which it turns into an exception carrying
        // the status. The JVM keeps running, and the catch can check for status 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            TestSupport.confirm();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The screen is expected to be finishing even though the exit was blocked.
        assertTrue(main.isFinishing());
        // Lets the services handle their pending work before the test checks that they are no
        // longer running.
        TestSupport.runServices();
        assertFalse(TestSupport.isRunning(MainService.class) || TestSupport.isRunning(BridgeService.class));
    }

    @Test
    public void backTwiceGoesHome() {
        // The first back press only shows a warning toast and starts nothing. The second starts an
        // ACTION_MAIN intent.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        main.onBackPressed();
        assertEquals(Intent.ACTION_MAIN, started());
    }
}
