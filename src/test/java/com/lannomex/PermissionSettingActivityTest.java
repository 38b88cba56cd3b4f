package com.lannomex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lannomex.sunluxy.R;
import com.lannomex.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class PermissionSettingActivityTest {
    private static final int[] SWITCHES = {R.id.switchView1, R.id.switchView2, R.id.switchView3,
            R.id.switchView4, R.id.switchView5, R.id.switchView6};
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

    /**
     * Reads the switches in the order of SWITCHES, so the list lines up position by position with
     * the expected lists in the test.
     */
    private static List<Boolean> shown(Activity screen) {
        List<Boolean> on = new ArrayList<>();
        for (int id : SWITCHES) {
            on.add(((SwitchView) screen.findViewById(id)).isOn());
        }
        return on;
    }

    @Test
    public void theSixSwitchesAreSavedAndShownAgain() {
        Activity screen = TestSupport.menu(main, R.id.text_menu1);
        // The defaults are the first two on and the other four off; one click on each then inverts
        // all six, which the reopened screen must show.
        assertEquals(List.of(true, true, false, false, false, false), shown(screen));
        for (int id : SWITCHES) {
            screen.findViewById(id).performClick();
        }
        TestSupport.close();
        assertEquals(List.of(false, false, true, true, true, true), shown(TestSupport.menu(main, R.id.text_menu1)));
    }
}
