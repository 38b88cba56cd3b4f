/*
 * Builds the ascending list of offsets, in minutes, that a wheel shows as GMT labels. The
 * constructor adds each whole hour from minValue to maxValue, then the half-hour offsets inside
 * that range, and sorts the list. getZone and getItem read the same list by wheel position.
 */
package com.lannomex.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannomex.lib.wheel.AbstractWheelAdapter;
import com.lannomex.utils.Utils;
import com.lannomex.widget.NBView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Time zones from GMT+minValue to GMT+maxValue in whole hours, with the half-hour zones in between
 * (-3:30, +3:30, +4:30, +5:30, +6:30, +9:30), in ascending order. -11 to 12 gives 30 items.
 */
public class DataTimeZoneAdapter extends AbstractWheelAdapter {

    private static final int[] HALF_HOUR_ZONES = {-210, 210, 270, 330, 390, 570};

    Context mContext;

    /** Zone offsets in minutes. */
    List<Integer> zones = new ArrayList<Integer>();

    public DataTimeZoneAdapter(Context context, int minValue, int maxValue) {
        mContext = context;
        for (int hour = minValue; hour <= maxValue; hour++) {
            zones.add(hour * 60);
        }
        for (int zone : HALF_HOUR_ZONES) {
            // The bounds are in minutes too, so with maxValue 9 the entry 570 (9:30) lies past 540
            // and is left out.
            if (zone >= minValue * 60 && zone <= maxValue * 60) {
                zones.add(zone);
            }
        }
        // None of the half-hour values is a multiple of 60, so sorting only interleaves them and
        // adds no duplicates.
        Collections.sort(zones);
    }

    /** Offset in minutes of the zone at a wheel position. */
    public int getZone(int index) {
        return zones.get(index);
    }

    @Override
    public int getItemsCount() {
        return zones.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dp2px(mContext, NBView.WHEEL_ITEM_HEIGHT)));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        // Example: -210 gives the sign "-", with 210 / 60 = 3 and 210 % 60 = 30, so the label is
        // "GMT-03:30"; Locale.US keeps the digits ASCII.
        int minutes = zones.get(index);
        view.setText(String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60));
        return view;
    }
}
