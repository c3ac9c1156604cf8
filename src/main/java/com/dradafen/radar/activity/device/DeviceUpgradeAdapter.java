/*
 * Lists ItemBean entries in rows inflated from the layout id passed in, keeping the hosting
 * activity in a field; convert sets no views, so each row shows the inflated layout as is.
 */
package com.dradafen.radar.activity.device;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.List;

public class DeviceUpgradeAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {
  Activity  activity;

  public DeviceUpgradeAdapter(Activity activity, int layoutResId, List<ItemBean> data) {
    super(layoutResId, data);
    this.activity = activity;
  }

  /**
   * Called for each visible row; its empty body writes nothing from the item into the holder's
   * views.
   */
  @Override
  protected void convert(BaseViewHolder helper, ItemBean item) {

  }
}
