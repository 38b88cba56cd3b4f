/*
 * Tests the screen shown after a camera joins Wi-Fi. Just creating it with the contact extra must
 * save the camera in FList and broadcast a list refresh that carries it, and its prompt must name
 * the id. Done finishes the screen. The password button starts ModifyNpcPasswordActivity with
 * isCheckNet set and the same contact, then finishes too.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannomex.db.Contact;
import com.lannomex.device.settings.ModifyNpcPasswordActivity;
import com.lannomex.p2p.FList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SetWifiSuccessActivityTest {
    private SetWifiSuccessActivity success;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        success = Robolectric.buildActivity(SetWifiSuccessActivity.class,
                new Intent().putExtra("contact", TestSupport.contact("3012346", "Porch", "123456"))).setup().get();
    }

    @Test
    public void cameraIsSavedAndTheListRefreshed() {
        assertEquals("Porch", FList.getInstance().isContact("3012346").contactName);
        // get(0) takes the first refresh broadcast, which the screen sent while setUp created it.
        Intent refresh = TestSupport.sent("com.SUNLUXY.refresh.contants").get(0);
        assertEquals("3012346", ((Contact) refresh.getSerializableExtra("contact")).contactId);
        assertTrue(success.text_prompt.getText().toString().contains("3012346"));

        success.text_button_done.performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void passwordChangeComesNext() {
        success.text_button_modify_pwd.performClick();

        Intent next = shadowOf(success).getNextStartedActivity();
        assertEquals(ModifyNpcPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isCheckNet", false));
        assertEquals("3012346", ((Contact) next.getSerializableExtra("contact")).contactId);
        assertTrue(success.isFinishing());
    }
}
