package com.lannomex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannomex.db.AccountPersist;
import com.lannomex.entity.Account;
import com.lannomex.global.App;
import com.lannomex.p2p.P2PListener;
import com.lannomex.p2p.SettingListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;

import java.util.function.BooleanSupplier;

import sim.Cameras;

/** What the screen tests share: waiting on the stand-ins' threads, and a signed-in demo user. */
public final class TestSupport {
    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time, for answers that must not come. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Signs the demo user in through the sign-in stand-in and stores the account as LoginActivity
     * does; the simulated cameras start from the data file, and the camera SDK answers the app's
     * listeners as MainActivity sets them up.
     */
    public static Account signIn() throws Exception {
        Cameras.reload();
        LoginResult result = NetManager.createLoginResult(
                NetManager.getInstance(App.application).login(EMAIL, PASSWORD));
        Account account = new Account();
        account.three_number = result.contactId;
        account.email = result.email;
        account.phone = result.phone;
        account.sessionId = result.sessionId;
        account.rCode1 = result.rCode1;
        account.rCode2 = result.rCode2;
        account.countryCode = result.countryCode;
        AccountPersist.getInstance().setActiveAccount(App.application, account);
        AccountPersist.threeNum = account.three_number;
        P2PHandler.getInstance().p2pInit(App.application, new P2PListener(), new SettingListener());
        return account;
    }
}
