/*
 * Creates the main service, or launches the app, for a signed-in account and checks what follows
 * from whether the account's session is still valid. With a live session, the service starts
 * BridgeService and sends no session error. Once the session has been ended through NetManager,
 * launching leads to the session error broadcast and a toast. The account is cleared, the login
 * screen follows, and both services are stopped.
 */
package com.lannomex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lannomex.AppTestRunner;
import com.lannomex.LoginActivity;
import com.lannomex.MainActivity;
import com.lannomex.TestSupport;
import com.lannomex.db.AccountPersist;
import com.lannomex.entity.Account;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;
import com.p2p.core.network.NetManager;

import ilnk.lib.service.BridgeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** MainService: the family-2 bridge and the family-1 session of the signed-in account. */
@RunWith(AppTestRunner.class)
public class MainServiceTest {

    @Test
    public void startsBridgeServiceAndTheSession() throws Exception {
        TestSupport.signIn();
        Robolectric.buildService(MainService.class).create();

        // BridgeService must be the next service started after MainService is created.
        assertEquals(BridgeService.class.getName(), shadowOf(App.application).getNextStartedService().getComponent().getClassName());
        // Gives the session check half a second to send an error before the test asserts that none
        // was sent.
        TestSupport.idleFor(500);
        assertTrue(TestSupport.sent("com.SUNLUXY.SESSION_ID_ERROR").isEmpty());
    }

    @Test
    public void staleAccountGoesBackToLogin() throws Exception {
        Account account = TestSupport.signIn();
        // Ends the session the saved account still holds, so the launch below finds it stale.
        NetManager.getInstance(App.application).exit_application(account.three_number, account.sessionId);

        Activity main = TestSupport.launch();
        assertTrue(main instanceof MainActivity);
        // The main screen closes itself when the error arrives; the test waits for that before
        // checking the rest.
        TestSupport.waitUntil(main::isFinishing);

        assertFalse(TestSupport.sent("com.SUNLUXY.SESSION_ID_ERROR").isEmpty());
        assertEquals(main.getString(R.string.session_id_error), ShadowToast.getTextOfLatestToast());
        assertNull(AccountPersist.getInstance().getActiveAccountInfo(App.application));
        assertTrue(TestSupport.next(main) instanceof LoginActivity);
        assertFalse(TestSupport.isRunning(MainService.class) || TestSupport.isRunning(BridgeService.class));
    }
}
