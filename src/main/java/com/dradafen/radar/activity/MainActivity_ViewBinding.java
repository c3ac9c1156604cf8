/*
 * ButterKnife-style view binding for MainActivity. The constructor looks up each view by id under
 * a root view, assigns it to the activity's fields, and routes clicks on six views to
 * onViewClicked through debouncing listeners. It keeps those six views in the view7f… fields.
 * unbind undoes all of this exactly once: it nulls the activity's fields and detaches the six
 * listeners.
 */
package com.dradafen.radar.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.ScrollViewpager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners it set.
   */
  private View view7f090239;

  private View view7f090238;

  private View view7f0901a5;

  private View view7f0901a7;

  private View view7f0901a8;

  private View view7f0901a6;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so this overload only works after the
    // activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The Required lookups throw if the id is missing from the layout or has the wrong type; the
    // description string is used in that error message.
    target.rgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'rgTab'", RadioGroup.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", ScrollViewpager.class);
    // Views that need a click listener are fetched untyped first, so the same reference can be
    // cast into the field, stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.rl_menu_top, "field 'rlMenuTop' and method 'onViewClicked'");
    target.rlMenuTop = Utils.castView(view, R.id.rl_menu_top, "field 'rlMenuTop'", RelativeLayout.class);
    view7f090239 = view;
    // The debouncing base class filters rapid repeat clicks before doClick forwards them to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_bottom, "field 'rlMenuBottom' and method 'onViewClicked'");
    target.rlMenuBottom = Utils.castView(view, R.id.rl_menu_bottom, "field 'rlMenuBottom'", RelativeLayout.class);
    view7f090238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_all, "field 'menuAll' and method 'onViewClicked'");
    target.menuAll = Utils.castView(view, R.id.menu_all, "field 'menuAll'", TextView.class);
    view7f0901a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The hint text is only displayed, so no listener is attached.
    target.menuHint = Utils.findRequiredViewAsType(source, R.id.menu_select_hint, "field 'menuHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_delete, "field 'menuDelete' and method 'onViewClicked'");
    target.menuDelete = Utils.castView(view, R.id.menu_delete, "field 'menuDelete'", TextView.class);
    view7f0901a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_move, "field 'menuMove' and method 'onViewClicked'");
    target.menuMove = Utils.castView(view, R.id.menu_move, "field 'menuMove'", TextView.class);
    view7f0901a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The views from here to the guide indicator are bound without click handling.
    target.mRlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mRlMain'", RelativeLayout.class);
    target.mLlMsgPlaceholder = Utils.findRequiredViewAsType(source, R.id.ll_msg_placeholder, "field 'mLlMsgPlaceholder'", LinearLayout.class);
    target.mRbHome = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'mRbHome'", RadioButton.class);
    // The field name differs from the id; the binding follows the id rb_search.
    target.mRbAuto = Utils.findRequiredViewAsType(source, R.id.rb_search, "field 'mRbAuto'", RadioButton.class);
    target.mRbMy = Utils.findRequiredViewAsType(source, R.id.rb_my, "field 'mRbMy'", RadioButton.class);
    target.mRlGuide = Utils.findRequiredViewAsType(source, R.id.rl_guide, "field 'mRlGuide'", RelativeLayout.class);
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
    target.mTvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    target.mVpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'mVpGuide'", ViewPager2.class);
    target.mRgIndicate = Utils.findRequiredViewAsType(source, R.id.rg_indicate, "field 'mRgIndicate'", RadioGroup.class);
    // The cancel item has no field on the activity; its only reference is kept here so unbind can
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.menu_cancel, "method 'onViewClicked'");
    view7f0901a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the views once unbinding is done.
    target.rgTab = null;
    target.vpMain = null;
    target.rlMenuTop = null;
    target.rlMenuBottom = null;
    target.menuAll = null;
    target.menuHint = null;
    target.menuDelete = null;
    target.menuMove = null;
    target.mRlMain = null;
    target.mLlMsgPlaceholder = null;
    target.mRbHome = null;
    target.mRbAuto = null;
    target.mRbMy = null;
    target.mRlGuide = null;
    target.mTvNext = null;
    target.mTvSkip = null;
    target.mVpGuide = null;
    target.mRgIndicate = null;

    // Each listener captures target, so removing the listeners keeps the views from holding the
    // activity after unbind.
    view7f090239.setOnClickListener(null);
    view7f090239 = null;
    view7f090238.setOnClickListener(null);
    view7f090238 = null;
    view7f0901a5.setOnClickListener(null);
    view7f0901a5 = null;
    view7f0901a7.setOnClickListener(null);
    view7f0901a7 = null;
    view7f0901a8.setOnClickListener(null);
    view7f0901a8 = null;
    view7f0901a6.setOnClickListener(null);
    view7f0901a6 = null;
  }
}
