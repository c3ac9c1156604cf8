/*
 * Binds the views of ScanMeshDeviceActivity's layout into the activity's package-visible fields
 * and later clears them. The constructor finds each required id under a root view, casts it to the
 * field's type and assigns it. The retry button additionally gets a debouncing click listener that
 * calls onRetryViewClicked on the activity. unbind nulls each field, detaches that listener and
 * throws if the binding was already cleared.
 */
package com.dradafen.radar.activity.add;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;

public class ScanMeshDeviceActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. Setting it to null in unbind marks the binding as cleared, so a
   * repeated unbind throws.
   */
  private ScanMeshDeviceActivity target;

  /**
   * The view the retry listener was attached to, kept so unbind can detach it.
   */
  private View btRetryView;

  public ScanMeshDeviceActivity_ViewBinding(ScanMeshDeviceActivity target) {
    // The decor view is the root of the whole window, so any id inside the activity's content can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public ScanMeshDeviceActivity_ViewBinding(final ScanMeshDeviceActivity target, View source) {
    this.target = target;

    target.rvDevice = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rvDevice'", RecyclerView.class);
    target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvHelp = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'mTvHelp'", TextView.class);
    target.mRlDeviceContainer = Utils.findRequiredViewAsType(source, R.id.rl_device_container, "field 'mRlDeviceContainer'", RelativeLayout.class);
    target.mTvFailReason = Utils.findRequiredViewAsType(source, R.id.tv_fail_reason, "field 'mTvFailReason'", TextView.class);
    // Fetched untyped first so that one lookup serves both the Button field and the listener. The
    // description text is used only in the exception for a missing or mistyped view.
    View view = Utils.findRequiredView(source, R.id.bt_retry, "field 'mBtRetry' and method 'onRetryViewClicked'");
    target.mBtRetry = Utils.castView(view, R.id.bt_retry, "field 'mBtRetry'", Button.class);
    btRetryView = view;
    // Captures the final target parameter; until unbind runs, the button therefore keeps a path to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryViewClicked();
      }
    });
    target.mRlConfigFail = Utils.findRequiredViewAsType(source, R.id.rl_config_fail, "field 'mRlConfigFail'", RelativeLayout.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mRlScan = Utils.findRequiredViewAsType(source, R.id.rl_scan, "field 'mRlScan'", RelativeLayout.class);
    target.mTvSyHelp = Utils.findRequiredViewAsType(source, R.id.tv_sy_help, "field 'mTvSyHelp'", TextView.class);
    target.mSyHelp = Utils.findRequiredViewAsType(source, R.id.sy_help, "field 'mSyHelp'", LinearLayout.class);
    target.mTvFailureGuide = Utils.findRequiredViewAsType(source, R.id.tv_failure_guide, "field 'mTvFailureGuide'", TextView.class);
    target.mTbMenu = Utils.findRequiredViewAsType(source, R.id.tb_menu, "field 'mTbMenu'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanMeshDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDevice = null;
    target.mIvScan = null;
    target.mTvState = null;
    target.mTvHelp = null;
    target.mRlDeviceContainer = null;
    target.mTvFailReason = null;
    target.mBtRetry = null;
    target.mRlConfigFail = null;
    target.mTvTip = null;
    target.mRlScan = null;
    target.mTvSyHelp = null;
    target.mSyHelp = null;
    target.mTvFailureGuide = null;
    target.mTbMenu = null;

    // Clearing the listener removes the button's hold on the activity through the anonymous
    // listener.
    btRetryView.setOnClickListener(null);
    btRetryView = null;
  }
}
