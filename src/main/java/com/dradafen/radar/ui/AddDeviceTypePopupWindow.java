/*
 * Shows a pop-up with a cable item and a BLE item, passes a tap on either to the caller's listener
 * and then closes itself. The constructor inflates the layout and binds its views with
 * ButterKnife. It then wires both items to the shared listener and configures the window. The
 * hosting Activity's window is dimmed to half alpha as soon as the pop-up is constructed, not when
 * it is shown, and is restored to full alpha when the pop-up is dismissed.
 */
package com.dradafen.radar.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradafen.radar.R;

public class AddDeviceTypePopupWindow extends PopupWindow {

    private final View view;
    @BindView(R.id.item_cable)
    TextView mItemCable;
    @BindView(R.id.item_ble)
    TextView mItemBle;
    @BindView(R.id.rl_parent)
    RelativeLayout mRlParent;
    private boolean hasBluetooth,hasCable;
    private Activity context;
    private View.OnClickListener itemClick;

    public AddDeviceTypePopupWindow(Activity context, View.OnClickListener itemClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.pop_add_gateway_device_type, null);
        // Binding must come before initView, which dereferences mItemCable and mItemBle and would
        // otherwise hit null fields.
        ButterKnife.bind(this, view);
        this.itemClick = itemClick;
        this.context = context;
        initView();
        initPopWindow();

    }

    private void initView() {
        // Both items share one listener, which gets the tapped view, so the caller tells the
        // choice apart by the view's id.
        mItemCable.setOnClickListener(v -> {
          itemClick.onClick(v);
          dismiss();
        });
        mItemBle.setOnClickListener(v -> {
            itemClick.onClick(v);
            dismiss();
        });
    }

    /**
     * 设置窗口的相关属性
     */
    @SuppressWarnings("deprecation")
    private void initPopWindow() {

        // 设置布局
        setContentView(view);
        // 获取焦点
        setFocusable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        // A non-null background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        // This runs in the constructor, so the Activity dims even if show is never called.
        setBackgroundAlpha(0.5f);//透明度
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f); //关闭后恢复页面背景亮度
            }
        });
    }

    /**
     * 设置窗口的透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole Activity window, not the pop-up; values run from 0
        // (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

}
