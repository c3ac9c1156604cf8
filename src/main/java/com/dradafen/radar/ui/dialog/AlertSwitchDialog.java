/*
 * Shows a short message in a centered window with a transparent background, sized to its content,
 * and closes itself 1.5 seconds after it is created. The window setup runs in the constructor,
 * before the dialog is shown.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradafen.radar.R;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 功能描述： 开关配网的dialog
 */
public class AlertSwitchDialog extends AlertDialog {
    private String msg;
    private TextView contentTextView;

    public AlertSwitchDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
        initBaseDialogTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_switch_config);
        contentTextView = (TextView) findViewById(R.id.alert_content);
        // A layout without alert_content still shows, just without the message.
        if (contentTextView != null)
            contentTextView.setText(msg);

        // The task runs once on the Timer's own background thread, 1500 ms after onCreate, whether
        // or not the dialog was closed earlier.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);


    }


    protected void initBaseDialogTheme() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));//设置背景，这样才能把圆角显示出来，重要
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // WRAP_CONTENT on both axes lets the layout size the window instead of the theme's default
        // width.
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }
}
