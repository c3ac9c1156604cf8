/*
 * Connects DeviceConfigActivity's fields to the views in its layout and routes clicks on four ids
 * to the activity's onClick. The constructor looks up every id under a root view, casts it to the
 * field's type and assigns it on the target. It keeps the four clickable views so unbind can
 * detach their listeners. unbind nulls every field and listener, and a second call throws.
 */
package com.dradafen.radar.activity.add;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.DeviceConfigStateView;

public class DeviceConfigActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private DeviceConfigActivity target;

  /**
   * These four views are kept only so unbind can remove the listeners set on them.
   */
  private View tbBackView;

  private View btFun1View;

  private View btFun2View;

  private View btRetryView;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set with
   * setContentView.
   */
  public DeviceConfigActivity_ViewBinding(DeviceConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A required id that is missing, or a view of the wrong type, fails here with an exception that
   * names the field, rather than leaving a null field.
   */
  public DeviceConfigActivity_ViewBinding(final DeviceConfigActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are found, then cast separately so the untyped view can be stored for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tb_back, "field 'tbBack' and method 'onClick'");
    target.tbBack = Utils.castView(view, R.id.tb_back, "field 'tbBack'", ImageView.class);
    tbBackView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding the view to onClick,
    // which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step and are not kept here.
    target.tbLeftMenu = Utils.findRequiredViewAsType(source, R.id.tb_left_menu, "field 'tbLeftMenu'", TextView.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.tbMenu = Utils.findRequiredViewAsType(source, R.id.tb_menu, "field 'tbMenu'", TextView.class);
    target.tbShare = Utils.findRequiredViewAsType(source, R.id.tb_share, "field 'tbShare'", ImageView.class);
    target.ivCircleSuccess = Utils.findRequiredViewAsType(source, R.id.iv_circle_success, "field 'ivCircleSuccess'", ImageView.class);
    target.tvCircleSuccess = Utils.findRequiredViewAsType(source, R.id.tv_circle_success, "field 'tvCircleSuccess'", TextView.class);
    target.ivCircleProgress = Utils.findRequiredViewAsType(source, R.id.iv_circle_progress, "field 'ivCircleProgress'", ImageView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.llText = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'llText'", LinearLayout.class);
    target.tvTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_time_left, "field 'tvTimeLeft'", TextView.class);
    target.rlCircleImage = Utils.findRequiredViewAsType(source, R.id.rl_circle_image, "field 'rlCircleImage'", RelativeLayout.class);
    target.rlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rlPic'", RelativeLayout.class);
    target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tvGuide'", TextView.class);
    target.configStateView1 = Utils.findRequiredViewAsType(source, R.id.config_state_view1, "field 'configStateView1'", DeviceConfigStateView.class);
    target.configStateView2 = Utils.findRequiredViewAsType(source, R.id.config_state_view2, "field 'configStateView2'", DeviceConfigStateView.class);
    target.configStateView3 = Utils.findRequiredViewAsType(source, R.id.config_state_view3, "field 'configStateView3'", DeviceConfigStateView.class);
    view = Utils.findRequiredView(source, R.id.bt_fun1, "field 'btFun1' and method 'onClick'");
    target.btFun1 = Utils.castView(view, R.id.bt_fun1, "field 'btFun1'", Button.class);
    btFun1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_fun2, "field 'btFun2' and method 'onClick'");
    target.btFun2 = Utils.castView(view, R.id.bt_fun2, "field 'btFun2'", Button.class);
    btFun2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlConfigIng = Utils.findRequiredViewAsType(source, R.id.rl_config_ing, "field 'rlConfigIng'", RelativeLayout.class);
    target.ivFailure = Utils.findRequiredViewAsType(source, R.id.iv_failure, "field 'ivFailure'", ImageView.class);
    target.tvFailureGuide = Utils.findRequiredViewAsType(source, R.id.tv_failure_guide, "field 'tvFailureGuide'", TextView.class);
    target.tvFailReason = Utils.findRequiredViewAsType(source, R.id.tv_fail_reason, "field 'tvFailReason'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_retry, "field 'btRetry' and method 'onClick'");
    target.btRetry = Utils.castView(view, R.id.bt_retry, "field 'btRetry'", Button.class);
    btRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bt_ap_mode is bound as a field only; it gets no click listener.
    target.btApMode = Utils.findRequiredViewAsType(source, R.id.bt_ap_mode, "field 'btApMode'", Button.class);
    target.rlConfigFail = Utils.findRequiredViewAsType(source, R.id.rl_config_fail, "field 'rlConfigFail'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reads and clears target first, so a second call fails fast instead of clearing the fields
    // twice.
    DeviceConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the views be released together with the activity.
    target.tbBack = null;
    target.tbLeftMenu = null;
    target.tbTitle = null;
    target.tbMenu = null;
    target.tbShare = null;
    target.ivCircleSuccess = null;
    target.tvCircleSuccess = null;
    target.ivCircleProgress = null;
    target.tvProgress = null;
    target.llText = null;
    target.tvTimeLeft = null;
    target.rlCircleImage = null;
    target.rlPic = null;
    target.tvGuide = null;
    target.configStateView1 = null;
    target.configStateView2 = null;
    target.configStateView3 = null;
    target.btFun1 = null;
    target.btFun2 = null;
    target.rlConfigIng = null;
    target.ivFailure = null;
    target.tvFailureGuide = null;
    target.tvFailReason = null;
    target.btRetry = null;
    target.btApMode = null;
    target.rlConfigFail = null;

    // Removing the listeners drops the anonymous classes, which hold the target activity.
    tbBackView.setOnClickListener(null);
    tbBackView = null;
    btFun1View.setOnClickListener(null);
    btFun1View = null;
    btFun2View.setOnClickListener(null);
    btFun2View = null;
    btRetryView.setOnClickListener(null);
    btRetryView = null;
  }
}
