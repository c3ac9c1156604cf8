/*
 * Builds the picker in onCreate from the arrays given to the constructor. The picker's range is
 * the index range of values, so its current value is always an index into the array. OK sends the
 * chosen string and its index to the listener and then closes the dialog, as Cancel does.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.NumberPickerView;

/**
 * Wheel picker over plain strings (times, speeds), the unit shown beside the chosen value; OK
 * reports the chosen string and its index. Twin of AlertDelayForItemDialog, on the same layout.
 */
public class AlertDelayDialog extends BaseDialog {

    public interface NumDialogListener {
        void getNum(String num, int index);
    }

    private final String[] values;
    private final String current;
    private final String title;
    private final String unit;
    private final NumDialogListener dialogListener;

    /**
     * current preselects the equal entry of values; with none equal the first is preselected.
     */
    public AlertDelayDialog(Context context, String[] values, String current, String title, String unit, NumDialogListener dialogListener) {
        super(context);
        this.values = values;
        this.current = current;
        this.title = title;
        this.unit = unit;
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timezone_offset);
        TextView ok = findViewById(R.id.dialog_ok);
        TextView cancel = findViewById(R.id.dialog_cancel);
        TextView tvTitle = findViewById(R.id.dialog_title);
        NumberPickerView numberPicker = findViewById(R.id.picker);
        tvTitle.setText(title);
        numberPicker.setDisplayedValues(values);
        // Setting min before max keeps each re-clamp correct; value i then shows values[i].
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setHintText(unit);
        // No wrapping: at the first or last entry, the outer row is blank.
        numberPicker.setWrapSelectorWheel(false);
        int target = 0;
        // The loop keeps the last match, so with duplicate strings the later index is preselected;
        // a null current matches nothing.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                target = i;
            }
        }
        numberPicker.setValue(target);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    // E.g. with values {"5","10","15"} and the picker at 1, the listener gets
                    // ("10", 1).
                    dialogListener.getNum(values[numberPicker.getValue()], numberPicker.getValue());
                }
                // cancel() also dismisses the dialog, so OK and Cancel close it the same way and
                // any cancel listener runs for both.
                cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
