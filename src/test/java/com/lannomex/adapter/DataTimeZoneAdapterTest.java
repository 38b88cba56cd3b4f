/*
 * Checks that the time-zone wheel adapter for -11..+12 gives thirty labels in the order of the
 * device table copied from TimeSetActivity, with whole zones written as GMT±hh:00.
 */
package com.lannomex.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lannomex.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(AppTestRunner.class)
public class DataTimeZoneAdapterTest {

    // TimeSetActivity's table from wheel position to the device's zone value: 0-23 are the whole
    // zones -11..+12, 24-29 the half-hour ones
    static final int[] HALF_ZONE_TIME = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 29, 8, 9, 10, 11,
            12, 13, 14, 25, 15, 26, 16, 24, 17, 27, 18, 19, 20, 28, 21, 22, 23 };

    @Test
    public void thirtyZonesInTheOrderOfTheDeviceTable() {
        DataTimeZoneAdapter adapter = new DataTimeZoneAdapter(RuntimeEnvironment.getApplication(), -11, 12);
        assertEquals(HALF_ZONE_TIME.length, adapter.getItemsCount());
        StringBuilder halfHours = new StringBuilder();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            String label = ((TextView) adapter.getItem(i, null, null)).getText().toString();
            // Example: position 0 maps to 0, so hour -11 and label GMT-11:00; position 8 maps to
            // 29, a half-hour zone, whose label is only collected.
            int value = HALF_ZONE_TIME[i];
            if (value < 24) {
                int hour = value - 11;
                assertEquals(String.format(Locale.US, "GMT%s%02d:00", hour < 0 ? "-" : "+", Math.abs(hour)), label);
            } else {
                halfHours.append(label).append(' ');
            }
        }
        // The values of 24 and above sit at positions 8, 16, 18, 20, 22 and 26, so these six
        // labels fix which half-hour zone each of those positions shows.
        assertEquals("GMT-03:30 GMT+03:30 GMT+04:30 GMT+05:30 GMT+06:30 GMT+09:30 ", halfHours.toString());
    }
}
