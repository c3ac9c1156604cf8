/*
 * Lets the user pick one ItemBean from a wheel-style NumberPickerView. The picker shows each
 * item's title, its values run from 0 to the list size minus one, and it starts at target, so a
 * picker value is directly an index into beanList. OK passes the chosen item and that index to the
 * listener and then cancels the dialog; the cancel button only cancels.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.ui.NumberPickerView;

import java.util.List;

public class AlertDelayForItemDialog extends BaseDialog {
    Vibrator vibrator;
    private NumDialogListener dialogListener;

    public interface NumDialogListener {
        void onItemClick(ItemBean item, int numb);
    }

    private List<ItemBean> beanList;
    /**
     * Index into beanList of the entry selected when the picker first appears.
     */
    private int target;
    String title;
    String hint;

    public AlertDelayForItemDialog(Context context,  List<ItemBean> beanList, int target, String title,String hint,NumDialogListener dialogListener) {
        super(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.target = target;
        this.title = title;
        this.hint = hint;
        this.beanList = beanList;
        this.dialogListener = dialogListener;
    }

    public AlertDelayForItemDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AlertDelayForItemDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_timezone_offset);
        TextView ok = findViewById(R.id.dialog_ok);
        TextView cancel = findViewById(R.id.dialog_cancel);
        TextView tvTitle = findViewById(R.id.dialog_title);
        NumberPickerView numberPicker = findViewById(R.id.picker);
        tvTitle.setText(title);
        String[] displays = getDisplayStrings();
        numberPicker.setDisplayedValues(displays);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(displays.length - 1);
        numberPicker.setHintText(hint);
        // With wrapping off, scrolling stops at the first and last titles, so the value stays
        // within 0..size-1.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setValue(target);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogListener != null){
                    dialogListener.onItemClick(beanList.get(numberPicker.getValue()),numberPicker.getValue());
                }
                // Uses cancel() rather than dismiss(), so any cancel listener on the dialog also
                // runs after OK.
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

    /**
     * Builds the picker labels from getItemTitle in list order, one per entry. For example, three
     * items give labels at indexes 0, 1 and 2, matching the max value of 2 that init sets.
     */
    private String[] getDisplayStrings() {
        String[] strings = new String[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            strings[i] = beanList.get(i).getItemTitle();
        }
        return strings;
    }

}
