/*
 * Shows a confirm dialog from the dialog_delete layout with a message, an optional heading and
 * replaceable button labels. Constructors resolve string resource ids right away and only store
 * values. onCreate binds the views, wires both buttons to run their listener and then dismiss, and
 * applies the heading and labels. The view-touching setters do nothing before onCreate, because
 * the views are still null until then. The message goes into the alert_title view, and the heading
 * goes into alert_top.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradafen.radar.R;

public class AlertMsgDialog extends BaseDialog {

    private String msg;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private TextView messageTextView, okTextView, dividerTextView, cancelTextView, alertTop;
    private View.OnClickListener mNegativeClickListener;
    private String title;
    private String postiveText;
    private String negativeText;

    /**
     * Replaces the confirm callback. This works even after show, because the click handler reads
     * the field at click time.
     */
    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public AlertMsgDialog(Context context, String msg, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.msg = msg;
    }

    /**
     * msg is a string resource id, resolved to text here.
     */
    public AlertMsgDialog(Context context, int msg, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.msg = context.getString(msg);
    }


    /**
     * Both title and msg are resource ids, resolved immediately, so both must exist in the
     * context's resources.
     */
    public AlertMsgDialog(Context context, int title, int msg, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.msg = context.getString(msg);
        this.title = mContext.getString(title);
    }

    public AlertMsgDialog(Context context, String title, int msg, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.msg = context.getString(msg);
        this.title = title;
    }

    /**
     * Button labels are resource ids resolved here. negativeText labels the cancel button and
     * postiveText labels the ok button.
     */
    public AlertMsgDialog(Context context, String title, int msg, int negativeText, int postiveText, View.OnClickListener onClickListener, View.OnClickListener mNegativeClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.mNegativeClickListener = mNegativeClickListener;
        this.msg = context.getString(msg);
        this.title = title;
        this.negativeText = mContext.getString(negativeText);
        this.postiveText = mContext.getString(postiveText);
    }

    public AlertMsgDialog(Context context, String title, String msg, int negativeText, int postiveText, View.OnClickListener onClickListener, View.OnClickListener mNegativeClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.mNegativeClickListener = mNegativeClickListener;
        this.msg = msg;
        this.title = title;
        this.negativeText = context.getString(negativeText);
        this.postiveText = mContext.getString(postiveText);
    }

    /**
     * Labels passed as null or "" leave the text defined in the layout on each button.
     */
    public AlertMsgDialog(Context context, String title, String msg, String negativeText, String postiveText, View.OnClickListener onClickListener, View.OnClickListener mNegativeClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener; //确认按钮
        this.mNegativeClickListener = mNegativeClickListener;     //取消按钮
        this.msg = msg;
        this.title = title;
        this.negativeText = negativeText;
        this.postiveText = postiveText;
    }

    /**
     * This constructor and the next leave msg, title and the listeners null. The dialog then shows
     * an empty message and no heading, and both buttons only dismiss.
     */
    public AlertMsgDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AlertMsgDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        // The message is placed in the alert_title view, while alert_top holds the heading.
        messageTextView = findViewById(R.id.alert_title);
        messageTextView.setText(msg);
        cancelTextView = findViewById(R.id.alert_cancel);
        alertTop = findViewById(R.id.alert_top);
        okTextView = findViewById(R.id.alert_ok);
        dividerTextView = findViewById(R.id.alert_divider);
        // The confirm listener runs before dismiss. If it throws, the exception is printed and
        // dismiss is skipped, leaving the dialog open.
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mOnClickListener != null) mOnClickListener.onClick(v);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Calls the optional negative listener, then dismisses.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeClickListener != null)
                    mNegativeClickListener.onClick(v);
                dismiss();
            }
        });
        // Applies the dialogWindowAnim style as this window's enter and exit animation.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // A null or empty title hides the heading row entirely; for example, passing "" to the
        // string constructor gives no heading.
        if (!TextUtils.isEmpty(title)) {
            alertTop.setVisibility(View.VISIBLE);
            alertTop.setText(title);
        } else {
            alertTop.setVisibility(View.GONE);
        }
        // Empty labels keep the layout's own button text.
        if (!TextUtils.isEmpty(negativeText)) {
            cancelTextView.setText(negativeText);
        }
        if (!TextUtils.isEmpty(postiveText)) {
            okTextView.setText(postiveText);
        }

    }


    /**
     * Shows or hides the cancel button together with its divider. visibility is a View constant
     * such as View.GONE, and the call is ignored before onCreate.
     */
    public void setCancelTextViewVisiable(int visibility) {
        if (cancelTextView == null || dividerTextView == null) return;
        cancelTextView.setVisibility(visibility);
        dividerTextView.setVisibility(visibility);
    }

    public void setPositiveButtonText(String text) {
        if (okTextView == null) return;
        okTextView.setText(text);
    }

    public void setNegativeButtonText(String text) {
        if (cancelTextView == null) return;
        cancelTextView.setText(text);
    }

    /**
     * Changes only the text. If onCreate hid the heading because no title was given, it stays
     * hidden.
     */
    public void setTitle(String title) {
        if (alertTop == null) return;
        alertTop.setText(title);
    }

    public TextView getMessageTextView() {
        return messageTextView;
    }

    public TextView getOkTextView() {
        return okTextView;
    }

    /**
     * Swapping a view reference does not move the click handlers set in onCreate. It only changes
     * which view later setters and getters use.
     */
    public void setOkTextView(TextView okTextView) {
        this.okTextView = okTextView;
    }

    public TextView getDividerTextView() {
        return dividerTextView;
    }

    public void setDividerTextView(TextView dividerTextView) {
        this.dividerTextView = dividerTextView;
    }

    public TextView getCancelTextView() {
        return cancelTextView;
    }

    public void setCancelTextView(TextView cancelTextView) {
        this.cancelTextView = cancelTextView;
    }
}
