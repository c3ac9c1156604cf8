/*
 * Help dialog whose body text comes from the dialog_help_direction layout. onCreate bolds the
 * first occurrence of each of two string resources inside that text and makes the OK button close
 * the dialog. Phrases are matched by text, so a resource string that does not appear verbatim in
 * the layout text stays plain.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradafen.radar.R;

public class AlertDirectionDialog extends AlertDialog {
    private TextView okTextView, context;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public AlertDirectionDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_help_direction);
        okTextView = (TextView) findViewById(R.id.alert_ok);
        context = (TextView) findViewById(R.id.alert_content);
        String[] strongs = {mContext.getString(R.string.key_0262), mContext.getString(R.string.key_0263)};
        String text = context.getText().toString();
        Spannable span = new SpannableString(text);
        for (String strong : strongs) {
            int index = text.indexOf(strong);
            if (index != -1) {
                // The span runs from index to index plus the phrase length. Because it is
                // inclusive at both ends, text inserted at either edge would also be bold.
                span.setSpan(new StyleSpan(Typeface.BOLD), index, index + strong.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        context.setText(span);
        // Any exception from the click handler or from dismiss is caught and printed instead of
        // propagating out of the click.
        okTextView.setOnClickListener(v -> {
            try {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }
}
