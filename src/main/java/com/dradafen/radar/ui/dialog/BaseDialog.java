package com.dradafen.radar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dradafen.radar.R;

/**
 * Base of the app's dialogs: no title; with the default theme the window is transparent, so the
 * layout's own shape shows.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialogTheme);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // requestWindowFeature must come before any content is set, so it runs here, before a
        // subclass's onCreate calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
