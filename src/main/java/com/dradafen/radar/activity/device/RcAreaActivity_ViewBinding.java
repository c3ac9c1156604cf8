/*
 * Binds and releases RcAreaActivity's RecyclerView field for ButterKnife. The one-argument
 * constructor searches the activity's decor view, and unbind clears the field and may run only
 * once.
 */
package com.dradafen.radar.activity.device;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class RcAreaActivity_ViewBinding implements Unbinder {
    private RcAreaActivity target;

    public RcAreaActivity_ViewBinding(RcAreaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RcAreaActivity_ViewBinding(RcAreaActivity target, View source) {
        this.target = target;

        // Throws if the layout has no view with id rv or that view is not a RecyclerView.
        target.rvRoom = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rvRoom'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RcAreaActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvRoom = null;
    }
}
