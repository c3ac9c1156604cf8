/*
 * Inflates the popup layout and binds its views with ButterKnife. Each of the thirteen text items
 * gets a handler that forwards the tap to the caller's listener and then dismisses the popup. The
 * caller tells the items apart by view id. Window flags are set in the constructor, before the
 * popup is shown.
 */
package com.dradafen.radar.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradafen.radar.R;

/**
 * Add menu of the Home tab: devices, groups and the gateway (item_1..item_13). A tap on an item is
 * passed to the caller's listener, which tells items apart by id, and then closes the popup.
 */
public class HomeAddPopupWindow extends PopupWindow {

    /**
     * These fields stay null until ButterKnife.bind runs in the constructor.
     */
    @BindView(R.id.item_1)
    TextView mItem1;
    @BindView(R.id.item_2)
    TextView mItem2;
    @BindView(R.id.item_3)
    TextView mItem3;
    @BindView(R.id.item_4)
    TextView mItem4;
    @BindView(R.id.item_5)
    TextView mItem5;
    @BindView(R.id.item_6)
    TextView mItem6;
    @BindView(R.id.rl_parent)
    ScrollView mRlParent;
    @BindView(R.id.iv_icon1)
    ImageView ivIcon1;
    @BindView(R.id.iv_icon2)
    ImageView ivIcon2;
    @BindView(R.id.iv_icon3)
    ImageView ivIcon3;
    @BindView(R.id.iv_icon4)
    ImageView ivIcon4;
    @BindView(R.id.iv_icon5)
    ImageView ivIcon5;
    @BindView(R.id.rl_gateway)
    RelativeLayout rlGateway;
    @BindView(R.id.rl_panel)
    RelativeLayout rlPanel;
    @BindView(R.id.item_7)
    TextView item7;
    @BindView(R.id.item_8)
    TextView item8;
    @BindView(R.id.item_9)
    TextView item9;
    @BindView(R.id.item_10)
    TextView item10;
    @BindView(R.id.item_11)
    TextView item11;
    @BindView(R.id.item_12)
    TextView item12;
    @BindView(R.id.item_13)
    TextView item13;

    public HomeAddPopupWindow(Activity context, View.OnClickListener itemClick) {
        super(context);
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_home_add, null);
        // Fills every @BindView field from the inflated view. It must run before the items array
        // is built, or the array would hold nulls.
        ButterKnife.bind(this, view);

        // Only these text items get a handler; the icon views and layouts are bound but not wired
        // here.
        TextView[] items = {mItem1, mItem2, mItem3, mItem4, mItem5, mItem6, item7, item8, item9,
                item10, item11, item12, item13};
        for (TextView item : items) {
            item.setOnClickListener(v -> {
                // The caller's listener runs first with the tapped view, so it can read its id
                // while the popup is still showing.
                itemClick.onClick(v);
                dismiss();
            });
        }

        setContentView(view);
        // PopupWindow reads these flags when it is shown, so they are set before any
        // showAsDropDown or showAtLocation call.
        setFocusable(true);
        setOutsideTouchable(true);
        // No window background is set, so only the layout's own drawing shows.
        setBackgroundDrawable(null);
    }
}
