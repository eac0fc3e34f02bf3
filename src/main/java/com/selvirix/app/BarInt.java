package com.selvirix.app;

import android.content.Context;

/**
 * A BarRate whose values are each whole number from _min to _max.
 */
public class BarInt extends BarRate {

    public BarInt(Context context, String dialogMessage, int _default, int _max, int _min) {
        super(context, dialogMessage, _default, range(_min, _max), null);
    }

    public static int[] range(int _min, int _max) {
        int[] rate = new int[_max - _min + 1];
        for (int num = 0; num < rate.length; num++) {
            rate[num] = _min + num;
        }
        return rate;
    }
}
