/*
 * Binds the views of DeviceGuideActivity's layout into its fields and sends clicks on three of
 * them (tbMenu, tvShowHelp, btOk) to the activity's onClick, then undoes all of it in unbind. The
 * constructor does every lookup and listener setup. unbind nulls the same fields and detaches the
 * three listeners. unbind may run only once per binding.
 */
package com.dradafen.radar.activity.add;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class DeviceGuideActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind, so a second unbind call finds null and
   * throws instead of running again.
   */
  private DeviceGuideActivity target;

  /**
   * The clickable views are kept here as well as in the activity, so unbind can still remove their
   * listeners after the activity fields are nulled.
   */
  private View tbMenuView;

  private View tvShowHelpView;

  private View btOkView;

  @UiThread
  public DeviceGuideActivity_ViewBinding(DeviceGuideActivity target) {
    // With no root given, lookups search the whole window through its decor view, so the layout
    // must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceGuideActivity_ViewBinding(final DeviceGuideActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from the
    // layout or the view is not of the given class, so a layout change fails here at bind time.
    target.tbBack = Utils.findRequiredViewAsType(source, R.id.tb_back, "field 'tbBack'", ImageView.class);
    target.tbLeftMenu = Utils.findRequiredViewAsType(source, R.id.tb_left_menu, "field 'tbLeftMenu'", TextView.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tb_menu, "field 'tbMenu' and method 'onClick'");
    target.tbMenu = Utils.castView(view, R.id.tb_menu, "field 'tbMenu'", TextView.class);
    tbMenuView = view;
    // The debouncing listener ignores a click that arrives while an earlier click on a debounced
    // view is still being handled. The target is captured final, so clicks reach the activity
    // passed in, not the field that unbind clears.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tbShare = Utils.findRequiredViewAsType(source, R.id.tb_share, "field 'tbShare'", ImageView.class);
    target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tvGuide'", TextView.class);
    target.item1 = Utils.findRequiredViewAsType(source, R.id.item_1, "field 'item1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_show_help, "field 'tvShowHelp' and method 'onClick'");
    target.tvShowHelp = Utils.castView(view, R.id.tv_show_help, "field 'tvShowHelp'", TextView.class);
    tvShowHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'btOk' and method 'onClick'");
    target.btOk = Utils.castView(view, R.id.bt_ok, "field 'btOk'", Button.class);
    btOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlVewContainer = Utils.findRequiredViewAsType(source, R.id.rl_vew_container, "field 'rlVewContainer'", RelativeLayout.class);
    target.cbIp = Utils.findRequiredViewAsType(source, R.id.cb_ip, "field 'cbIp'", CheckBox.class);
    target.edIp = Utils.findRequiredViewAsType(source, R.id.ed_ip, "field 'edIp'", EditText.class);
    target.edMask = Utils.findRequiredViewAsType(source, R.id.ed_mask, "field 'edMask'", EditText.class);
    target.edGateway = Utils.findRequiredViewAsType(source, R.id.ed_gateway, "field 'edGateway'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceGuideActivity target = this.target;
    // Guards against a double unbind; the target is read into a local first so the fields can be
    // cleared after this.target is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbBack = null;
    target.tbLeftMenu = null;
    target.tbTitle = null;
    target.tbMenu = null;
    target.tbShare = null;
    target.tvGuide = null;
    target.item1 = null;
    target.tvShowHelp = null;
    target.btOk = null;
    target.rlVewContainer = null;
    target.cbIp = null;
    target.edIp = null;
    target.edMask = null;
    target.edGateway = null;

    // The listeners are removed because each anonymous listener holds the activity and would keep
    // it reachable through the views.
    tbMenuView.setOnClickListener(null);
    tbMenuView = null;
    tvShowHelpView.setOnClickListener(null);
    tvShowHelpView = null;
    btOkView.setOnClickListener(null);
    btOkView = null;
  }
}
