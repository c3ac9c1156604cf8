/*
 * Binds AddBleDeviceActivity's views by id and routes clicks on the menu, btFun1 and back views to
 * its onClick. Built with only the activity, it uses the window's decor view as the lookup root.
 * Each listener is a DebouncingOnClickListener, and the three clickable views are kept so unbind
 * can detach them.
 */
package com.dradafen.radar.activity.add;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class AddBleDeviceActivity_ViewBinding implements Unbinder {
    private AddBleDeviceActivity target;

    private View tbMenuView;
    private View btFun1View;
    private View tbBackView;

    public AddBleDeviceActivity_ViewBinding(AddBleDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required, so an id missing from the layout fails at bind time with the
     * quoted description. tb_back has no field and is kept only for its listener.
     */
    public AddBleDeviceActivity_ViewBinding(AddBleDeviceActivity target, View source) {
        this.target = target;

        target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
        // tb_menu is found once as a plain View and then cast for the field, so the same instance
        // gets the click listener.
        View view = Utils.findRequiredView(source, R.id.tb_menu, "field 'tbMenu' and method 'onClick'");
        target.tbMenu = Utils.castView(view, R.id.tb_menu, "field 'tbMenu'", TextView.class);
        tbMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvRoomHint = Utils.findRequiredViewAsType(source, R.id.tv_room_hint, "field 'tvRoomHint'", TextView.class);
        target.rvRoom = Utils.findRequiredViewAsType(source, R.id.rv_room, "field 'rvRoom'", RecyclerView.class);
        target.tvGroupHint = Utils.findRequiredViewAsType(source, R.id.tv_group_hint, "field 'tvGroupHint'", TextView.class);
        target.rvGroup = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rvGroup'", RecyclerView.class);
        target.rlRoom = Utils.findRequiredViewAsType(source, R.id.rl_room, "field 'rlRoom'", RelativeLayout.class);
        target.ivConfigProgress = Utils.findRequiredViewAsType(source, R.id.iv_config_progress, "field 'ivConfigProgress'", ImageView.class);
        target.ivConfigSuccess = Utils.findRequiredViewAsType(source, R.id.iv_config_success, "field 'ivConfigSuccess'", ImageView.class);
        target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tvGuide'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.rvDevice = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rvDevice'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bt_fun1, "field 'btFun1' and method 'onClick'");
        target.btFun1 = Utils.castView(view, R.id.bt_fun1, "field 'btFun1'", Button.class);
        btFun1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlAdd = Utils.findRequiredViewAsType(source, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tb_back, "method 'onClick'");
        tbBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Works once: a second call finds target null and throws. It nulls every bound field on the
     * activity and removes the three click listeners so the views stop referring to the activity.
     */
    @Override
    public void unbind() {
        AddBleDeviceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tbTitle = null;
        target.tbMenu = null;
        target.tvRoomHint = null;
        target.rvRoom = null;
        target.tvGroupHint = null;
        target.rvGroup = null;
        target.rlRoom = null;
        target.ivConfigProgress = null;
        target.ivConfigSuccess = null;
        target.tvGuide = null;
        target.line = null;
        target.rvDevice = null;
        target.btFun1 = null;
        target.rlAdd = null;
        target.tvTip = null;

        tbMenuView.setOnClickListener(null);
        tbMenuView = null;
        btFun1View.setOnClickListener(null);
        btFun1View = null;

        tbBackView.setOnClickListener(null);
        tbBackView = null;
    }
}
