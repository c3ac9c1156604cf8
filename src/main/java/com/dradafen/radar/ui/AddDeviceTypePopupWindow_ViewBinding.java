/*
 * Binds the pop-up's three view fields to views found by id in the inflated source view, and
 * clears them again on unbind. Each lookup fails if the id is missing or the view has the wrong
 * type.
 */
package com.dradafen.radar.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class AddDeviceTypePopupWindow_ViewBinding implements Unbinder {
  private AddDeviceTypePopupWindow target;

  public AddDeviceTypePopupWindow_ViewBinding(AddDeviceTypePopupWindow target, View source) {
    this.target = target;

    // The description string is only used in the error message thrown when the view is absent or
    // not a TextView.
    target.mItemCable = Utils.findRequiredViewAsType(source, R.id.item_cable, "field 'mItemCable'", TextView.class);
    target.mItemBle = Utils.findRequiredViewAsType(source, R.id.item_ble, "field 'mItemBle'", TextView.class);
    target.mRlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRlParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AddDeviceTypePopupWindow target = this.target;
    // Unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the pop-up's references to the layout's views.
    target.mItemCable = null;
    target.mItemBle = null;
    target.mRlParent = null;
  }
}
