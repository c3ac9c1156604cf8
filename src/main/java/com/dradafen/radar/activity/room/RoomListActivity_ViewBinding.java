/*
 * Connects RoomListActivity's layout to its fields and click handler in the form ButterKnife
 * bindings take. The constructor looks up each required view by id and stores rv, itemSelectAll
 * and llBottomMenu on the activity. It routes clicks on six views to onViewClicked through
 * DebouncingOnClickListener. It keeps its own references to those six views so unbind can detach
 * the listeners and null every reference, and unbind may run only once.
 */
package com.dradafen.radar.activity.room;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class RoomListActivity_ViewBinding implements Unbinder {
  private RoomListActivity target;

  private View itemSelectAllView;

  private View itemSortView;

  private View itemDeleteView;

  private View itemCancelView;

  private View tbLeftMenuView;

  private View tbMenuView;

  public RoomListActivity_ViewBinding(RoomListActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public RoomListActivity_ViewBinding(final RoomListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // item_select_all is both a bound field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.item_select_all, "field 'itemSelectAll' and method 'onViewClicked'");
    target.itemSelectAll = Utils.castView(view, R.id.item_select_all, "field 'itemSelectAll'", TextView.class);
    itemSelectAllView = view;
    // The debouncing listener drops clicks that arrive before the previous click's re-enable has
    // run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_bottom_menu, "field 'llBottomMenu'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.item_sort, "method 'onViewClicked'");
    itemSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_delete, "method 'onViewClicked'");
    itemDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_cancel, "method 'onViewClicked'");
    itemCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_left_menu, "method 'onViewClicked'");
    tbLeftMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_menu, "method 'onViewClicked'");
    tbMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RoomListActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.itemSelectAll = null;
    target.llBottomMenu = null;

    // Clearing the listeners stops these views holding the activity through the click callbacks.
    itemSelectAllView.setOnClickListener(null);
    itemSelectAllView = null;
    itemSortView.setOnClickListener(null);
    itemSortView = null;
    itemDeleteView.setOnClickListener(null);
    itemDeleteView = null;
    itemCancelView.setOnClickListener(null);
    itemCancelView = null;
    tbLeftMenuView.setOnClickListener(null);
    tbLeftMenuView = null;
    tbMenuView.setOnClickListener(null);
    tbMenuView = null;
  }
}
