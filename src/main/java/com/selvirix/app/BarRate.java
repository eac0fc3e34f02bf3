/*
 * Shows a preference dialog whose seek bar steps through the indexes of a fixed int table. Each
 * position is labelled with the matching name or, when there are no names, the table value. The
 * slider works on indexes 0 to mRate.length-1, while storage holds the table value itself. match
 * turns a stored value back into an index, and val turns an index into the value to persist.
 * mValue carries the current index from the view build, through slider changes, to onDialogClosed,
 * which writes val(mValue) only on a positive result.
 */
package com.selvirix.app;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class BarRate extends DialogPreference implements
        SeekBar.OnSeekBarChangeListener {
    private Context mContext;

    private String mDialogMessage;

    private SeekBar mSeekBar;
    private TextView mSplashText, mValueText;
    private int mValue = 0;
    int[] mRate;
    String[] mName;
    private int mDefault;
    private int mMax;

    public BarRate(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BarRate(Context context, String dialogMessage, int _default,
            int[] _rate, String[] _name) {
        super(context, null);
        mContext = context;
        mDialogMessage = dialogMessage;
        mRate = _rate;
        mName = _name;
        // The seek bar runs from 0 to mMax, one step per table entry; with three rates mMax is 2.
        mMax = mRate.length - 1;
        // mDefault holds an index, not a rate: for _rate {50,100,150} and _default 100 it is 1.
        mDefault = match(_default);
    }

    /**
     * Linear search for the first index holding _val; an unknown value maps to index 0, so 75 in
     * {50,100,150} gives 0.
     */
    public int match(int _val) {
        for (int num = 0; num < mRate.length; num++) {
            if (mRate[num] == _val) {
                return num;
            }
        }
        return 0;
    }

    /**
     * Out-of-range indexes, negative or too large, fall back to the first rate instead of
     * throwing.
     */
    public int val(int _val) {
        if (_val >= 0 && _val < mRate.length) {
            return mRate[_val];
        }
        return mRate[0];
    }

    /**
     * Out-of-range indexes fall back to the first name, mirroring val.
     */
    public String name(int _val) {
        if (_val >= 0 && _val < mName.length) {
            return mName[_val];
        }
        return mName[0];
    }

    @Override
    protected View onCreateDialogView() {
        if (shouldPersist()) {
            // Reads the stored rate back as a slider index before the view is built, so the
            // starting progress and label match what was saved.
            mValue = match(getPersistedInt(mDefault));
        }
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);
        if (mDialogMessage != null) {
            mSplashText = new TextView(mContext);
            mSplashText.setText(mDialogMessage);
            layout.addView(mSplashText);
        }
        mValueText = new TextView(mContext);
        mValueText.setGravity(Gravity.CENTER_HORIZONTAL);
        mValueText.setTextSize(20);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(mValueText, params);
        mSeekBar = new SeekBar(mContext);
        mSeekBar.setMax(mMax);
        mSeekBar.setProgress(mValue);
        mSeekBar.setOnSeekBarChangeListener(this);
        layout.addView(mSeekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // setProgress ran before the listener was attached, so no change callback fired and the
        // label is filled directly here.
        setText(mValue);
        return layout;

    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // Reapplies max before progress on each bind, so the progress is set against the current
        // range.
        mSeekBar.setMax(mMax);
        mSeekBar.setProgress(mValue);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
    }

    /**
     * Records the index as the current choice and shows its name, or the raw rate from val when no
     * names were given.
     */
    public void setText(int _value) {
        mValue = _value;
        int val = val(mValue);
        if (mName == null) {
            mValueText.setText(String.valueOf(val));
        } else {
            mValueText.setText(name(mValue));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seek, int _value, boolean fromTouch) {
        setText(_value);
        // Change listeners receive the slider index, not the rate value that gets persisted.
        callChangeListener(_value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only a positive close stores anything, and it stores the rate at the current index;
        // cancelling leaves the stored value alone.
        if (positiveResult) {
            if (shouldPersist()) {
                int val = val(mValue);
                persistInt(val);
            }
        }
    }
}
