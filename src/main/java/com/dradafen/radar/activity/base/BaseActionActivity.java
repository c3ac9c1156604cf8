package com.dradafen.radar.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradafen.radar.R;
import com.dradafen.radar.common.app.AppManager;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: onCreate runs initView, initVariables, initListener and loadData in
 * that order. It also drives the shared title bar (tb_back or iv_back, tb_title, tb_menu,
 * tb_left_menu, tb_share; a layout may leave any of them out), the progress dialog and EventBus.
 */
public abstract class BaseActionActivity extends AppCompatActivity {

    /**
     * Holds the subclass name, so each screen logs under its own tag.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext = this;
    /**
     * When false the title bar's back button is not wired to onBackPressed; set before
     * super.onCreate.
     */
    public boolean enableBack = true;

    private ProgressDialog mProgressDialog;
    private View mLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // initView sets the layout and binds views, so initVariables and initListener can use
        // them; loadData runs last.
        initView(savedInstanceState);
        initVariables();
        initListener();
        loadData();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initVariables();

    protected abstract void initListener();

    protected void loadData() {
    }

    /**
     * Called when the local admin right changes; screens that need it close themselves.
     */
    public void onAuthChanged(boolean isLocalAdmin) {
    }

    /**
     * These return 0 unless a subclass overrides them.
     */
    public int getModelId() {
        return 0;
    }

    public int getModelType() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs on the UI thread, so runOnUiThread dismisses at once, before the window
        // goes.
        dismissProgress();
        // Registration is opt-in through registerEventBus, so only registered screens are
        // unregistered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    // The back button is wired here, right after the layout is set, so a subclass that binds its
    // own click on it with ButterKnife (which runs later) replaces this one.
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initBack();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initBack();
    }

    private void initBack() {
        View back = getBackView();
        // enableBack is read only here, inside setContentView; changing it afterwards leaves the
        // listener as it is.
        if (back != null && enableBack) {
            back.setOnClickListener(v -> onBackPressed());
        }
    }

    private View getBackView() {
        View back = findViewById(R.id.tb_back);
        // tb_back wins when a layout has both.
        return back != null ? back : findViewById(R.id.iv_back);
    }

    /**
     * White status bar with dark icons.
     */
    public void initBlackStatusBar() {
        getWindow().setStatusBarColor(Color.WHITE);
        // This replaces all system UI flags with only the light status bar flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setTitleBar(String title) {
        TextView tbTitle = findViewById(R.id.tb_title);
        if (tbTitle != null) {
            tbTitle.setText(title);
        }
    }

    public void setTitleAndMenu(String title, String menu) {
        setTitleBar(title);
        setMenuText(R.id.tb_menu, menu, true);
    }

    /**
     * The icon goes into tb_share, whose click the screen handles.
     */
    public void setTitleAndMenu(String title, int icon) {
        setTitleBar(title);
        ImageView tbShare = findViewById(R.id.tb_share);
        if (tbShare != null) {
            tbShare.setImageResource(icon);
            tbShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * showLeft puts the text button tb_left_menu in place of the back button.
     */
    public void setBackAndMenu(String left, String menu, boolean showLeft) {
        setMenuText(R.id.tb_left_menu, left, showLeft);
        View back = getBackView();
        if (back != null) {
            back.setVisibility(showLeft ? View.GONE : View.VISIBLE);
        }
        setMenuText(R.id.tb_menu, menu, true);
    }

    /**
     * Device screens: the settings icon (tb_share) instead of the text menu; the screen sets the
     * device name as title.
     */
    public void setDeviceTitleBar() {
        setMenuText(R.id.tb_menu, null, false);
        View tbShare = findViewById(R.id.tb_share);
        if (tbShare != null) {
            tbShare.setVisibility(View.VISIBLE);
        }
    }

    private void setMenuText(int id, String text, boolean visible) {
        TextView menu = findViewById(id);
        if (menu != null) {
            menu.setText(text);
            menu.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, int intentCode) {
        Intent intent = new Intent(this, cls);
        // getStartType reads this extra back and gives 0 when it is absent.
        intent.putExtra("intentCode", intentCode);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, int intentCode, int controlType) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("intentCode", intentCode);
        intent.putExtra("CONTROL_TYPE", controlType);
        startActivity(intent);
    }

    public int getStartType() {
        return getIntent().getIntExtra("intentCode", 0);
    }

    public int getControlType() {
        return getIntent().getIntExtra("CONTROL_TYPE", 0);
    }

    /**
     * None of the starters here put "intentCode1", so this is 0 unless the caller adds it.
     */
    public int getStartType1() {
        return getIntent().getIntExtra("intentCode1", 0);
    }

    public void showProgress(String msg) {
        showProgress(msg, true);
    }

    public void showProgress(int msgId) {
        showProgress(getString(msgId), true);
    }

    /**
     * cancelable false keeps the dialog up against the back key, e.g. while the mesh is being
     * configured.
     */
    public void showProgress(int msgId, boolean cancelable) {
        showProgress(getString(msgId), cancelable);
    }

    // Callers may be on a mesh or network thread, so the dialog is always handled on the UI thread.
    private void showProgress(String msg, boolean cancelable) {
        runOnUiThread(() -> {
            // One dialog is reused; each later call updates its message and cancelable state.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                // A tap outside never dismisses the dialog, even when it is cancelable.
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.show();
        });
    }

    public void updateProgressMsg(String msg) {
        runOnUiThread(() -> {
            // Does nothing when no dialog was ever shown.
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(msg);
            }
        });
    }

    public void dismissProgress() {
        runOnUiThread(() -> {
            // May be called when nothing is showing.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        });
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void postEvent(EventMsgObject event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Load state of a content view: loading shows the progress dialog, failure shows the message
     * and makes a tap on the view call onRetryBtnClick.
     */
    public void setLoadSir(View view) {
        mLoadView = view;
    }

    public void showLoading() {
        showProgress("");
    }

    public void showContent() {
        dismissProgress();
        if (mLoadView != null) {
            // Removes the retry tap, so a tap on the loaded content does not reload.
            mLoadView.setOnClickListener(null);
        }
    }

    public void showFailure(String title, String msg) {
        dismissProgress();
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
        if (mLoadView != null) {
            // The retry tap stays set until showContent clears it.
            mLoadView.setOnClickListener(v -> onRetryBtnClick());
        }
    }

    public void onRetryBtnClick() {
    }
}
