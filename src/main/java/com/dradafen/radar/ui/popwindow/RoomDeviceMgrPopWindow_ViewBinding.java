/*
 * Sets RoomDeviceMgrPopWindow's two entry fields from the popup's root view and nulls them on
 * unbind. A missing or wrongly typed view throws during construction.
 */
package com.dradafen.radar.ui.popwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class RoomDeviceMgrPopWindow_ViewBinding implements Unbinder {
  private RoomDeviceMgrPopWindow target;

  public RoomDeviceMgrPopWindow_ViewBinding(RoomDeviceMgrPopWindow target, View source) {
    this.target = target;

    target.mItemRoom = Utils.findRequiredViewAsType(source, R.id.item_room, "field 'mItemRoom'", TextView.class);
    target.mItemDevice = Utils.findRequiredViewAsType(source, R.id.item_device, "field 'mItemDevice'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomDeviceMgrPopWindow target = this.target;
    // A second unbind throws, because the target reference is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemRoom = null;
    target.mItemDevice = null;
  }
}
