/*
 * Binds SelectDeviceFragment's view fields to the views in its layout and sends taps on the
 * select-all view to the fragment's onClick. unbind undoes all of it.
 */
package com.dradafen.radar.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.ScrollViewpager;
import com.dradafen.radar.ui.tablayout.TabLayout;

public class SelectDeviceFragment_ViewBinding implements Unbinder {
    private SelectDeviceFragment target;

    private View viewSelectAllTop;

    public SelectDeviceFragment_ViewBinding(final SelectDeviceFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type, and
        // names the field in the message.
        target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.select_all_top, "field 'tvSelect' and method 'onClick'");
        target.tvSelect = Utils.castView(view, R.id.select_all_top, "field 'tvSelect'", TextView.class);
        // Kept so that unbind can detach the click listener.
        viewSelectAllTop = view;
        // DebouncingOnClickListener ignores taps that come in quick succession, so a fast double
        // tap toggles select-all once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.tabRoom = Utils.findRequiredViewAsType(source, R.id.tab_room, "field 'tabRoom'", TabLayout.class);
        target.rlRoom = Utils.findRequiredViewAsType(source, R.id.rl_room, "field 'rlRoom'", RelativeLayout.class);
        target.vpDevice = Utils.findRequiredViewAsType(source, R.id.vp_device, "field 'vpDevice'", ScrollViewpager.class);
    }

    @Override
    public void unbind() {
        SelectDeviceFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvSelectNum = null;
        target.tvSelect = null;
        target.tabRoom = null;
        target.rlRoom = null;
        target.vpDevice = null;

        // Removing the listener drops the anonymous listener's reference to the fragment.
        viewSelectAllTop.setOnClickListener(null);
        viewSelectAllTop = null;
    }
}
