/*
 * Connects the activity's annotated fields to the views in its layout, and routes taps on tb_share
 * to the activity's onClick. Each required view is looked up by id when the binding is made, so a
 * missing id or wrong view type fails at that point. unbind clears every field and the click
 * listener, and it can run only once per binding.
 */
package com.dradafen.radar.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class Control8keyActivity_ViewBinding implements Unbinder {
  private Control8keyActivity target;

  private View tbShareView;

  /**
   * Uses the window's decor view as the root for every lookup, so the activity's content view must
   * already be set.
   */
  public Control8keyActivity_ViewBinding(Control8keyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Control8keyActivity_ViewBinding(final Control8keyActivity target, View source) {
    this.target = target;

    View view;
    target.tbBack = Utils.findRequiredViewAsType(source, R.id.tb_back, "field 'tbBack'", ImageView.class);
    target.tbLeftMenu = Utils.findRequiredViewAsType(source, R.id.tb_left_menu, "field 'tbLeftMenu'", TextView.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.tbMenu = Utils.findRequiredViewAsType(source, R.id.tb_menu, "field 'tbMenu'", TextView.class);
    // The share view is fetched once, cast into the field and also kept in tbShareView, so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.tb_share, "field 'tbShare' and method 'onClick'");
    target.tbShare = Utils.castView(view, R.id.tb_share, "field 'tbShare'", ImageView.class);
    tbShareView = view;
    // The debouncing listener drops clicks that follow a previous click too closely before passing
    // the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvDevice = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rvDevice'", RecyclerView.class);
    target.rlVewContainer = Utils.findRequiredViewAsType(source, R.id.rl_vew_container, "field 'rlVewContainer'", RelativeLayout.class);
    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Control8keyActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbBack = null;
    target.tbLeftMenu = null;
    target.tbTitle = null;
    target.tbMenu = null;
    target.tbShare = null;
    target.rlIcon = null;
    target.tvTitle = null;
    target.rvDevice = null;
    target.rlVewContainer = null;
    target.llBg = null;

    // Removing the listener stops the share view from holding the activity through the anonymous
    // listener.
    tbShareView.setOnClickListener(null);
    tbShareView = null;
  }
}
