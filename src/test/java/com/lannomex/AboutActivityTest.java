/*
 * Checks the About screen opened from the device list's text_menu4 menu item. It shows the app
 * version and the signed-in account, and its two rows each open a WebActivity with its own title
 * and loaded page. A device server runs for each test and is stopped after all screens are closed.
 */
package com.lannomex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.lannomex.sunluxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AboutActivityTest {
    private Activity about;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        about = TestSupport.menu(TestSupport.deviceList(), R.id.text_menu4);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVersionAndTheAccount() {
        assertEquals("v1.0", text(about, R.id.text_version));
        // The account line is the localized account label, a colon and the account number.
        assertEquals(about.getString(R.string.account) + ":0810001", text(about, R.id.text_account));
    }

    @Test
    public void itsRowsOpenTheirPages() {
        about.findViewById(R.id.layout1).performClick();
        Activity web = TestSupport.open(about);
        assertEquals(about.getString(R.string.product_manuals), text(web, R.id.text_title));
        // The web view's last loaded address is read from Robolectric's shadow.
        assertEquals("http://help.camvendor.example/faq_en.html", shadowOf(((WebActivity) web).webView).getLastLoadedUrl());
        // Closing the first page returns to About before the second row is clicked.
        TestSupport.close();
        about.findViewById(R.id.layout2).performClick();
        WebActivity faq = (WebActivity) TestSupport.open(about);
        assertEquals(about.getString(R.string.faq), text(faq, R.id.text_title));
        assertEquals("http://help.camvendor.example/cp_en.html", shadowOf(faq.webView).getLastLoadedUrl());
    }
}
