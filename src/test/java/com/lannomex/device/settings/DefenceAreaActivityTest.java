/*
 * Tests the defence-area screen, where zone headers are tagged with the zone index and item rows
 * with an int pair of group and item. open starts it with contact 3012345, as the device settings
 * screen does, and waits for loaded: the progress bar must be gone and each paired item's switch
 * shown. row finds an item by its tag, and name, state and sensor read its label, state text and
 * switch image. Each test changes something on the camera, then reopens the screen to check that
 * the change stayed.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import sim.Cameras;

@RunWith(AppTestRunner.class)
public class DefenceAreaActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
    }

    /** Opens the screen as DeviceSettingActivity does and waits for both lists. */
    private static DefenceAreaActivity open() {
        Intent intent = new Intent(App.application, DefenceAreaActivity.class)
                .putExtra("contact", TestSupport.contact("3012345", "Door", "123456"));
        DefenceAreaActivity a = Robolectric.buildActivity(DefenceAreaActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> loaded(a));
        return a;
    }

    /** Both lists are in: every learned item shows its switch. */
    private static boolean loaded(DefenceAreaActivity a) {
        // A visible progress bar means the lists have not arrived yet.
        if (a.findViewById(R.id.progressBar_defence_area).getVisibility() == View.VISIBLE) {
            return false;
        }
        ViewGroup list = a.findViewById(R.id.layout_defence_area);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // A paired row whose switch is still hidden is still waiting for its switch state, so
            // the screen is not ready.
            if (v.getTag() instanceof int[] && ((TextView) v.findViewById(R.id.text_item_state)).getText().toString().equals("Paired")
                    && v.findViewById(R.id.img_sensor).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** The row of a group's item (0-based), as the screen tags it; a free item's row learns a sensor. */
    private static View row(DefenceAreaActivity a, int group, int item) {
        ViewGroup list = a.findViewById(R.id.layout_defence_area);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            // Header rows carry a non-array tag, so the int[] check skips them; a pair with no row
            // gives null, as after its group is cleared.
            if (tag instanceof int[] && Arrays.equals((int[]) tag, new int[] {group, item})) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String name(DefenceAreaActivity a, int group, int item) {
        return ((TextView) row(a, group, item).findViewById(R.id.text_item)).getText().toString();
    }

    private static String state(DefenceAreaActivity a, int group, int item) {
        return ((TextView) row(a, group, item).findViewById(R.id.text_item_state)).getText().toString();
    }

    private static ImageView sensor(DefenceAreaActivity a, int group, int item) {
        return row(a, group, item).findViewById(R.id.img_sensor);
    }

    /** Clicks the view, then OK in the confirm dialog when one comes, and waits for the answer. */
    private static void clickAndConfirm(View v, boolean confirm) {
        ShadowToast.reset();
        v.performClick();
        // Switch taps act without a dialog, so only learn and clear taps confirm.
        if (confirm) {
            TestSupport.confirm();
        }
        // Every path ends with a Changed toast; the reset before the click means only a new one
        // counts.
        TestSupport.waitForToast("Changed");
    }

    @Test
    public void learnSensor() {
        DefenceAreaActivity a = open();
        // The header tagged 2 reads Zone 3: tags count from zero and labels from one.
        assertEquals("Zone 3", ((TextView) a.findViewById(R.id.layout_defence_area).findViewWithTag(2)).getText().toString());
        assertEquals("Pair sensor", name(a, 2, 0));
        // Tapping a free item asks for confirmation, then learns a sensor into group 2, item 0.
        clickAndConfirm(row(a, 2, 0), true);

        DefenceAreaActivity again = open();
        assertEquals("Sensor 1", name(again, 2, 0));
        assertEquals("Paired", state(again, 2, 0));
        assertEquals(R.drawable.ic_checkbox_on, shadowOf(sensor(again, 2, 0).getBackground()).getCreatedFromResId());
        // The next item in the group becomes the free learn row.
        assertEquals("Pair sensor", name(again, 2, 1));
    }

    @Test
    public void clearSensor() {
        DefenceAreaActivity a = open();
        assertEquals("Sensor 1", name(a, 1, 0));
        assertEquals("Paired", state(a, 1, 0));
        // Tapping a paired item, after confirmation, clears it.
        clickAndConfirm(row(a, 1, 0), true);

        DefenceAreaActivity again = open();
        assertEquals("Pair sensor", name(again, 1, 0));
        // A cleared item hides its switch.
        assertEquals(View.GONE, sensor(again, 1, 0).getVisibility());
    }

    @Test
    public void clearGroup() {
        DefenceAreaActivity a = open();
        clickAndConfirm(row(a, 1, 1), true);
        // Item 1 is cleared first, then the whole group from its header; afterwards item 0 is a
        // free learn row and item 1 has no row at all.
        clickAndConfirm(a.findViewById(R.id.layout_defence_area).findViewWithTag(1), true);

        DefenceAreaActivity again = open();
        assertEquals("Pair sensor", name(again, 1, 0));
        assertNull(row(again, 1, 1));
    }

    @Test
    public void sensorSwitch() {
        DefenceAreaActivity a = open();
        assertEquals(R.drawable.ic_checkbox_on, shadowOf(sensor(a, 1, 0).getBackground()).getCreatedFromResId());
        // Tapping the switch image toggles the sensor without a dialog; it stays paired but shows
        // off.
        clickAndConfirm(sensor(a, 1, 0), false);

        DefenceAreaActivity again = open();
        assertEquals("Paired", state(again, 1, 0));
        assertEquals(R.drawable.ic_checkbox_off, shadowOf(sensor(again, 1, 0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void learnWithAChangedPasswordClosesTheWaitAndIsPassedOn() {
        DefenceAreaActivity a = open();
        // Changing the password stored on the camera makes the app's password wrong, so the learn
        // request is rejected.
        Cameras.find(1, "3012345").password = "654321";
        row(a, 2, 0).performClick();
        TestSupport.confirm();
        MaterialDialog wait = TestSupport.dialog();
        assertTrue(wait.isShowing());
        // The wait dialog must close on the error rather than stay up.
        TestSupport.waitUntil(() -> !wait.isShowing());
        // The rejection is passed on as the password-error broadcast, and the row stays a learn
        // row.
        assertFalse(TestSupport.sent("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR").isEmpty());
        assertEquals("Pair sensor", name(a, 2, 0));
    }
}
