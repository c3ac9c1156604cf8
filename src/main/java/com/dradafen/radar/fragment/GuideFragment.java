/*
 * Inflates a single layout chosen by the caller and shows it with no data or listeners of its own.
 * newInstance stores the layout resource id in the arguments under the "fragment_room_id" key, and
 * initView reads it back from there. Without arguments, layoutId keeps its default of 0.
 */
package com.dradafen.radar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telink.ble.mesh.util.LogUtil;

public class GuideFragment extends BaseActionFragment {
    Unbinder unbinder;

    int layoutId;
    /**
     * Passes the layout id through the arguments so it is restored if the framework recreates the
     * fragment.
     */
    public static GuideFragment newInstance(int layoutId) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_room_id", layoutId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        Bundle args = getArguments();
        if (args != null) {
            layoutId = args.getInt("fragment_room_id", 0);
            LogUtil.d(TAG, "initView() called with: layoutId = [" + layoutId + "]");
        }
        // layoutId must name a layout resource by this point.
        root = inflater.inflate(layoutId, container, false);

        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initListener() {

    }
}
