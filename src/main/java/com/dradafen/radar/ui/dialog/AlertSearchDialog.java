/*
 * Shows a help dialog whose text comes from its layout, with the first occurrence of one string
 * resource set in bold. For type 2, one phrase in that text is replaced by another and the icon is
 * switched; every other type keeps the layout's text and icon. The OK button runs an optional
 * click listener and then dismisses.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradafen.radar.App;
import com.dradafen.radar.R;

public class AlertSearchDialog extends AlertDialog {

    private TextView okTextView;
    private TextView context;
    private Context mContext;
    private int type;
    private View.OnClickListener mOnClickListener;

    public AlertSearchDialog(Context context, int type) {
        super(context);
        mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_help_search);
        okTextView = (TextView) findViewById(R.id.alert_ok);
        context = (TextView) findViewById(R.id.alert_content);
        ImageView mImageView = (ImageView) findViewById(R.id.alert_icon);
        // Phrases to bold, each found by its first occurrence only.
        String[] strongs = new String[]{
                mContext.getString(R.string.key_0260)
        };
        String text = context.getText().toString();
        // The replacement happens before the bold pass, so the span offsets are taken from the
        // final text.
        if (type == 2) {
            text=text.replace(App.getApp().getString(R.string.key_0134),App.getApp().getString(R.string.key_0133));
            mImageView.setImageResource(R.mipmap.ic_garage_keys_lamp);

        }
        Spannable spannable = new SpannableString(text);
        for (String strongText : strongs) {
            // A phrase that is missing after the replacement is simply left unbolded.
            int start = text.indexOf(strongText);
            if (start != -1) {
                // SPAN_INCLUSIVE_INCLUSIVE lets text inserted at either edge of the span take the
                // bold style too.
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + strongText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        context.setText(spannable);
        okTextView.setOnClickListener(v -> {
            // If the listener throws, the exception is printed and dismiss is skipped, which
            // leaves the dialog open.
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
