/*
 * Drives the alarm settings screen of camera 3012345 through a local device server, opened from
 * bar 5 of the device settings screen. open closes the earlier screen, reopens and waits until
 * each row's indicator shows, so a reopen reads what the camera stored. Most tests change a
 * setting, reopen, and check that it stayed. A switch's state is read from the drawable resource
 * behind its image; tap waits for that image to flip, and click waits for a Changed toast.
 */
package com.lannomex.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lannomex.AppTestRunner;
import com.lannomex.TestSupport;
import com.lannomex.db.AccountPersist;
import com.lannomex.sunluxy.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import sim.Cameras;

/** Device settings, bar 5, reached from Camera 1's card on the device list. */
@RunWith(AppTestRunner.class)
public class AlarmSetActivityTest {
    /**
     * The device settings screen from setUp; its bar 5 opens the screen under test.
     */
    private Activity settings;
    /**
     * The alarm screen opened last; open closes it before reopening, so the new screen reads fresh
     * values.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDeviceServer();
        settings = TestSupport.deviceSettings();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        TestSupport.stopDeviceServer();
    }

    /** Leaves the screen opened before, if any, taps bar 5 and waits until no row shows its spinner. */
    private AlarmSetActivity open() {
        if (screen != null) {
            TestSupport.close();
        }
        settings.findViewById(R.id.bar5).performClick();
        screen = TestSupport.open(settings);
        AlarmSetActivity a = (AlarmSetActivity) screen;
        // Ten views, one for each row; a row's image stays hidden while its spinner shows, so all
        // ten must be shown before values are read.
        TestSupport.waitUntil(() -> a.img_receive_alarm.isShown() && a.email_text.isShown() && a.motion_img.isShown()
                && a.md_sensitivity_bottom.isShown() && a.Lamp_img.isShown() && a.buzzer_img.isShown() && a.pir_img.isShown()
                && a.img_alarm_input.isShown() && a.img_alarm_out.isShown() && a.image_defence.isShown());
        return a;
    }

    private static boolean on(View image) {
        // On means the background was made from the checked checkbox drawable; any other drawable
        // counts as off.
        return shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.ic_checkbox_on;
    }

    /** Taps the row and waits for the camera's answer to show. */
    private static void tap(View row, View image, boolean on) {
        row.performClick();
        TestSupport.waitUntil(() -> image.isShown() && on(image) == on);
    }

    private static void click(View view) {
        // Earlier toasts are cleared so that a Changed toast left from a previous step cannot end
        // the wait.
        ShadowToast.reset();
        view.performClick();
        TestSupport.waitForToast("Changed");
    }

    private static String started(Activity a) {
        // Takes the next started intent from the activity's queue and returns its target class
        // name.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void receiveAlarmsAndThePushAccounts() {
        AlarmSetActivity a = open();
        assertFalse(on(a.img_receive_alarm));
        // With receiving off, the add row shows a toast instead of opening the account list.
        a.add_alarm_item.performClick();
        TestSupport.waitForToast("No alarm push accounts");
        tap(a.layout_alarm_switch, a.img_receive_alarm, true);
        a.add_alarm_item.performClick();
        assertEquals(AlarmPushAccountActivity.class.getName(), started(a));

        // Reopening shows that the receive-alarm switch was kept on the camera.
        assertTrue(on(open().img_receive_alarm));
    }

    @Test
    public void receivingAlarmsOnAnEmptyBindListBindsThisAccountAlone() {
        AlarmSetActivity a = open();
        tap(a.layout_alarm_switch, a.img_receive_alarm, true);
        a.add_alarm_item.performClick();
        AlarmPushAccountActivity accounts = (AlarmPushAccountActivity) TestSupport.open(a);
        TestSupport.waitUntil(() -> accounts.list_account.getCount() > 0);
        // Turning receiving on with nothing bound binds the signed-in account as the only entry.
        assertEquals(List.of(AccountPersist.threeNum), accounts.accounts);
    }

    @Test
    public void motionAndSensitivity() {
        AlarmSetActivity a = open();
        assertTrue(on(a.motion_img));
        // Sensitivity starts at 3; tapping the wheel's child at index 1 moves it to 4, as the
        // reopen shows.
        assertEquals(3, a.md_sensitivity_nbview.getWheelValue());
        click(a.change_motion);
        assertFalse(on(a.motion_img));
        click(a.md_sensitivity_nbview.getChildAt(1));

        AlarmSetActivity again = open();
        assertFalse(on(again.motion_img));
        assertEquals(4, again.md_sensitivity_nbview.getWheelValue());
    }

    @Test
    public void buzzerAndItsDuration() {
        AlarmSetActivity a = open();
        assertTrue(on(a.buzzer_img) && a.radio_one.isChecked());
        click(a.radio_three);

        AlarmSetActivity again = open();
        // Choosing the third duration keeps the buzzer on and its duration row shown.
        assertTrue(again.radio_three.isChecked() && again.buzzer_time.isShown());
        click(again.change_buzzer);
        // Turning the buzzer off also hides the duration row.
        assertFalse(on(again.buzzer_img) || again.buzzer_time.isShown());

        assertFalse(on(open().buzzer_img));
    }

    @Test
    public void remoteDefence() {
        AlarmSetActivity a = open();
        tap(a.layout_defence, a.image_defence, true);

        assertTrue(on(open().image_defence));
    }

    @Test
    public void lamp() {
        AlarmSetActivity a = open();
        assertFalse(on(a.Lamp_img));
        tap(a.findViewById(R.id.change_lamp), a.Lamp_img, true);

        AlarmSetActivity again = open();
        assertTrue(on(again.Lamp_img));
        // Turning the lamp back off returns the row to the camera's starting state.
        tap(again.findViewById(R.id.change_lamp), again.Lamp_img, false);
    }

    @Test
    public void pir() {
        AlarmSetActivity a = open();
        tap(a.change_pir, a.pir_img, true);

        assertTrue(on(open().pir_img));
    }

    @Test
    public void wiredAlarmInAndOut() {
        AlarmSetActivity a = open();
        tap(a.alarm_input_switch, a.img_alarm_input, true);
        tap(a.alarm_out_switch, a.img_alarm_out, true);

        AlarmSetActivity again = open();
        assertTrue(on(again.img_alarm_input) && on(again.img_alarm_out));
    }

    @Test
    public void emailRowOpensTheBoundAddress() {
        AlarmSetActivity a = open();
        assertEquals("Not set", a.email_text.getText().toString());
        a.change_email.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyBoundEmailActivity.class.getName(), intent.getComponent().getClassName());
        // The current row text goes out as the email extra, including the Not set label when no
        // address is bound.
        assertEquals("Not set", intent.getStringExtra("email"));
    }

    @Test
    public void emailOfACameraWithoutSmtp() {
        // With SMTP off, the row still reads Not set.
        Cameras.find(1, "3012345").smtp = false;
        assertEquals("Not set", open().email_text.getText().toString());
    }
}
