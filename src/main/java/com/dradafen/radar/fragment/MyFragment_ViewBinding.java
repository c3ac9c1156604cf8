/*
 * Connects MyFragment to its inflated layout: it looks up each required view, stores five of them
 * in the fragment's fields, and attaches click listeners to eight views, all forwarding to the
 * fragment's single onClick. The listener views are kept in private fields so unbind can detach
 * them later. unbind may run only once; it nulls the fragment's fields and the listeners so the
 * destroyed view hierarchy is no longer reachable through them.
 */
package com.dradafen.radar.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.RoundImageView;
import com.dradafen.radar.ui.SettingItem;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private MyFragment target;

  private View btUnbindView;
  private View siFirmwareView;
  private View rlTopView;
  private View siHomeView;
  private View siAboutView;
  private View siFeedbackView;
  private View siAppView;
  private View siThirdView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws when the id is missing from the layout or the view has another type, so
    // the layout must hold every listed view.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", RoundImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvDeviceCount = Utils.findRequiredViewAsType(source, R.id.tv_device_count, "field 'tvDeviceCount'", TextView.class);
    // A view that is both a field and a click target is found once, cast into the field, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.bt_unbind, "field 'btUnbind' and method 'onClick'");
    target.btUnbind = Utils.castView(view, R.id.bt_unbind, "field 'btUnbind'", Button.class);
    btUnbindView = view;
    // The debouncing listener ignores a click that follows another too closely, so rapid taps
    // reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_firmware, "field 'siFirmware' and method 'onClick'");
    target.siFirmware = Utils.castView(view, R.id.si_firmware, "field 'siFirmware'", SettingItem.class);
    siFirmwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound only for clicks are stored here just for unbind, not in the fragment.
    view = Utils.findRequiredView(source, R.id.rl_top, "method 'onClick'");
    rlTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_home, "method 'onClick'");
    siHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_about, "method 'onClick'");
    siAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_feedback, "method 'onClick'");
    siFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_app, "method 'onClick'");
    siAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_third, "method 'onClick'");
    siThirdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvDeviceCount = null;
    target.btUnbind = null;
    target.siFirmware = null;

    // Removing the listeners stops clicks from reaching a fragment whose view was destroyed.
    btUnbindView.setOnClickListener(null);
    btUnbindView = null;
    siFirmwareView.setOnClickListener(null);
    siFirmwareView = null;
    rlTopView.setOnClickListener(null);
    rlTopView = null;
    siHomeView.setOnClickListener(null);
    siHomeView = null;
    siAboutView.setOnClickListener(null);
    siAboutView = null;
    siFeedbackView.setOnClickListener(null);
    siFeedbackView = null;
    siAppView.setOnClickListener(null);
    siAppView = null;
    siThirdView.setOnClickListener(null);
    siThirdView = null;
  }
}
