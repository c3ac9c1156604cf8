/*
 * Text-entry dialog that takes a title, initial text and hint in its constructor.
 * initBaseDialogTheme styles the window while the dialog is constructed. onCreate inflates
 * dialog_edit2, fills in the field, hint and title, and wires cancel and OK. When the dialog is
 * shown, the field takes focus and the soft keyboard is requested. OK passes the field's text to
 * the edit listener and closes the dialog unless clickOkCancel has been turned off.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradafen.radar.R;

public class AlertEditDialog2 extends AlertDialog {
    private Context mContext;
    private String mText;
    private String mTitle;
    private String mHint;
    private TextView mTitleView;
    private onEditListener mEditListener;
    /**
     * When false, OK reports the text and the dialog stays open until the caller closes it.
     */
    private boolean clickOkCancel = true;
    private int maxByteLength = 45;

    public int getMaxByteLength() {
        return maxByteLength;
    }

    public void setMaxByteLength(int maxByteLength) {
        this.maxByteLength = maxByteLength;
    }

    /**
     * No listener is taken here, so setEditListener must be called before OK can be pressed,
     * because the OK handler calls it directly.
     */
    public AlertEditDialog2(Context context, String title, String text, String hint) {
        super(context);
        initBaseDialogTheme();
        mContext = context;
        mText = text;
        mTitle = title;
        mHint = hint;
    }

    private long lastToastTime;

    EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit2);
        try {
            mEditText = (EditText) findViewById(R.id.et_name);

            mEditText.setText(mText);
            mEditText.setHint(mHint);

            mTitleView = (TextView) findViewById(R.id.alert_title);
            // A null title leaves the title view with whatever text the layout gives it.
            if (mTitle != null) {
                mTitleView.setText(mTitle);

            }
            findViewById(R.id.alert_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            findViewById(R.id.alert_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditListener.onText(mEditText.getText().toString());
                    if (clickOkCancel) {
                        cancel();
                    }
                }
            });

            // The keyboard is requested only after the dialog is shown, not during onCreate.
            this.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    showKeyboard();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Runs inside the constructor, before onCreate. A transparent background with zero decor
     * padding, full width and wrapped height lets dialog_edit2 draw its own frame. Clearing
     * FLAG_ALT_FOCUSABLE_IM and setting the always-visible soft input mode keep the keyboard
     * usable with the EditText.
     */
    protected void initBaseDialogTheme() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Stores the title for onCreate to apply, and also sets it directly once mTitleView exists, so
     * it works both before and after the dialog is created.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public boolean isClickOkCancel() {
        return clickOkCancel;
    }

    public void setClickOkCancel(boolean clickOkCancel) {
        this.clickOkCancel = clickOkCancel;
    }

    public onEditListener getEditListener() {
        return mEditListener;
    }

    public void setEditListener(onEditListener listener) {
        this.mEditListener = listener;
    }

    public interface onEditListener {
        void onText(String mText);
    }

    /**
     * Does nothing until onCreate has found mEditText. It moves the cursor to the end of the
     * current text so that typing appends to it.
     */
    public void showKeyboard() {
        if (mEditText != null) {
            //设置可获得焦点
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            //请求获得焦点
            mEditText.requestFocus();
            mEditText.setSelection(mEditText.getText().length());
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(mEditText, 0);
            }
        }
    }
}
