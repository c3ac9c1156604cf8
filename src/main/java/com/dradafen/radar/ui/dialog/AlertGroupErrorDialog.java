/*
 * Shows a one-button error dialog from the dialog_alert_group layout. Its button closes the dialog
 * and then runs the caller's click listener. show does nothing when the owning activity is
 * finishing or destroyed.
 */
package com.dradafen.radar.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradafen.radar.R;

public class AlertGroupErrorDialog extends BaseDialog {

    private String msg;
    private boolean showCancelView = true;
    private Context mContext;
    private View.OnClickListener mOnClickListener, mCancelClickListener;

    private TextView contentTextView, cancelTextView, dividerTextView, okTextView, titleTextView;
    private String title;

    /**
     * The context must be an Activity, because show casts it. The listener may be null, in which
     * case the button only closes the dialog.
     */
    public AlertGroupErrorDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_group);
        contentTextView = findViewById(R.id.alert_content);
        okTextView = findViewById(R.id.alert_button);
        // Cancels first and then notifies the caller, so the callback runs with the dialog already
        // closing. An exception from either step is printed instead of propagating out of the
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

    }

    @Override
    public void show() {
        // Returns without showing when the activity is going away, so no window is added for an
        // activity that is finishing or destroyed.
        if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) return;
        super.show();
    }
}
