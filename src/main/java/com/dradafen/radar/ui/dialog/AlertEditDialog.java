/*
 * Text-entry dialog that limits its input by byte count. An InputFilter on the EditText measures
 * the UTF-8 length the text would have after each edit and trims inserted characters until it fits
 * maxByteLength, showing a toast at most once every 4 seconds. Every constructor styles the window
 * through initBaseDialogTheme before onCreate inflates dialog_edit, fills in the text and title,
 * and wires the buttons. On show, the field takes focus and the soft keyboard is requested. OK
 * hands the current text to the edit listener and, if clickOkCancel is set, cancels the dialog.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradafen.radar.R;
import com.dradafen.radar.common.toast.ToastUtils;
import com.telink.ble.mesh.util.LogUtil;

import java.nio.charset.StandardCharsets;

public class AlertEditDialog extends AlertDialog {
    private Context mContext;
    private String mText;
    private TextView mTitleView;
    private String title = null;
    private onEditListener mEditListener;
    /**
     * When false, OK reports the text but leaves the dialog open for the caller to close.
     */
    private boolean clickOkCancel = true;
    /**
     * The limit is in UTF-8 bytes, not characters. The filter reads this field on every edit, so
     * setMaxByteLength takes effect from the next keystroke even while the dialog is showing.
     */
    private int maxByteLength = 45;

    public int getMaxByteLength() {
        return maxByteLength;
    }

    public void setMaxByteLength(int maxByteLength) {
        this.maxByteLength = maxByteLength;
    }

    public AlertEditDialog(Context context, int themeResId) {
        super(context, themeResId);
        initBaseDialogTheme();
    }

    public AlertEditDialog(Context context, String text) {
        super(context);
        initBaseDialogTheme();
        mContext = context;
        mText = text;
    }

    /**
     * Only this constructor stores an edit listener. With any other constructor, setEditListener
     * must be called before OK can be pressed, because the OK handler calls the listener directly.
     */
    public AlertEditDialog(Context context, String text, onEditListener listener) {
        super(context);
        initBaseDialogTheme();
        mContext = context;
        mText = text;
        this.mEditListener = listener;
    }

    public AlertEditDialog(Context context, String title, String text) {
        super(context);
        initBaseDialogTheme();
        mContext = context;
        mText = text;
        this.title = title;
    }

    protected AlertEditDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initBaseDialogTheme();
    }

    private long lastToastTime;

    private InputFilter inputFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty replacement is a deletion, which can only shrink the byte count, so it
            // passes unchecked.
            if (source.length() == 0) {
                return source;
            }
            boolean verify = false;
            try {
                do {

                    // Builds the text as it would read after the edit, with dest's dstart..dend
                    // range replaced by the new characters, and then measures it in UTF-8.
                    CharSequence tempStr = new SpannableStringBuilder(dest).replace(dstart, dend, source.subSequence(start, end));
                    verify = tempStr.toString().getBytes(StandardCharsets.UTF_8).length > maxByteLength;
                    LogUtil.d("InputFilter", "filter() called with: source = [" + source + "], start = [" + start + "], end = [" + end + "], dest = [" + dest + "], dstart = [" + dstart + "], dend = [" + dend + "]");
                    // Example with the default of 45: dest holds 42 ASCII bytes and the user
                    // pastes four ASCII letters, giving 46 bytes. One pass drops the last letter,
                    // 45 is not over the limit, and three letters go in. A 3-byte character typed
                    // into 44 bytes gives 47, is trimmed to nothing, and the edit is rejected.
                    if (verify) {
                        end--;
                        source = source.subSequence(start, end);
                        // The toast shows only if more than 4000 ms have passed since the last
                        // one, so holding a key at the limit does not stack toasts.
                        if (System.currentTimeMillis() - lastToastTime > 4000) {
                            ToastUtils.show(R.string.key_0117);
                            lastToastTime = System.currentTimeMillis();
                        }
                    }
                } while (verify);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned sequence is what gets inserted. When nothing was trimmed, it is the
            // original source, so the edit goes in unchanged.
            return source;
        }
    };
    EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        try {

            mEditText = (EditText) findViewById(R.id.et_name);

            mEditText.setText(mText);
            // The filter is installed after setText, so the initial text is not trimmed even if it
            // is over the limit. setFilters also replaces any filters the layout declared.
            mEditText.setFilters(new InputFilter[]{inputFilter});

            mTitleView = (TextView) findViewById(R.id.alert_title);
            if (title != null) {
                mTitleView.setText(title);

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
     * Called from each constructor, so the window is styled before onCreate. A transparent
     * background with zero decor padding, full width and wrapped height lets the layout draw its
     * own frame. Clearing FLAG_ALT_FOCUSABLE_IM and the always-visible soft input mode keep the
     * keyboard available for the EditText.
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
        return title;
    }

    /**
     * Before onCreate the title is only stored and gets applied there; afterwards it is also set
     * on the view directly.
     */
    public void setTitle(String title) {
        this.title = title;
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
     * Does nothing until onCreate has set mEditText. It puts the cursor after the existing text
     * before asking the input method service to show the keyboard.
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
