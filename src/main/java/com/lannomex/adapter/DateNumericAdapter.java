package com.lannomex.adapter;

import android.content.Context;

import com.lannomex.widget.NBView;

/**
 * Wheel of the numbers minValue to maxValue: NBView's number adapter under the name the settings
 * screens use.
 */
public class DateNumericAdapter extends NBView.NBAdapter {

    public DateNumericAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
    }
}
