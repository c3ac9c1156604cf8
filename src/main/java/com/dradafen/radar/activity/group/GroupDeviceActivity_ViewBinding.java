/*
 * Looks up the activity's annotated views by id inside a source view and sends clicks on the four
 * menu views to target.onClick, each through a DebouncingOnClickListener. The view references it
 * keeps exist so unbind can detach those listeners and clear the target's fields.
 */
package com.dradafen.radar.activity.group;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class GroupDeviceActivity_ViewBinding implements Unbinder {
  private GroupDeviceActivity target;

  private View view7f0901a5;

  private View view7f0901a7;

  private View view7f0901a6;

  private View view7f0901a8;

  public GroupDeviceActivity_ViewBinding(GroupDeviceActivity target) {
    // With only the activity given, the window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public GroupDeviceActivity_ViewBinding(final GroupDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when an id is absent from the layout, so
    // each of these views must exist in activity_group_device.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.rlMenuBottom = Utils.findRequiredViewAsType(source, R.id.rl_menu_bottom, "field 'rlMenuBottom'", RelativeLayout.class);
    // menu_all is both a field and a click target, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.menu_all, "field 'menuAll' and method 'onClick'");
    target.menuAll = Utils.castView(view, R.id.menu_all, "field 'menuAll'", TextView.class);
    // Kept only so unbind can remove this listener.
    view7f0901a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_delete, "method 'onClick'");
    view7f0901a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_cancel, "method 'onClick'");
    view7f0901a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_move, "method 'onClick'");
    view7f0901a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because the first call sets target to null.
    GroupDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.rlMenuBottom = null;
    target.menuAll = null;
    target.tbTitle = null;

    view7f0901a5.setOnClickListener(null);
    view7f0901a5 = null;
    view7f0901a7.setOnClickListener(null);
    view7f0901a7 = null;
    view7f0901a6.setOnClickListener(null);
    view7f0901a6 = null;
    view7f0901a8.setOnClickListener(null);
    view7f0901a8 = null;
  }
}
