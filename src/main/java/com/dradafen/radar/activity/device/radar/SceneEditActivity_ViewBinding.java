/*
 * Looks up the widgets of a scene-editing screen by resource id, stores each one in a field of the
 * activity, and attaches a debounced click listener to each tappable widget. Sixteen of those
 * listeners forward to the activity's onClick and seven forward to onClick2. Every forwarded call
 * passes the clicked view, so the activity's handlers must tell their sources apart by view. The
 * constructor does all lookups up front, and unbind reverses them exactly once: it nulls the
 * activity's fields and detaches every listener so that neither side keeps the other reachable.
 */
package com.dradafen.radar.activity.device.radar;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.DeviceSettingItem2;

/**
 * ButterKnife Unbinder for one activity instance. Each object binds once, in its constructor, and
 * can be unbound once; a second unbind throws.
 */
public class SceneEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind checks it and clears it, so it doubles as the "still bound"
   * flag.
   */
  private SceneEditActivity target;

  /**
   * Each of these uncast references is kept only so unbind can remove the view's listener. unbind
   * nulls the activity's own fields before it reaches these, so it cannot read the views from
   * there.
   */
  private View ptvLightSaveView;
  private View siSleepView;
  private View ptvLight2SaveView;
  private View siSleep2View;
  private View ptvLight3SaveView;
  private View siOpenSpeedView;
  private View siCloseSpeedView;
  private View btDeleteView;
  private View siNameView;
  private View siIconView;
  private View llViewView;
  private View ptvCwSaveView;
  private View siBreakerReactionView;
  private View siOnoffDelayView;
  private View siBreakerSleepView;
  /**
   * siConstantLumView is the last of the sixteen views whose clicks go to onClick.
   */
  private View siConstantLumView;
  /**
   * This view and the six below it route clicks to onClick2.
   */
  private View siDayOffsetView;
  private View siDayRetryView;
  private View siThresholdView;
  private View siStepView;
  private View siIntervalView;
  private View ivDayIlluminanceView;
  private View ivIlluminanceView;

  /**
   * Searches the window's decor view, which is the whole view hierarchy. Call it only after the
   * content view has been set, or the first required lookup finds nothing and throws.
   */
  public SceneEditActivity_ViewBinding(SceneEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in the order written. If an id is missing, or its view has the wrong class, an
   * IllegalStateException stops the constructor part-way, and the fields assigned before it stay
   * set on the activity.
   */
  public SceneEditActivity_ViewBinding(final SceneEditActivity target, View source) {
    this.target = target;

    // Reused scratch reference for each clickable widget. It holds the plain View so the same
    // object can be cast, stored and given a listener.
    View view;
    // Finds and casts in one call. The quoted text is used only in the exception message when the
    // lookup or cast fails.
    target.ptvLight = Utils.findRequiredViewAsType(source, R.id.ptv_light, "field 'ptvLight'", TextView.class);
    target.sbLight = Utils.findRequiredViewAsType(source, R.id.sb_light, "field 'sbLight'", SeekBar.class);
    // Clickable widgets take two steps, a plain lookup and then castView, so the uncast View can
    // also be kept for unbind. The message names both the field and the handler so a failure
    // points at both.
    view = Utils.findRequiredView(source, R.id.ptv_light_save, "field 'ptvLightSave' and method 'onClick'");
    target.ptvLightSave = Utils.castView(view, R.id.ptv_light_save, "field 'ptvLightSave'", TextView.class);
    // Without this reference unbind could not detach the listener, because the activity's field is
    // nulled first.
    ptvLightSaveView = view;
    // The anonymous listener captures the final target, so the view keeps the activity reachable
    // until unbind clears the listener. ButterKnife's DebouncingOnClickListener calls doClick only
    // when no earlier click is still pending, so a quick double tap produces one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view. onClick serves sixteen different widgets, so it has to dispatch
        // on which view this is.
        target.onClick(p0);
      }
    });
    // Display-only widgets like this are assigned and given no listener. Any behaviour they have
    // is set up by the activity itself.
    target.itemLine = Utils.findRequiredViewAsType(source, R.id.item_line, "field 'itemLine'", TextView.class);
    target.rlLight = Utils.findRequiredViewAsType(source, R.id.rl_light, "field 'rlLight'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.si_sleep, "field 'siSleep' and method 'onClick'");
    // castView throws if the layout puts a view of another class under si_sleep, so the layout and
    // this field's type must change together.
    target.siSleep = Utils.castView(view, R.id.si_sleep, "field 'siSleep'", DeviceSettingItem.class);
    siSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ptvLight2 = Utils.findRequiredViewAsType(source, R.id.ptv_light2, "field 'ptvLight2'", TextView.class);
    target.sbLight2 = Utils.findRequiredViewAsType(source, R.id.sb_light2, "field 'sbLight2'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.ptv_light2_save, "field 'ptvLight2Save' and method 'onClick'");
    target.ptvLight2Save = Utils.castView(view, R.id.ptv_light2_save, "field 'ptvLight2Save'", TextView.class);
    ptvLight2SaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.itemLine2 = Utils.findRequiredViewAsType(source, R.id.item_line2, "field 'itemLine2'", TextView.class);
    target.rlLight2 = Utils.findRequiredViewAsType(source, R.id.rl_light2, "field 'rlLight2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.si_sleep2, "field 'siSleep2' and method 'onClick'");
    target.siSleep2 = Utils.castView(view, R.id.si_sleep2, "field 'siSleep2'", DeviceSettingItem.class);
    siSleep2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ptvLight3 = Utils.findRequiredViewAsType(source, R.id.ptv_light3, "field 'ptvLight3'", TextView.class);
    target.sbLight3 = Utils.findRequiredViewAsType(source, R.id.sb_light3, "field 'sbLight3'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.ptv_light3_save, "field 'ptvLight3Save' and method 'onClick'");
    target.ptvLight3Save = Utils.castView(view, R.id.ptv_light3_save, "field 'ptvLight3Save'", TextView.class);
    ptvLight3SaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.itemLine3 = Utils.findRequiredViewAsType(source, R.id.item_line3, "field 'itemLine3'", TextView.class);
    target.rlLight3 = Utils.findRequiredViewAsType(source, R.id.rl_light3, "field 'rlLight3'", RelativeLayout.class);
    // The open and close speed rows follow the same find, cast, keep and listen pattern. Their
    // clicks also land in onClick.
    view = Utils.findRequiredView(source, R.id.si_open_speed, "field 'siOpenSpeed' and method 'onClick'");
    target.siOpenSpeed = Utils.castView(view, R.id.si_open_speed, "field 'siOpenSpeed'", DeviceSettingItem.class);
    siOpenSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_close_speed, "field 'siCloseSpeed' and method 'onClick'");
    target.siCloseSpeed = Utils.castView(view, R.id.si_close_speed, "field 'siCloseSpeed'", DeviceSettingItem.class);
    siCloseSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The delete button shares onClick with the setting rows instead of having its own handler, so
    // onClick must separate it by view.
    view = Utils.findRequiredView(source, R.id.bt_delete, "field 'btDelete' and method 'onClick'");
    target.btDelete = Utils.castView(view, R.id.bt_delete, "field 'btDelete'", Button.class);
    btDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_name, "field 'siName' and method 'onClick'");
    target.siName = Utils.castView(view, R.id.si_name, "field 'siName'", DeviceSettingItem.class);
    siNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivIcon is display-only, while the siIcon row just below it is the tappable one.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.si_icon, "field 'siIcon' and method 'onClick'");
    target.siIcon = Utils.castView(view, R.id.si_icon, "field 'siIcon'", DeviceSettingItem.class);
    siIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The linear layout container is itself clickable, so taps on its area that no clickable child
    // consumes also reach onClick.
    view = Utils.findRequiredView(source, R.id.ll_view, "field 'llView' and method 'onClick'");
    target.llView = Utils.castView(view, R.id.ll_view, "field 'llView'", LinearLayout.class);
    llViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.ptvCw = Utils.findRequiredViewAsType(source, R.id.ptv_cw, "field 'ptvCw'", TextView.class);
    target.sbCw = Utils.findRequiredViewAsType(source, R.id.sb_cw, "field 'sbCw'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.ptv_cw_save, "field 'ptvCwSave' and method 'onClick'");
    target.ptvCwSave = Utils.castView(view, R.id.ptv_cw_save, "field 'ptvCwSave'", TextView.class);
    ptvCwSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlCw = Utils.findRequiredViewAsType(source, R.id.rl_cw, "field 'rlCw'", RelativeLayout.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    // These three containers are bound without listeners. Showing or hiding them is left to the
    // activity.
    target.llSettingLight = Utils.findRequiredViewAsType(source, R.id.ll_setting_light, "field 'llSettingLight'", LinearLayout.class);
    target.llSettingBreaker = Utils.findRequiredViewAsType(source, R.id.ll_setting_breaker, "field 'llSettingBreaker'", LinearLayout.class);
    target.llSettingLightSensor = Utils.findRequiredViewAsType(source, R.id.ll_setting_light_sensor, "field 'llSettingLightSensor'", LinearLayout.class);
    // The radio group and its three buttons further down get no listeners here. Checked-state
    // changes must be observed in the activity's own code.
    target.rgSetting = Utils.findRequiredViewAsType(source, R.id.rg_setting, "field 'rgSetting'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.si_breaker_reaction, "field 'siBreakerReaction' and method 'onClick'");
    // Unlike its neighbours, this row is cast to DeviceSettingItem2, and so is siBreakerSleep.
    // Changing either class in the layout requires changing the field type as well.
    target.siBreakerReaction = Utils.castView(view, R.id.si_breaker_reaction, "field 'siBreakerReaction'", DeviceSettingItem2.class);
    siBreakerReactionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_onoff_delay, "field 'siOnoffDelay' and method 'onClick'");
    target.siOnoffDelay = Utils.castView(view, R.id.si_onoff_delay, "field 'siOnoffDelay'", DeviceSettingItem.class);
    siOnoffDelayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_breaker_sleep, "field 'siBreakerSleep' and method 'onClick'");
    target.siBreakerSleep = Utils.castView(view, R.id.si_breaker_sleep, "field 'siBreakerSleep'", DeviceSettingItem2.class);
    siBreakerSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_constant_lum, "field 'siConstantLum' and method 'onClick'");
    target.siConstantLum = Utils.castView(view, R.id.si_constant_lum, "field 'siConstantLum'", DeviceSettingItem.class);
    siConstantLumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three radio buttons are plain fields, so their state is read or set by the activity
    // rather than reported through a listener here.
    target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
    target.rbCenter = Utils.findRequiredViewAsType(source, R.id.rb_center, "field 'rbCenter'", RadioButton.class);
    target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", RadioButton.class);
    target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'tvHumidity'", TextView.class);
    // The two check boxes and cbIluminance below get no check listeners here. Their state is only
    // reachable through these fields.
    target.cbDefault = Utils.findRequiredViewAsType(source, R.id.cb_default, "field 'cbDefault'", CheckBox.class);
    target.cbDayNight = Utils.findRequiredViewAsType(source, R.id.cb_day_night, "field 'cbDayNight'", CheckBox.class);
    target.sbDayIlluminance = Utils.findRequiredViewAsType(source, R.id.sb_day_illuminance, "field 'sbDayIlluminance'", SeekBar.class);
    target.ptvDayIlluminance = Utils.findRequiredViewAsType(source, R.id.ptv_day_illuminance, "field 'ptvDayIlluminance'", TextView.class);
    // From here on clicks go to onClick2. Moving a widget to the other handler means changing both
    // the call inside doClick and the method name in the failure message.
    view = Utils.findRequiredView(source, R.id.si_day_offset, "field 'siDayOffset' and method 'onClick2'");
    target.siDayOffset = Utils.castView(view, R.id.si_day_offset, "field 'siDayOffset'", DeviceSettingItem.class);
    siDayOffsetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_day_retry, "field 'siDayRetry' and method 'onClick2'");
    target.siDayRetry = Utils.castView(view, R.id.si_day_retry, "field 'siDayRetry'", DeviceSettingItem.class);
    siDayRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    // The field name's spelling differs from the resource id cb_illuminance. The binding goes by
    // the id, and the field must exist on the activity under this exact name.
    target.cbIluminance = Utils.findRequiredViewAsType(source, R.id.cb_illuminance, "field 'cbIluminance'", CheckBox.class);
    target.sbIlluminance = Utils.findRequiredViewAsType(source, R.id.sb_illuminance, "field 'sbIlluminance'", SeekBar.class);
    target.ptvIlluminance = Utils.findRequiredViewAsType(source, R.id.ptv_illuminance, "field 'ptvIlluminance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.si_threshold, "field 'siThreshold' and method 'onClick2'");
    target.siThreshold = Utils.castView(view, R.id.si_threshold, "field 'siThreshold'", DeviceSettingItem.class);
    siThresholdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_step, "field 'siStep' and method 'onClick2'");
    target.siStep = Utils.castView(view, R.id.si_step, "field 'siStep'", DeviceSettingItem.class);
    siStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_interval, "field 'siInterval' and method 'onClick2'");
    target.siInterval = Utils.castView(view, R.id.si_interval, "field 'siInterval'", DeviceSettingItem.class);
    siIntervalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    // Both illuminance image views are tappable and forward to onClick2, like the threshold, step
    // and interval rows.
    view = Utils.findRequiredView(source, R.id.iv_day_illuminance, "field 'ivDayIlluminance' and method 'onClick2'");
    target.ivDayIlluminance = Utils.castView(view, R.id.iv_day_illuminance, "field 'ivDayIlluminance'", ImageView.class);
    ivDayIlluminanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_illuminance, "field 'ivIlluminance' and method 'onClick2'");
    target.ivIlluminance = Utils.castView(view, R.id.iv_illuminance, "field 'ivIlluminance'", ImageView.class);
    ivIlluminanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    // The last two containers are plain fields. Once these are assigned, all 58 activity fields
    // and 23 listener views are in place.
    target.rlIlluminance = Utils.findRequiredViewAsType(source, R.id.rl_illuminance, "field 'rlIlluminance'", RelativeLayout.class);
    target.rlDayIlluminance = Utils.findRequiredViewAsType(source, R.id.rl_day_illuminance, "field 'rlDayIlluminance'", RelativeLayout.class);
  }

  /**
   * Releases the binding so neither the activity's fields nor the listeners keep views or the
   * activity alive. Call it once, typically when the activity is being torn down.
   */
  @Override
  public void unbind() {
    // A local copy is needed because the field is cleared on the next lines, before the activity's
    // fields are nulled through this copy.
    SceneEditActivity target = this.target;
    // A second call finds the field already cleared and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step throws, the binding already counts as released.
    this.target = null;

    // After this block, any activity code that still reads these fields gets null, so callbacks
    // arriving after unbind must not touch them.
    target.ptvLight = null;
    target.sbLight = null;
    target.ptvLightSave = null;
    target.itemLine = null;
    target.rlLight = null;
    target.siSleep = null;
    target.ptvLight2 = null;
    target.sbLight2 = null;
    target.ptvLight2Save = null;
    target.itemLine2 = null;
    target.rlLight2 = null;
    target.siSleep2 = null;
    target.ptvLight3 = null;
    target.sbLight3 = null;
    target.ptvLight3Save = null;
    target.itemLine3 = null;
    target.rlLight3 = null;
    target.siOpenSpeed = null;
    target.siCloseSpeed = null;
    target.btDelete = null;
    target.siName = null;
    target.ivIcon = null;
    target.siIcon = null;
    target.llView = null;
    target.tvTip = null;
    target.ptvCw = null;
    target.sbCw = null;
    target.ptvCwSave = null;
    target.rlCw = null;
    target.tvTag = null;
    target.llSettingLight = null;
    target.llSettingBreaker = null;
    target.llSettingLightSensor = null;
    target.rgSetting = null;
    target.siBreakerReaction = null;
    target.siOnoffDelay = null;
    target.siBreakerSleep = null;
    target.siConstantLum = null;
    target.rbLeft = null;
    target.rbCenter = null;
    target.rbRight = null;
    target.tvHumidity = null;
    target.cbDefault = null;
    target.cbDayNight = null;
    target.sbDayIlluminance = null;
    target.ptvDayIlluminance = null;
    target.siDayOffset = null;
    target.siDayRetry = null;
    target.cbIluminance = null;
    target.sbIlluminance = null;
    target.ptvIlluminance = null;
    target.siThreshold = null;
    target.siStep = null;
    target.siInterval = null;
    target.ivDayIlluminance = null;
    target.ivIlluminance = null;
    target.rlIlluminance = null;
    target.rlDayIlluminance = null;

    // Each listener holds the activity, so clearing it breaks the view-to-activity link. These
    // fields cannot be null here, because the constructor either set all twenty-three or threw
    // before a binding existed.
    ptvLightSaveView.setOnClickListener(null);
    ptvLightSaveView = null;
    siSleepView.setOnClickListener(null);
    siSleepView = null;
    ptvLight2SaveView.setOnClickListener(null);
    ptvLight2SaveView = null;
    siSleep2View.setOnClickListener(null);
    siSleep2View = null;
    ptvLight3SaveView.setOnClickListener(null);
    ptvLight3SaveView = null;
    siOpenSpeedView.setOnClickListener(null);
    siOpenSpeedView = null;
    siCloseSpeedView.setOnClickListener(null);
    siCloseSpeedView = null;
    btDeleteView.setOnClickListener(null);
    btDeleteView = null;
    siNameView.setOnClickListener(null);
    siNameView = null;
    siIconView.setOnClickListener(null);
    siIconView = null;
    llViewView.setOnClickListener(null);
    llViewView = null;
    ptvCwSaveView.setOnClickListener(null);
    ptvCwSaveView = null;
    siBreakerReactionView.setOnClickListener(null);
    siBreakerReactionView = null;
    siOnoffDelayView.setOnClickListener(null);
    siOnoffDelayView = null;
    siBreakerSleepView.setOnClickListener(null);
    siBreakerSleepView = null;
    siConstantLumView.setOnClickListener(null);
    siConstantLumView = null;
    siDayOffsetView.setOnClickListener(null);
    siDayOffsetView = null;
    siDayRetryView.setOnClickListener(null);
    siDayRetryView = null;
    siThresholdView.setOnClickListener(null);
    siThresholdView = null;
    siStepView.setOnClickListener(null);
    siStepView = null;
    siIntervalView.setOnClickListener(null);
    siIntervalView = null;
    ivDayIlluminanceView.setOnClickListener(null);
    ivDayIlluminanceView = null;
    // Last of the twenty-three listener removals, matching the last listener the constructor
    // attached.
    ivIlluminanceView.setOnClickListener(null);
    ivIlluminanceView = null;
  }
}
