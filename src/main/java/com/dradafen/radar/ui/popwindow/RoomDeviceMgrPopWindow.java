/*
 * Popup menu with two entries, room and device, inflated from its own layout and bound by
 * ButterKnife. Each entry passes its click to the caller's listener, which can tell the two apart
 * by the clicked view, and then closes the popup.
 */
package com.dradafen.radar.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradafen.radar.R;

public class RoomDeviceMgrPopWindow extends PopupWindow {


    @BindView(R.id.item_room)
    TextView mItemRoom;

    @BindView(R.id.item_device)
    TextView mItemDevice;
    private final View view;
    private Activity context;
    private View.OnClickListener itemClick;

    public RoomDeviceMgrPopWindow(Activity context,View.OnClickListener itemClick) {
        super(context);
        this.view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_room_device_mgr, null);

        //绑定布局
        ButterKnife.bind(this, view);

        this.itemClick = itemClick;
        this.context = context;
        initView();
        initPopWindow();
    }




    private void initView() {

        mItemRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClick is not checked for null, so the caller must supply one.
                itemClick.onClick(v);
                RoomDeviceMgrPopWindow.this.dismiss();
            }
        });

        mItemDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onClick(v);
                RoomDeviceMgrPopWindow.this.dismiss();
            }
        });

    }


    private void initPopWindow() {
        this.setContentView(this.view);
        // Focusable plus outside-touchable lets the popup take key input and close on a touch
        // outside its bounds.
        this.setFocusable(true);//设置可以获取焦点
        this.setOutsideTouchable(true);//点击外部消失
        this.setBackgroundDrawable(null);//设置背景为空
    }

}
