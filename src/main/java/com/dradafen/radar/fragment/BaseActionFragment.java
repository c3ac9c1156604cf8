/*
 * Gives every page a fixed setup order and shared helpers. onAttach keeps the host as both context
 * and FragmentActivity; then onCreateView builds the view through initView, and initVariables and
 * initListener run with root already set. EventBus registration is opt-in through registerEventBus
 * and is undone in onDestroyView, so a page stops receiving events once its view is gone. Progress
 * calls go to the host only when it is a BaseActionActivity and are dropped otherwise.
 */
package com.dradafen.radar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dradafen.radar.activity.base.BaseActionActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's pages: onCreateView runs initView, initVariables and initListener. Progress
 * goes through the host screen (always a BaseActionActivity).
 */
public abstract class BaseActionFragment extends BaseFragment {

    protected String TAG = getClass().getSimpleName();
    protected View root;
    protected Context mContext;
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException when the host context is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is set before initVariables and initListener run, so they can look up views in it.
        root = initView(inflater, container);
        initVariables();
        initListener();
        return root;
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initVariables();

    protected abstract void initListener();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked first because a page may never have called registerEventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public FragmentActivity getActivityCustom() {
        return mActivity;
    }

    public void registerEventBus() {
        // Guarded because EventBus throws when the same subscriber registers twice, so calling
        // this more than once is harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void showProgress(String msg) {
        if (mActivity instanceof BaseActionActivity) {
            ((BaseActionActivity) mActivity).showProgress(msg);
        }
    }

    public void showProgress(int msgId) {
        // getString needs the fragment to be attached to its host.
        showProgress(getString(msgId));
    }

    public void showProgress(int msgId, boolean cancelable) {
        if (mActivity instanceof BaseActionActivity) {
            ((BaseActionActivity) mActivity).showProgress(msgId, cancelable);
        }
    }

    public void updateProgressMsg(String msg) {
        if (mActivity instanceof BaseActionActivity) {
            ((BaseActionActivity) mActivity).updateProgressMsg(msg);
        }
    }

    public void dismissProgress() {
        if (mActivity instanceof BaseActionActivity) {
            ((BaseActionActivity) mActivity).dismissProgress();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public void startActivity(Class<?> cls, int intentCode) {
        Intent intent = new Intent(mContext, cls);
        // The started screen reads the code under the key "intentCode".
        intent.putExtra("intentCode", intentCode);
        startActivity(intent);
    }
}
