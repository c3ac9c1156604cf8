/*
 * Connects DeviceSettingActivity's annotated fields to views in its layout and routes clicks to
 * its onClick. The constructor looks up each view by id under the given root and stores it in the
 * activity's field. A missing view or one of the wrong type fails with an IllegalStateException
 * that names the field. The seven clickable views are also kept here so unbind can detach their
 * listeners. unbind clears every field and listener and may run only once per binding.
 */
package com.dradafen.radar.activity.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.DeviceSettingItem;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private DeviceSettingActivity target;

  /**
   * Clickable views are kept here so unbind can remove their listeners after the activity's own
   * fields are cleared.
   */
  private View viewSiName;
  private View viewSiRoom;
  private View viewSiVersion;
  private View viewBtDelete;
  private View viewSiHome;
  private View viewSiSyncGatewayAddress;
  private View viewSiSyncHeartbeatSpace;

  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    // With no root given, lookups search the activity window's decor view, which holds the whole
    // content the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found as a plain View first so the same reference can be
    // cast into the field and also get the click listener.
    View view;
    target.tbBack = Utils.findRequiredViewAsType(source, R.id.tb_back, "field 'tbBack'", ImageView.class);
    target.tbLeftMenu = Utils.findRequiredViewAsType(source, R.id.tb_left_menu, "field 'tbLeftMenu'", TextView.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.tbMenu = Utils.findRequiredViewAsType(source, R.id.tb_menu, "field 'tbMenu'", TextView.class);
    target.tbShare = Utils.findRequiredViewAsType(source, R.id.tb_share, "field 'tbShare'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.si_name, "field 'siName' and method 'onClick'");
    target.siName = Utils.castView(view, R.id.si_name, "field 'siName'", DeviceSettingItem.class);
    viewSiName = view;
    // The debouncing listener filters clicks that arrive in quick succession, then calls the
    // activity's single onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_room, "field 'siRoom' and method 'onClick'");
    target.siRoom = Utils.castView(view, R.id.si_room, "field 'siRoom'", DeviceSettingItem.class);
    viewSiRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // siMac has no click handler, so only its field is set.
    target.siMac = Utils.findRequiredViewAsType(source, R.id.si_mac, "field 'siMac'", DeviceSettingItem.class);
    view = Utils.findRequiredView(source, R.id.si_version, "field 'siVersion' and method 'onClick'");
    target.siVersion = Utils.castView(view, R.id.si_version, "field 'siVersion'", DeviceSettingItem.class);
    viewSiVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_delete, "field 'btDelete' and method 'onClick'");
    target.btDelete = Utils.castView(view, R.id.bt_delete, "field 'btDelete'", Button.class);
    viewBtDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_home, "field 'siHome' and method 'onClick'");
    target.siHome = Utils.castView(view, R.id.si_home, "field 'siHome'", DeviceSettingItem.class);
    viewSiHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_sync_gateway_address, "field 'siSyncGatewayAddress' and method 'onClick'");
    target.siSyncGatewayAddress = Utils.castView(view, R.id.si_sync_gateway_address, "field 'siSyncGatewayAddress'", DeviceSettingItem.class);
    viewSiSyncGatewayAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_sync_heartbeat_space, "field 'siSyncHeartbeatSpace' and method 'onClick'");
    target.siSyncHeartbeatSpace = Utils.castView(view, R.id.si_sync_heartbeat_space, "field 'siSyncHeartbeatSpace'", DeviceSettingItem.class);
    viewSiSyncHeartbeatSpace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views.
    target.tbBack = null;
    target.tbLeftMenu = null;
    target.tbTitle = null;
    target.tbMenu = null;
    target.tbShare = null;
    target.siName = null;
    target.siRoom = null;
    target.siMac = null;
    target.siVersion = null;
    target.btDelete = null;
    target.siHome = null;
    target.siSyncGatewayAddress = null;
    target.siSyncHeartbeatSpace = null;

    // Listeners are removed before the references are dropped; each listener captures the
    // activity, so the views no longer hold a path back to it.
    viewSiName.setOnClickListener(null);
    viewSiName = null;
    viewSiRoom.setOnClickListener(null);
    viewSiRoom = null;
    viewSiVersion.setOnClickListener(null);
    viewSiVersion = null;
    viewBtDelete.setOnClickListener(null);
    viewBtDelete = null;
    viewSiHome.setOnClickListener(null);
    viewSiHome = null;
    viewSiSyncGatewayAddress.setOnClickListener(null);
    viewSiSyncGatewayAddress = null;
    viewSiSyncHeartbeatSpace.setOnClickListener(null);
    viewSiSyncHeartbeatSpace = null;
  }
}
