/*
 * Builds a centered message dialog with an optional title, text color and text size, plus a
 * confirm and a cancel button. Constructors only store values. onCreate inflates
 * dialog_alert_msg_center, fills the views and wires the buttons once, so setShowCancelView must
 * be called before the dialog is first shown. The confirm button cancels and then calls its
 * listener, while the cancel button calls its listener and then cancels. show skips display when
 * the owning activity is finishing or destroyed.
 */
package com.dradafen.radar.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.appcompat.app.AlertDialog;

import com.dradafen.radar.R;

public class AlertMsgCenterDialog extends AlertDialog {

    private String msg;
    private boolean showCancelView = true;
    private Context mContext;
    private View.OnClickListener mOnClickListener, mCancelClickListener;

    private TextView contentTextView, cancelTextView, dividerTextView, okTextView, titleTextView;
    private String title;
    /**
     * Zero in either field means keep the layout's default. Because of this, color 0 (fully
     * transparent) cannot be requested through these fields.
     */
    private int size, color;

    /**
     * msgRes is resolved to a string at once. The context must also be an Activity, because show
     * casts it.
     */
    public AlertMsgCenterDialog(Context context, int msgRes, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        mOnClickListener = onClickListener;
        msg = context.getString(msgRes);
    }

    public AlertMsgCenterDialog(Context context, String msg, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.msg = msg;
    }

    /**
     * Only this constructor sets a cancel listener. With the others, the cancel button just closes
     * the dialog.
     */
    public AlertMsgCenterDialog(Context context, String msg, View.OnClickListener onClickListener, View.OnClickListener mCancelClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.mCancelClickListener = mCancelClickListener;
        this.msg = msg;
    }

    public AlertMsgCenterDialog(Context context, String msg, int color, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.msg = msg;
        this.color = color;
    }

    /**
     * size is applied in scale-independent pixels; for example, 16 gives 16sp text.
     */
    public AlertMsgCenterDialog(Context context, String msg, int color, int size, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.msg = msg;
        this.color = color;
        this.size = size;
    }

    public AlertMsgCenterDialog(Context context, String title, String msg, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.title = title;
        this.mOnClickListener = onClickListener;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_msg_center);

        titleTextView = findViewById(R.id.alert_title);

        contentTextView = findViewById(R.id.alert_content);
        if (contentTextView != null)
            contentTextView.setText(msg);

        // The title view is made visible only for a non-empty title; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
        if (color != 0) {
            contentTextView.setTextColor(color);
        }
        if (size != 0) {
            contentTextView.setTextSize(Dimension.SP, size);
        }

        cancelTextView = findViewById(R.id.alert_cancel);
        dividerTextView = findViewById(R.id.alert_divider);
        okTextView = findViewById(R.id.alert_ok);
        // Cancels before calling the listener, and prints any exception so it does not escape the
        // click.
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cancel();
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Runs the cancel callback before closing, the reverse of the confirm button's order.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
                cancel();
            }
        });

        // The flag is read only here, so changing it after onCreate has no effect. Hiding the
        // cancel button also hides the divider, and the remaining button's text is recolored
        // text_black.
        if (!showCancelView) {
            cancelTextView.setVisibility(View.GONE);
            dividerTextView.setVisibility(View.GONE);
            okTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
        }

        // If the rounded background cannot be set, the error is printed and the default window
        // background stays.
        try {
            getWindow().setBackgroundDrawableResource(R.drawable.shape_white_corners_7);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null until onCreate has run, because the view is looked up there.
     */
    public TextView getCancelTextView() {
        return cancelTextView;
    }

    public void setShowCancelView(boolean showCancelView) {
        this.showCancelView = showCancelView;
    }

    public TextView getOkTextView() {
        return okTextView;
    }

    @Override
    public void show() {
        // Skips showing when the activity is finishing or destroyed, so no window is attached to
        // it.
        if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())
            return;
        super.show();
    }
}
