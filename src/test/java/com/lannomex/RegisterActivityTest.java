package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannomex.global.App;
import com.lannomex.sunluxy.R;
import com.p2p.core.network.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registeredAccountFillsTheLoginField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_button_register).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

        String email = "new" + System.nanoTime() + "@example.com";
        register(register, email, "abc123", "abc123");
        TestSupport.waitUntil(register::isFinishing);

        ShadowActivity result = shadowOf(register);
        assertEquals(1, result.getResultCode());
        String contactId = result.getResultIntent().getStringExtra("contactId");
        shadowOf(login).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        assertEquals(contactId, login.edit_email.getText().toString());
        assertEquals("0", login(contactId, "abc123"));
    }

    @Test
    public void registeredEmailIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        register(register, TestSupport.EMAIL, "abc123", "abc123");

        // Waits for the toast because the refusal comes back after a server round trip, unlike the
        // mismatch toast below, which is read at once.
        TestSupport.waitForToast(register.getString(R.string.error_email_used));
        assertFalse(register.isFinishing());
        assertEquals("3", login(TestSupport.EMAIL, "abc123"));
    }

    @Test
    public void mismatchedPasswordsRegisterNothing() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        String email = "new" + System.nanoTime() + "@example.com";
        register(register, email, "abc123", "abc124");

        assertEquals(register.getString(R.string.error_pwd_inconsistence), ShadowToast.getTextOfLatestToast());
        // Idles briefly so that a late finish would show up before isFinishing is checked.
        TestSupport.idleFor(200);
        assertFalse(register.isFinishing());
        assertEquals("2", login(email, "abc123"));
    }

    private static void register(RegisterActivity register, String email, String pwd, String confirmPwd) {
        register.edit_email.setText(email);
        register.edit_pwd.setText(pwd);
        register.edit_confirm_pwd.setText(confirmPwd);
        register.text_button_register.performClick();
    }

    /**
     * Bypasses the screens: the login call's answer is parsed with createLoginResult and only its
     * error_code is returned.
     */
    private static String login(String account, String pwd) {
        return NetManager.createLoginResult(NetManager.getInstance(App.application).login(account, pwd)).error_code;
    }
}
