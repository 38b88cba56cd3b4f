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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannomex.db.Contact;
import com.lannomex.global.App;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import sim.Cameras;

@RunWith(AppTestRunner.class)
public class SetWifiActivityTest {
    private SetWifiActivity setWifi;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        FList.updateAllListData();
        WifiManager wifi = (WifiManager) App.application.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);

        Contact contact = new Contact();
        contact.contactId = "3012346";
        contact.contactName = "Porch";
        contact.contactPassword = "123456";
        setWifi = Robolectric.buildActivity(SetWifiActivity.class, new Intent().putExtra("contact", contact)).setup().get();
    }

    @Test
    public void smartSetupBringsTheOfflineCameraOnlineAndSavesIt() {
        assertEquals("HomeNet", setWifi.text_ssid.getText().toString());
        setWifi.edit_pwd.setText("homepass1");
        setWifi.text_button_next.performClick();
        TestSupport.waitUntil(setWifi::isFinishing);

        Intent success = shadowOf(setWifi).getNextStartedActivity();
        assertEquals(SetWifiSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("3012346", ((Contact) success.getSerializableExtra("contact")).contactId);
        assertEquals("Porch", FList.getInstance().isContact("3012346").contactName);
        assertTrue(Cameras.find(1, "3012346").online);
    }

    @Test
    public void cameraThatCannotJoinEndsInTheFailurePrompt() {
        setWifi.edit_pwd.setText("1234");
        setWifi.text_button_next.performClick();
        TestSupport.idleFor(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertTrue(setWifi.mDialog.isShowing());
        assertTrue(texts(setWifi.mDialog.getWindow().getDecorView())
                .contains(setWifi.getString(R.string.qrcode_set_failed_prompt)));
        assertFalse(setWifi.isFinishing());
        assertFalse(Cameras.find(1, "3012346").online);
        assertNull(FList.getInstance().isContact("3012346"));
    }

    @Test
    public void apModeIsTheOtherWay() {
        setWifi.text_button_apmode.performClick();

        Intent apmode = shadowOf(setWifi).getNextStartedActivity();
        assertEquals(WifiApmodeSetActivity.class.getName(), apmode.getComponent().getClassName());
        assertEquals("3012346", ((Contact) apmode.getSerializableExtra("contact")).contactId);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
