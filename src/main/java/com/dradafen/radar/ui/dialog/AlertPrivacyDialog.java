/*
 * Shows a consent dialog whose protocol line holds two tappable links to web documents. Its
 * confirm and cancel buttons each run an optional callback and then cancel the dialog. onCreate
 * inflates dialog_alert_privace, wires the buttons, applies showCancelView and finally builds the
 * link line in initProtocol. Each link first checks connectivity through checkNetConnect. With no
 * network a toast is shown and nothing opens; otherwise WebViewActivity starts with title and url
 * extras.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.app.WebViewActivity;
import com.dradafen.radar.common.toast.ToastUtils;
import com.telink.ble.mesh.util.LogUtil;

public class AlertPrivacyDialog extends AlertDialog {

    /**
     * 日志 TAG
     */
    private static final String TAG = "AlertPrivaceDialog";
    private TextView contentTextView, cancelTextView, dividerTextView, okTextView, tvProtocol;
    /**
     * Read only in onCreate, so setShowCancelView must be called before the first show.
     */
    private boolean showCancelView = true;
    private Context mContext;
    private View.OnClickListener mOnClickListener, mCancelClickListener;

    public AlertPrivacyDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
    }

    /**
     * Only this constructor sets a cancel callback. With the other constructor, cancel just closes
     * the dialog.
     */
    public AlertPrivacyDialog(Context context, View.OnClickListener onClickListener, View.OnClickListener mCancelClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = onClickListener;
        this.mCancelClickListener = mCancelClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_privace);
        contentTextView = findViewById(R.id.alert_content);
        tvProtocol = findViewById(R.id.tv_protocol);
        cancelTextView = findViewById(R.id.alert_cancel);
        dividerTextView = findViewById(R.id.alert_divider);
        okTextView = findViewById(R.id.alert_ok);
        // The confirm callback runs before cancel. If it throws, the exception is printed and
        // cancel is skipped, so the dialog stays open.
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(v);
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The optional cancel callback runs first, then the dialog is cancelled.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
                cancel();
            }
        });

        // With cancel hidden, the divider is hidden too and the remaining button's text is
        // recolored text_black.
        if (!showCancelView) {
            cancelTextView.setVisibility(View.GONE);
            dividerTextView.setVisibility(View.GONE);
            okTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
        }

        // If the rounded background fails to apply, the error is printed and the default window
        // background stays.
        try {
            getWindow().setBackgroundDrawableResource(R.drawable.shape_white_corners_7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after tvProtocol has been found, because it appends the links to that view.
        initProtocol();

    }

    /**
     * Builds the protocol line in this order: the key_0056 link, a space, the key_0508 text, a
     * space, then the key_0057 link. Each link spans its whole string.
     */
    protected void initProtocol() {

        /**
         * 用户协议
         */
        class UserProtocol extends ClickableSpan {  //UserProtocol即为自定义的ClickableSpan
            /**
             * With no network the tap returns after checkNetConnect has shown its toast, and no
             * activity is started.
             */
            public void onClick(View v) {
                if (!checkNetConnect(mContext)) {
                    return;
                }
                // The intent is built with getContext() but started from mContext. The title comes
                // from key_0056 and is passed with the url as extras.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                String title = mContext.getString(R.string.key_0056);
                intent.putExtra("title", title);
                String url = "http://files.example/garageLight/doc/user_agreement_cn.html";
                intent.putExtra("url", url);
                LogUtil.d(TAG, "onViewClicked() called with: url = [" + url + "]");
                mContext.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The color is read from the application's resources here, while the policy span
                // reads it from mContext.
                ds.setColor(App.getApp().getResources().getColor(R.color.text_select)); //设置文字颜色
                ds.setUnderlineText(false);       //去除超链接的下划线
            }
        }
        SpannableString userProtocol = new SpannableString(App.getApp().getString(R.string.key_0056));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span, so the
        // spaces and joining text appended next are not clickable.
        userProtocol.setSpan(new UserProtocol(), 0, userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /**
         * 隐私政策
         */
        class PrivacyPolicy extends ClickableSpan {  //PrivacyPolicy即为自定义的ClickableSpan

            public void onClick(View v) {
                if (!checkNetConnect(mContext)) {
                    return;
                }
                // Same flow as the agreement link, but titled with key_0084 and pointing at the
                // policy document.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", App.getApp().getString(R.string.key_0084));
                String url = "http://files.example/garageLight/doc/privacy.html";
                intent.putExtra("url", url);
                LogUtil.d(TAG, "onViewClicked() called with: url = [" + url + "]");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.text_select)); //设置文字颜色
                ds.setUnderlineText(false);       //去除超链接下面的划线
            }
        }
        SpannableString privacyPolicy = new SpannableString(App.getApp().getString(R.string.key_0057));
        // Covers the whole key_0057 string, so the entire phrase is one tap target.
        privacyPolicy.setSpan(new PrivacyPolicy(), 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append keeps any text the layout already placed in tvProtocol, so the links follow it.
        tvProtocol.append(userProtocol);
        tvProtocol.append(mContext.getString(R.string.blank_space));
        tvProtocol.append(mContext.getString(R.string.key_0508));
        tvProtocol.append(mContext.getString(R.string.blank_space));
        tvProtocol.append(privacyPolicy);
        // Without a LinkMovementMethod, the TextView does not pass taps to the ClickableSpans, and
        // the links would not respond.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());               //这步很关键!!!
        tvProtocol.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));         //去除选中的背景


    }

    public TextView getCancelTextView() {
        return cancelTextView;
    }

    public void setShowCancelView(boolean showCancelView) {
        this.showCancelView = showCancelView;
    }

    /**
     * Returns true only when an active network reports itself available. A null context or no
     * active network shows the key_0264 toast and returns false. An active but unavailable network
     * returns false without a toast.
     */
    public boolean checkNetConnect(Context context) { // 判断是否联网
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        ToastUtils.show(R.string.key_0264);
        return false;
    }
}
