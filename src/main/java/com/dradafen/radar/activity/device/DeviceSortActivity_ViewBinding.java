/*
 * Fills the pager, tab strip and title fields of the given sort activity from its layout, and
 * sends clicks on the toolbar menu view to its onViewClicked method through a debouncing listener;
 * unbind clears those fields and the listener.
 */
package com.dradafen.radar.activity.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.ScrollViewpager;
import com.dradafen.radar.ui.tablayout.TabLayout;

public class DeviceSortActivity_ViewBinding implements Unbinder {
  private DeviceSortActivity target;

  /**
   * Kept only so unbind can remove the click listener from the same view later.
   */
  private View tbMenuView;

  /**
   * Uses the window's decor view as the root, so the ids are searched in the whole content the
   * activity has set.
   */
  public DeviceSortActivity_ViewBinding(DeviceSortActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSortActivity_ViewBinding(final DeviceSortActivity target, View source) {
    this.target = target;

    target.vpDevice = Utils.findRequiredViewAsType(source, R.id.vp_device, "field 'vpDevice'", ScrollViewpager.class);
    target.tabRoom = Utils.findRequiredViewAsType(source, R.id.tab_room, "field 'tabRoom'", TabLayout.class);
    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'mViewTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tb_menu, "method 'onViewClicked'");
    tbMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSortActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpDevice = null;
    target.tabRoom = null;
    target.mViewTitle = null;

    tbMenuView.setOnClickListener(null);
    tbMenuView = null;
  }
}
