/*
 * Connects BreakerActivity's annotated fields and click handler to its layout. The constructor
 * looks up each view by id, casts it, stores it in the activity's field, and routes clicks on
 * eight views to onClick through a debouncing listener. It keeps those eight views so unbind can
 * detach them. unbind clears every field and listener once; a second call throws.
 */
package com.dradafen.radar.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.DeviceSettingItem;

public class BreakerActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as already cleared.
   */
  private BreakerActivity target;

  /**
   * Kept only so unbind can remove click listeners; views bound just to a field are not stored.
   */
  private View btSleepView;
  private View btReactionView;
  private View siRadarView;
  private View tbShareView;
  private View btOpenView;
  private View btCloseView;
  private View btBlinkStartView;
  private View btBlinkStopView;

  /**
   * Uses the window's decor view as the search root, so it must run after setContentView, or the
   * required lookups fail.
   */
  public BreakerActivity_ViewBinding(BreakerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BreakerActivity_ViewBinding(final BreakerActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, so layout and fields must stay in step.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.ivHelp = Utils.findRequiredViewAsType(source, R.id.iv_help, "field 'ivHelp'", ImageView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
    target.tvDeviceCount = Utils.findRequiredViewAsType(source, R.id.tv_device_count, "field 'tvDeviceCount'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.rvScene = Utils.findRequiredViewAsType(source, R.id.rv_scene, "field 'rvScene'", RecyclerView.class);
    target.rlScene = Utils.findRequiredViewAsType(source, R.id.rl_scene, "field 'rlScene'", RelativeLayout.class);
    target.rlGroup = Utils.findRequiredViewAsType(source, R.id.rl_group, "field 'rlGroup'", RelativeLayout.class);
    target.tvOffline = Utils.findRequiredViewAsType(source, R.id.tv_offline, "field 'tvOffline'", TextView.class);
    target.rlMeasure = Utils.findRequiredViewAsType(source, R.id.rl_measure, "field 'rlMeasure'", RelativeLayout.class);
    // The view is found once and reused for the field cast and the click listener; the description
    // string names both uses for error messages.
    View view = Utils.findRequiredView(source, R.id.bt_sleep, "field 'btSleep' and method 'onClick'");
    target.btSleep = Utils.castView(view, R.id.bt_sleep, "field 'btSleep'", ImageView.class);
    btSleepView = view;
    // Clicks pass through the debouncing listener before onClick, which then applies its own
    // fast-click check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_reaction, "field 'btReaction' and method 'onClick'");
    target.btReaction = Utils.castView(view, R.id.bt_reaction, "field 'btReaction'", ImageView.class);
    btReactionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sbLight = Utils.findRequiredViewAsType(source, R.id.sb_light, "field 'sbLight'", SeekBar.class);
    target.ptvLight = Utils.findRequiredViewAsType(source, R.id.ptv_light, "field 'ptvLight'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.si_radar, "field 'siRadar' and method 'onClick'");
    target.siRadar = Utils.castView(view, R.id.si_radar, "field 'siRadar'", DeviceSettingItem.class);
    siRadarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and the next four get only click handlers, with no field in the activity, so only
    // the listener view is kept.
    view = Utils.findRequiredView(source, R.id.tb_share, "method 'onClick'");
    tbShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_open, "method 'onClick'");
    btOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'onClick'");
    btCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_blink_start, "method 'onClick'");
    btBlinkStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_blink_stop, "method 'onClick'");
    btBlinkStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BreakerActivity target = this.target;
    // A second unbind finds target already null and fails here instead of touching cleared
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so a repeat call is caught by the guard even if a later step
    // throws.
    this.target = null;

    // Nulling the fields drops the activity's references into the view tree.
    target.tbTitle = null;
    target.ivHelp = null;
    target.tvGroup = null;
    target.tvDeviceCount = null;
    target.ivAdd = null;
    target.ivIcon = null;
    target.rvScene = null;
    target.rlScene = null;
    target.rlGroup = null;
    target.tvOffline = null;
    target.rlMeasure = null;
    target.btSleep = null;
    target.btReaction = null;
    target.sbLight = null;
    target.ptvLight = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.siRadar = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold a
    // path back to the activity.
    btSleepView.setOnClickListener(null);
    btSleepView = null;
    btReactionView.setOnClickListener(null);
    btReactionView = null;
    siRadarView.setOnClickListener(null);
    siRadarView = null;
    tbShareView.setOnClickListener(null);
    tbShareView = null;
    btOpenView.setOnClickListener(null);
    btOpenView = null;
    btCloseView.setOnClickListener(null);
    btCloseView = null;
    btBlinkStartView.setOnClickListener(null);
    btBlinkStartView = null;
    btBlinkStopView.setOnClickListener(null);
    btBlinkStopView = null;
  }
}
