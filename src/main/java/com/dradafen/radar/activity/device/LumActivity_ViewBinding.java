/*
 * Binds the light sensor screen's views from a root view into LumActivity's fields. Clicks on
 * tb_share, si_threshold, si_step, si_interval and si_group are routed to LumActivity.onClick with
 * the clicked view, whose id selects the action there. Every lookup is required, so the layout
 * must contain all fourteen ids or construction throws. unbind reverses this by clearing the
 * fields and the five click listeners, and it may run only once.
 */
package com.dradafen.radar.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.DeviceSettingItem;

public class LumActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already cleared.
   */
  private LumActivity target;

  /**
   * The clickable views are kept apart from the activity's fields, so unbind can still reach them
   * after those fields are nulled.
   */
  private View tbShareView;

  private View siThresholdView;

  private View siStepView;

  private View siIntervalView;

  private View siGroupView;

  public LumActivity_ViewBinding(LumActivity target) {
    // Searches the window's decor view, so the activity's content must already be set; LumActivity
    // calls ButterKnife.bind right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public LumActivity_ViewBinding(final LumActivity target, View source) {
    this.target = target;

    View view;
    target.tbBack = Utils.findRequiredViewAsType(source, R.id.tb_back, "field 'tbBack'", ImageView.class);
    target.tbLeftMenu = Utils.findRequiredViewAsType(source, R.id.tb_left_menu, "field 'tbLeftMenu'", TextView.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.tbMenu = Utils.findRequiredViewAsType(source, R.id.tb_menu, "field 'tbMenu'", TextView.class);
    // The description names both the field and the method, so a missing view reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.tb_share, "field 'tbShare' and method 'onClick'");
    target.tbShare = Utils.castView(view, R.id.tb_share, "field 'tbShare'", ImageView.class);
    tbShareView = view;
    // Passing p0 through lets onClick switch on the view id. The debouncing listener drops rapid
    // repeats, in addition to LumActivity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'tvHumidity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.si_threshold, "field 'siThreshold' and method 'onClick'");
    target.siThreshold = Utils.castView(view, R.id.si_threshold, "field 'siThreshold'", DeviceSettingItem.class);
    siThresholdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_step, "field 'siStep' and method 'onClick'");
    target.siStep = Utils.castView(view, R.id.si_step, "field 'siStep'", DeviceSettingItem.class);
    siStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_interval, "field 'siInterval' and method 'onClick'");
    target.siInterval = Utils.castView(view, R.id.si_interval, "field 'siInterval'", DeviceSettingItem.class);
    siIntervalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_group, "field 'siGroup' and method 'onClick'");
    target.siGroup = Utils.castView(view, R.id.si_group, "field 'siGroup'", DeviceSettingItem.class);
    siGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sbIlluminance = Utils.findRequiredViewAsType(source, R.id.sb_illuminance, "field 'sbIlluminance'", SeekBar.class);
    target.ptvIlluminance = Utils.findRequiredViewAsType(source, R.id.ptv_illuminance, "field 'ptvIlluminance'", TextView.class);
    target.sbInterval = Utils.findRequiredViewAsType(source, R.id.sb_interval, "field 'sbInterval'", SeekBar.class);
    target.ptvInterval = Utils.findRequiredViewAsType(source, R.id.ptv_interval, "field 'ptvInterval'", TextView.class);
  }

  @Override
  public void unbind() {
    LumActivity target = this.target;
    // A second call fails here instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbBack = null;
    target.tbLeftMenu = null;
    target.tbTitle = null;
    target.tbMenu = null;
    target.tbShare = null;
    target.tvHumidity = null;
    target.siThreshold = null;
    target.siStep = null;
    target.siInterval = null;
    target.siGroup = null;
    target.sbIlluminance = null;
    target.ptvIlluminance = null;
    target.sbInterval = null;
    target.ptvInterval = null;

    // The listeners are removed through the stored references, after the fields are nulled, so no
    // click can reach an activity whose views have been cleared.
    tbShareView.setOnClickListener(null);
    tbShareView = null;
    siThresholdView.setOnClickListener(null);
    siThresholdView = null;
    siStepView.setOnClickListener(null);
    siStepView = null;
    siIntervalView.setOnClickListener(null);
    siIntervalView = null;
    siGroupView.setOnClickListener(null);
    siGroupView = null;
  }
}
