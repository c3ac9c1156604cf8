/*
 * Assigns each @BindView field of AlertSceneCenterDialog by finding its id under a source view,
 * and sets them all back to null on unbind. The one-argument constructor searches the dialog
 * window's decor view, so it only works after the dialog's content view has been set. A second
 * unbind throws, because target is cleared on the first.
 */
package com.dradafen.radar.ui.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.DeviceSettingItem;

public class AlertSceneCenterDialog_ViewBinding implements Unbinder {
  private AlertSceneCenterDialog target;

  public AlertSceneCenterDialog_ViewBinding(AlertSceneCenterDialog target) {
    // Searches the whole window tree, which holds the layout's views only after setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public AlertSceneCenterDialog_ViewBinding(AlertSceneCenterDialog target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or the view is not of the given type, and
    // the quoted field name goes into that error message.
    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
    target.mRvAuto = Utils.findRequiredViewAsType(source, R.id.rv_auto, "field 'mRvAuto'", RecyclerView.class);
    // mLine is a plain View, so only its presence is checked, not its type.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mAlertOk = Utils.findRequiredViewAsType(source, R.id.alert_ok, "field 'mAlertOk'", TextView.class);
    target.mRlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRlParent'", RelativeLayout.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
    target.sbLight = Utils.findRequiredViewAsType(source, R.id.sb_light, "field 'sbLight'", SeekBar.class);
    target.ptvLight = Utils.findRequiredViewAsType(source, R.id.ptv_light, "field 'ptvLight'", TextView.class);
    target.sbCw = Utils.findRequiredViewAsType(source, R.id.sb_cw, "field 'sbCw'", SeekBar.class);
    target.ptvCw = Utils.findRequiredViewAsType(source, R.id.ptv_cw, "field 'ptvCw'", TextView.class);
    target.siInterval = Utils.findRequiredViewAsType(source, R.id.si_interval, "field 'siInterval'", DeviceSettingItem.class);
    target.siCycle = Utils.findRequiredViewAsType(source, R.id.si_cycle, "field 'siCycle'", DeviceSettingItem.class);
    target.siFind = Utils.findRequiredViewAsType(source, R.id.si_find, "field 'siFind'", DeviceSettingItem.class);
  }

  @Override
  public void unbind() {
    AlertSceneCenterDialog target = this.target;
    // Stops a second unbind from running against fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemTitle = null;
    target.mRvAuto = null;
    target.mLine = null;
    target.mAlertOk = null;
    target.mRlParent = null;
    target.mRlContent = null;
    target.sbLight = null;
    target.ptvLight = null;
    target.sbCw = null;
    target.ptvCw = null;
    target.siInterval = null;
    target.siCycle = null;
    target.siFind = null;
  }
}
