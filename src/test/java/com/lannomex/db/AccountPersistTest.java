package com.lannomex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lannomex.AppTestRunner;
import com.lannomex.entity.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The stored account and the login gate that MainActivity.verifyLogin rests on. */
@RunWith(AppTestRunner.class)
public class AccountPersistTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginStoresAccount_logoutLeavesNone() {
        Account account = new Account();
        account.three_number = "1000001";
        account.sessionId = "s-1000001";
        account.rCode1 = "12345";
        account.rCode2 = "67890";
        AccountPersist.getInstance().setActiveAccount(context, account);
        Account stored = AccountPersist.getInstance().getActiveAccountInfo(context);
        assertEquals("1000001", stored.three_number);
        assertEquals("s-1000001", stored.sessionId);
        assertEquals("12345", stored.rCode1);
        assertEquals("67890", stored.rCode2);

        // logout stores a blank Account
        AccountPersist.getInstance().setActiveAccount(context, new Account());
        assertNull(AccountPersist.getInstance().getActiveAccountInfo(context));
    }
}
