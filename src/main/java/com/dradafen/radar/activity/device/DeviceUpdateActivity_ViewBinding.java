/*
 * Looks up the update screen's thirteen views by id and assigns them to the activity's
 * package-visible fields; unbind nulls them all. No listeners are set here, because the activity
 * wires its own clicks in initListener.
 */
package com.dradafen.radar.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class DeviceUpdateActivity_ViewBinding implements Unbinder {
  private DeviceUpdateActivity target;

  public DeviceUpdateActivity_ViewBinding(DeviceUpdateActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceUpdateActivity_ViewBinding(DeviceUpdateActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the id is missing or the view is not
    // the expected type.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.tvVersionNow = Utils.findRequiredViewAsType(source, R.id.tv_version_now, "field 'tvVersionNow'", TextView.class);
    target.tvSmallTipRight = Utils.findRequiredViewAsType(source, R.id.tv_small_tip_right, "field 'tvSmallTipRight'", TextView.class);
    target.itemNext = Utils.findRequiredViewAsType(source, R.id.item_next, "field 'itemNext'", ImageView.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.tvVersionNew = Utils.findRequiredViewAsType(source, R.id.tv_version_new, "field 'tvVersionNew'", TextView.class);
    target.tvUpdateInfo = Utils.findRequiredViewAsType(source, R.id.tv_update_info, "field 'tvUpdateInfo'", TextView.class);
    target.pbUpdateProgress = Utils.findRequiredViewAsType(source, R.id.pb_update_progress, "field 'pbUpdateProgress'", ProgressBar.class);
    target.tvUpdateState = Utils.findRequiredViewAsType(source, R.id.tv_update_state, "field 'tvUpdateState'", TextView.class);
    target.tvUpdateTip = Utils.findRequiredViewAsType(source, R.id.tv_update_tip, "field 'tvUpdateTip'", TextView.class);
    // bottomView is fetched as a plain View, so no type check is made for it.
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.llUpdate = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'llUpdate'", LinearLayout.class);
    target.tbBack = Utils.findRequiredViewAsType(source, R.id.tb_back, "field 'tbBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceUpdateActivity target = this.target;
    // The target is read into a local and the field cleared before the views are nulled, and a
    // repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.tvVersionNow = null;
    target.tvSmallTipRight = null;
    target.itemNext = null;
    target.rlItem = null;
    target.tvVersionNew = null;
    target.tvUpdateInfo = null;
    target.pbUpdateProgress = null;
    target.tvUpdateState = null;
    target.tvUpdateTip = null;
    target.bottomView = null;
    target.llUpdate = null;
    target.tbBack = null;
  }
}
