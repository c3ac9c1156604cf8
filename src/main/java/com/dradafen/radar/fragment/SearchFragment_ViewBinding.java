/*
 * Connects SearchFragment's bound fields to views in its inflated layout, routes iv_help clicks to
 * onClick, and clears them all in unbind. Each id is looked up as a required view and cast, so a
 * missing or mistyped view throws from Utils during construction.
 */
package com.dradafen.radar.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.NoScrollViewPager;
import com.dradafen.radar.ui.tablayout.TabLayout;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View ivHelpView;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'ivHelp' and method 'onClick'");
    target.ivHelp = Utils.castView(view, R.id.iv_help, "field 'ivHelp'", ImageView.class);
    // Kept so that unbind can detach the click listener from this view.
    ivHelpView = view;
    // ButterKnife's debouncing listener lets a burst of clicks reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tabTitle = Utils.findRequiredViewAsType(source, R.id.tab_title, "field 'tabTitle'", TabLayout.class);
    target.vpView = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'vpView'", NoScrollViewPager.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.rlState = Utils.findRequiredViewAsType(source, R.id.rl_state, "field 'rlState'", RelativeLayout.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'rlBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHelp = null;
    target.tabTitle = null;
    target.vpView = null;
    target.ivState = null;
    target.tvState = null;
    target.rlState = null;
    target.rlBar = null;

    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
  }
}
