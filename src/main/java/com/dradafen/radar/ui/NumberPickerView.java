/*
 * Keeps the range bounds, the current value and the wrap flag as fields, and mirrors them in three
 * TextViews. Each setter stores its input and then calls either setValue, which clamps and
 * redraws, or refresh. refresh rebuilds all three rows from the current value, using neighbour for
 * the outer rows and text for labels. Because setMinValue and setMaxValue re-clamp the current
 * value against the bounds set so far, callers set min, then max, then the value.
 */
package com.dradafen.radar.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picker of one value in minValue..maxValue, shown as three rows: the previous value, the
 * current one (followed by the hint text, e.g. a unit) and the next; a tap on the previous or next
 * row selects it. As with NumberPicker, value i shows displayedValues[i - minValue].
 */
public class NumberPickerView extends LinearLayout {

    /**
     * Marks a missing neighbour: refresh leaves that row blank, and a tap on it does nothing.
     */
    private static final int NONE = Integer.MIN_VALUE;

    /**
     * Index 0 is the previous row, 1 the current one and 2 the next, matching step = i - 1 in the
     * constructor.
     */
    private final TextView[] mRows = new TextView[3];
    private String[] mDisplayedValues;
    private String mHintText;
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    /**
     * Wrapping is on by default: at the last value, the next row shows the first.
     */
    private boolean mWrapSelectorWheel = true;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < mRows.length; i++) {
            final int step = i - 1;
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 24, 0, 24);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, step == 0 ? 20 : 16);
            row.setTextColor(step == 0 ? Color.BLACK : Color.GRAY);
            // Only the outer rows take taps; the middle row just shows the value.
            if (step != 0) {
                row.setOnClickListener(v -> {
                    // The neighbour is computed at tap time, so it follows whatever value is
                    // current then.
                    int next = neighbour(step);
                    if (next != NONE) {
                        setValue(next);
                    }
                });
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mRows[i] = row;
        }
    }

    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        refresh();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        setValue(mValue);
    }

    public void setHintText(String hintText) {
        mHintText = hintText;
        refresh();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        mWrapSelectorWheel = wrapSelectorWheel;
        refresh();
    }

    public void setValue(int value) {
        // Clamps into mMinValue..mMaxValue. With 0..4, setValue(7) stores 4 and setValue(-2)
        // stores 0; if max is below min, the result is mMinValue.
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        refresh();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The value step rows away from the current one, or NONE past an end when the wheel does not
     * wrap.
     */
    private int neighbour(int step) {
        int next = mValue + step;
        // E.g. in 0..4 at value 2, step +1 gives 3 directly.
        if (next >= mMinValue && next <= mMaxValue) {
            return next;
        }
        // A range of one value, or an inverted range, has nothing to wrap to, so both outer rows
        // stay blank.
        if (!mWrapSelectorWheel || mMaxValue <= mMinValue) {
            return NONE;
        }
        // E.g. in 0..4 at value 4, step +1 gives 5, which wraps to 0; at value 0, step -1 wraps to
        // 4.
        return next < mMinValue ? mMaxValue : mMinValue;
    }

    private String text(int value) {
        int index = value - mMinValue;
        // The index is taken relative to mMinValue: with min 1, value 3 shows entry 2. Out of
        // range, or with no array, the number itself is shown.
        if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        return String.valueOf(value);
    }

    private void refresh() {
        int previous = neighbour(-1);
        int next = neighbour(1);
        mRows[0].setText(previous == NONE ? "" : text(previous));
        // The hint follows only the middle row, after a space.
        mRows[1].setText(mHintText == null ? text(mValue) : text(mValue) + " " + mHintText);
        mRows[2].setText(next == NONE ? "" : text(next));
    }
}
