/*
 * Fills HomeAddPopupWindow's view fields from a given root view and clears them again on unbind.
 * The constructor looks up each id under source and puts the view, cast to the listed type, into
 * the matching field of the target. Utils.findRequiredViewAsType throws when a view is missing or
 * has another type, and the quoted field name goes into that error. unbind can run only once: it
 * drops the target reference first, so a second call throws IllegalStateException, and then it
 * nulls every field it set.
 */
package com.dradafen.radar.ui.popwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class HomeAddPopupWindow_ViewBinding implements Unbinder {
  private HomeAddPopupWindow target;

  /**
   * mRlParent is read as a ScrollView, and rlGateway and rlPanel as RelativeLayouts, so the views
   * under those ids in the layout must have those types.
   */
  public HomeAddPopupWindow_ViewBinding(HomeAddPopupWindow target, View source) {
    this.target = target;

    target.mItem1 = Utils.findRequiredViewAsType(source, R.id.item_1, "field 'mItem1'", TextView.class);
    target.mItem2 = Utils.findRequiredViewAsType(source, R.id.item_2, "field 'mItem2'", TextView.class);
    target.mItem3 = Utils.findRequiredViewAsType(source, R.id.item_3, "field 'mItem3'", TextView.class);
    target.mItem4 = Utils.findRequiredViewAsType(source, R.id.item_4, "field 'mItem4'", TextView.class);
    target.mItem5 = Utils.findRequiredViewAsType(source, R.id.item_5, "field 'mItem5'", TextView.class);
    target.mItem6 = Utils.findRequiredViewAsType(source, R.id.item_6, "field 'mItem6'", TextView.class);
    target.mRlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRlParent'", ScrollView.class);
    target.ivIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_icon1, "field 'ivIcon1'", ImageView.class);
    target.ivIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_icon2, "field 'ivIcon2'", ImageView.class);
    target.ivIcon3 = Utils.findRequiredViewAsType(source, R.id.iv_icon3, "field 'ivIcon3'", ImageView.class);
    target.ivIcon4 = Utils.findRequiredViewAsType(source, R.id.iv_icon4, "field 'ivIcon4'", ImageView.class);
    target.ivIcon5 = Utils.findRequiredViewAsType(source, R.id.iv_icon5, "field 'ivIcon5'", ImageView.class);
    target.rlGateway = Utils.findRequiredViewAsType(source, R.id.rl_gateway, "field 'rlGateway'", RelativeLayout.class);
    target.rlPanel = Utils.findRequiredViewAsType(source, R.id.rl_panel, "field 'rlPanel'", RelativeLayout.class);
    target.item7 = Utils.findRequiredViewAsType(source, R.id.item_7, "field 'item7'", TextView.class);
    target.item8 = Utils.findRequiredViewAsType(source, R.id.item_8, "field 'item8'", TextView.class);
    target.item9 = Utils.findRequiredViewAsType(source, R.id.item_9, "field 'item9'", TextView.class);
    target.item10 = Utils.findRequiredViewAsType(source, R.id.item_10, "field 'item10'", TextView.class);
    target.item11 = Utils.findRequiredViewAsType(source, R.id.item_11, "field 'item11'", TextView.class);
    target.item12 = Utils.findRequiredViewAsType(source, R.id.item_12, "field 'item12'", TextView.class);
    target.item13 = Utils.findRequiredViewAsType(source, R.id.item_13, "field 'item13'", TextView.class);
  }

  @Override
  public void unbind() {
    // Keeps the target in a local before clearing the field, so the nulling below still reaches
    // it.
    HomeAddPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the popup no longer holds its views.
    target.mItem1 = null;
    target.mItem2 = null;
    target.mItem3 = null;
    target.mItem4 = null;
    target.mItem5 = null;
    target.mItem6 = null;
    target.mRlParent = null;
    target.ivIcon1 = null;
    target.ivIcon2 = null;
    target.ivIcon3 = null;
    target.ivIcon4 = null;
    target.ivIcon5 = null;
    target.rlGateway = null;
    target.rlPanel = null;
    target.item7 = null;
    target.item8 = null;
    target.item9 = null;
    target.item10 = null;
    target.item11 = null;
    target.item12 = null;
    target.item13 = null;
  }
}
