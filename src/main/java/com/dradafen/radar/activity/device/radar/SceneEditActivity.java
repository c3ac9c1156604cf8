/*
 * Edits one scene held in SceneHelper's edit slot, reading its current settings from a mesh device
 * or group and writing each changed field back as its own command. loadData uses AppHelper's
 * function flags to pick which of three panels to show (lighting, breaker or light sensor) and
 * queries the device, and the replies fill mModel for initSceneView or initSensorView to render.
 * Each edit sends a command through mIControlModel or mSensorControlModel, with a callback built
 * by getCommonCallback or getSensorCallback. Only on success does callView or callSensorView copy
 * the value into mModel, refresh the row and persist the scene through SceneHelper. For fixed
 * scenes, initDisable disables the lighting and breaker controls and hides most of the sensor
 * panel.
 */
package com.dradafen.radar.activity.device.radar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.BaseControlActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.Constant;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.AbstractDeviceManifest;
import com.dradafen.radar.common.manifest.BreakerManifest;
import com.dradafen.radar.common.manifest.ControlModelCreateFactory;
import com.dradafen.radar.common.manifest.IControlModel;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.SceneHelper;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.DeviceSettingItem2;
import com.dradafen.radar.ui.dialog.AlertDelayDialog;
import com.dradafen.radar.ui.dialog.AlertDelayForItemDialog;
import com.dradafen.radar.ui.dialog.AlertEditDialog;
import com.dradafen.radar.ui.dialog.AlertEditDialog2;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SceneEditActivity extends BaseControlActivity {
    @BindView(R.id.si_close_speed)
    DeviceSettingItem siCloseSpeed;
    @BindView(R.id.si_open_speed)
    DeviceSettingItem siOpenSpeed;
    @BindView(R.id.si_sleep2)
    DeviceSettingItem siSleep2;
    @BindView(R.id.si_sleep)
    DeviceSettingItem siSleep;
    @BindView(R.id.si_name)
    DeviceSettingItem siName;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.sb_light)
    SeekBar sbLight;
    @BindView(R.id.sb_light2)
    SeekBar sbLight2;
    @BindView(R.id.sb_light3)
    SeekBar sbLight3;
    @BindView(R.id.sb_cw)
    SeekBar sbCw;
    @BindView(R.id.ptv_light)
    TextView ptvLight;
    @BindView(R.id.ptv_light2)
    TextView ptvLight2;
    @BindView(R.id.ptv_light3)
    TextView ptvLight3;
    @BindView(R.id.ptv_cw)
    TextView ptvCw;
    @BindView(R.id.ptv_light_save)
    TextView ptvLightSave;
    @BindView(R.id.ptv_light2_save)
    TextView ptvLight2Save;
    @BindView(R.id.ptv_light3_save)
    TextView ptvLight3Save;
    @BindView(R.id.ptv_cw_save)
    TextView ptvCwSave;
    @BindView(R.id.bt_delete)
    Button btDelete;
    @BindView(R.id.rl_light)
    RelativeLayout rlLight;
    @BindView(R.id.rl_light2)
    RelativeLayout rlLight2;
    @BindView(R.id.rl_light3)
    RelativeLayout rlLight3;
    @BindView(R.id.rl_cw)
    RelativeLayout rlCw;
    @BindView(R.id.si_icon)
    DeviceSettingItem siIcon;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.rl_illuminance)
    RelativeLayout rlIlluminance;
    @BindView(R.id.sb_illuminance)
    SeekBar sbIlluminance;
    @BindView(R.id.ptv_illuminance)
    TextView ptvIlluminance;
    @BindView(R.id.si_threshold)
    DeviceSettingItem siThreshold;
    @BindView(R.id.si_interval)
    DeviceSettingItem siInterval;
    @BindView(R.id.si_step)
    DeviceSettingItem siStep;
    @BindView(R.id.tv_humidity)
    TextView tvHumidity;
    @BindView(R.id.rl_day_illuminance)
    RelativeLayout rlDayIlluminance;
    @BindView(R.id.sb_day_illuminance)
    SeekBar sbDayIlluminance;
    @BindView(R.id.ptv_day_illuminance)
    TextView ptvDayIlluminance;
    @BindView(R.id.si_day_offset)
    DeviceSettingItem siDayOffset;
    @BindView(R.id.si_day_retry)
    DeviceSettingItem siDayRetry;
    @BindView(R.id.iv_day_illuminance)
    ImageView ivDayIlluminance;
    @BindView(R.id.iv_illuminance)
    ImageView ivIlluminance;
    @BindView(R.id.cb_default)
    CheckBox cbDefault;
    @BindView(R.id.cb_day_night)
    CheckBox cbDayNight;
    @BindView(R.id.cb_illuminance)
    CheckBox cbIluminance;
    @BindView(R.id.ll_view)
    LinearLayout llView;
    @BindView(R.id.ll_setting_light)
    LinearLayout llSettingLight;
    @BindView(R.id.ll_setting_breaker)
    LinearLayout llSettingBreaker;
    @BindView(R.id.ll_setting_light_sensor)
    LinearLayout llSettingLightSensor;
    @BindView(R.id.si_breaker_reaction)
    DeviceSettingItem2 siBreakerReaction;
    @BindView(R.id.si_onoff_delay)
    DeviceSettingItem siOnoffDelay;
    @BindView(R.id.si_breaker_sleep)
    DeviceSettingItem2 siBreakerSleep;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.item_line)
    TextView itemLine;
    @BindView(R.id.item_line2)
    TextView itemLine2;
    @BindView(R.id.item_line3)
    TextView itemLine3;
    @BindView(R.id.rb_left)
    RadioButton rbLeft;
    @BindView(R.id.rb_center)
    RadioButton rbCenter;
    @BindView(R.id.rb_right)
    RadioButton rbRight;
    @BindView(R.id.rg_setting)
    RadioGroup rgSetting;
    @BindView(R.id.si_constant_lum)
    DeviceSettingItem siConstantLum;

    /**
     * Scene being edited, taken from SceneHelper's edit slot; device replies and successful
     * commands write into it, and callView and callSensorView persist it with updateScene.
     */
    SceneModel mModel;
    /**
     * Control model for the light-sensor panel; it stays null unless loadData finds the sensor
     * function, so onEventMainThread checks it before use.
     */
    IControlModel mSensorControlModel;
    /**
     * True when the scene reports isFixed(); it drives the title choice and initDisable.
     */
    boolean isDisable;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind so the bound fields can be found in the
        // inflated layout.
        View view = View.inflate(this, R.layout.activity_scene_info, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
    }

    @Override
    protected void initVariables() {
        // An opType of 0 selects the key_0012 title; any other value selects key_0437 for fixed
        // scenes and key_0325 otherwise.
        int opType = getIntent().getIntExtra("intentCode1", 0);
        getIntent().getIntExtra("intentCode2", 0);
        mModel = SceneHelper.getInstance().getEditScene();
        isDisable = mModel != null && mModel.isFixed();

        // The title is set before the null check, so it is chosen even when the activity is about
        // to finish.
        setTitleBar(getString(opType == 0 ? R.string.key_0012 : (isDisable ? R.string.key_0437 : R.string.key_0325)));
        // Without a scene in SceneHelper there is nothing to edit, so the screen closes before any
        // view is filled.
        if (mModel == null) {
            finish();
            return;
        }
        // For a single device, the CW row is shown only when AppHelper reports CW support for its
        // product id; an unknown device leaves the layout's default visibility.
        if (mModel.getModelType() == Constant.TYPE_DEVICE) {
            DeviceModel model = DeviceDataManager.getInstance().getDeviceForId(mModel.getModelId());
            if (model != null) {
                rlCw.setVisibility(AppHelper.isHaveCW(model.getProductId()) ? View.VISIBLE : View.GONE);
            }
        }
        // The views are filled first and then disabled, so a fixed scene still shows its values in
        // controls that can't be changed.
        initSceneView();
        initDisable();
    }

    /**
     * Reads the lighting or breaker settings of this scene from the device and refreshes the
     * views; it is called from loadData when the device's first function flag is set.
     */
    private void getState() {
        // The query is sent only when getStartType1() is nonzero, the scene is not fixed, the
        // target is a single device and MeshManager reports a login; otherwise the values already
        // in mModel stay on screen.
        if (getStartType1() != 0 && !mModel.isFixed() && mModel.getModelType() == Constant.TYPE_DEVICE && MeshManager.getInstance().isLogin()) {
            showProgress(getString(R.string.key_0436));
            // The reply arrives as a byte array whose byte 0 is not read; the fields start at
            // index 1.
            MeshDeviceHelper.getInstance().getSceneState(mModel.modelId, mModel.id, new ResultCallBack() {
                @Override
                public void onSuccess(Object o) {
                    byte[] result = (byte[]) o;
                    DeviceModel model = DeviceDataManager.getInstance().getDeviceForId(mModel.getModelId());
                    // The same reply layout is read two ways: breaker products get three switch
                    // fields, while every other product gets the lighting fields.
                    AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(model.getProductId());
                    if (manifest instanceof BreakerManifest) {
                        // Each byte is masked with 0xFF so that values of 128 to 255 are not read
                        // as negative Java bytes.
                        mModel.setSenseOnOff(result[1] & 0xFF);
                        mModel.setDelayOnoffTime(result[2] & 0xFF);
                        mModel.setSleepOnOff(result[3] & 0xFF);
                    } else {
                        // Bytes 1 to 5 hold reaction brightness, then the first sleep time and
                        // brightness, then the second sleep time and brightness; sleep times are
                        // in 5-second steps, as initSceneView shows.
                        mModel.setReactionLum(result[1] & 0xFF);
                        mModel.setSleepTime(result[2] & 0xFF);
                        mModel.setSleepLum(result[3] & 0xFF);
                        mModel.setSleepTime2(result[4] & 0xFF);
                        mModel.setSleepLum2(result[5] & 0xFF);
                        // Byte 6 packs both speeds: the low nibble is the close speed and the high
                        // nibble is the open speed. For example, 0xA5 gives close 5 and open 10,
                        // and the 0x0f mask removes the sign bits that the shift copies in.
                        mModel.setCloseSpeed(result[6] & 0x0f);
                        mModel.setOpenSpeed((result[6] >> 4) & 0x0f);
                        // CW and the constant-brightness switch are read only from replies longer
                        // than 10 bytes; shorter replies keep the previous values in mModel.
                        if (result.length > 10) {
                            mModel.setCw(result[9] & 0xFF);
                            mModel.setConstantLumOnOff(result[10] & 0xFF);
                        }
                    }
                    // onSuccess is not assumed to run on the main thread, so the model is updated
                    // there and the views are refreshed through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initSceneView();
                            dismissProgress();
                        }
                    });
                    LogUtil.d(TAG, "onSuccess() called with: o = [" + o + "]");
                }

                // A failed query only closes the progress indicator and logs, so the screen keeps
                // the locally stored values.
                @Override
                public void onError(String code, String error) {
                    dismissProgress();
                    LogUtil.d(TAG, "onError() called with: code = [" + code + "], error = [" + error + "]");
                }
            });
        }
    }

    /**
     * Copies every lighting and breaker field of mModel into its row. It is called on entry, after
     * device replies and, by callView, on some successful edits.
     */
    private void initSceneView() {
        siName.setItemContent(mModel.getName());
        ivIcon.setImageResource(AppHelper.getSceneIcon(mModel.getIcon()));
        sbLight.setProgress(mModel.getReactionLum());
        // The brightness labels format the raw stored value with a localized pattern, the same way
        // the seek bar listener formats the live progress.
        ptvLight.setText(String.format(getString(R.string.key_0438), mModel.getReactionLum()));
        sbLight2.setProgress(mModel.getSleepLum());
        ptvLight2.setText(String.format(getString(R.string.key_0439), mModel.getSleepLum()));
        sbLight3.setProgress(mModel.getSleepLum2());
        ptvLight3.setText(String.format(getString(R.string.key_0440), mModel.getSleepLum2()));
        // A CW value of 0 leaves the CW slider and label untouched, so they keep their layout
        // defaults.
        if (mModel.getCw() != 0) {
            sbCw.setProgress(mModel.getCw());
            // The CW label shows the stored value times 100; for example, 45 is displayed as 4500.
            ptvCw.setText(String.format(getString(R.string.key_0441), mModel.getCw() * 100));
        }

        // Sleep times are stored in 5-second steps: a stored 6 shows as "30S", and 0 shows the
        // key_0198 label instead.
        siSleep.setItemContent(mModel.getSleepTime() == 0 ? getString(R.string.key_0198) : (mModel.getSleepTime() * 5 + "S"));
        siSleep2.setItemContent(mModel.getSleepTime2() == 0 ? getString(R.string.key_0198) : (mModel.getSleepTime2() * 5 + "S"));
        siOpenSpeed.setItemContent((mModel.getOpenSpeed()) + "S");
        siCloseSpeed.setItemContent((mModel.getCloseSpeed()) + "S");
        // A sleep brightness row is shown only while its sleep time is nonzero, so a turned-off
        // sleep stage hides the brightness it would use.
        rlLight3.setVisibility(mModel.getSleepTime2() == 0 ? View.GONE : View.VISIBLE);
        rlLight2.setVisibility(mModel.getSleepTime() == 0 ? View.GONE : View.VISIBLE);

        // The breaker fields use 1 for on; any other value shows as off.
        siBreakerReaction.setRgOnOff(mModel.getSenseOnOff() == 1);
        // The on/off delay is also stored in 5-second steps, so a stored 4 shows as "20S".
        siOnoffDelay.setItemContent((mModel.getDelayOnoffTime() * 5) + "S");
        siBreakerSleep.setRgOnOff(mModel.getSleepOnOff() == 1);
        siConstantLum.setToggleIcon(mModel.getConstantLumOnOff() == 1);
    }

    /**
     * Disables or hides every control that could send an edit for a fixed scene; it does nothing
     * when isDisable is false.
     */
    private void initDisable() {
        if (isDisable) {
            siName.setViewEnable(false);
            siCloseSpeed.setViewEnable(false);
            siOpenSpeed.setViewEnable(false);
            siSleep.setViewEnable(false);
            siIcon.setViewEnable(false);
            siSleep2.setViewEnable(false);
            sbLight.setEnabled(false);
            sbLight2.setEnabled(false);
            sbLight3.setEnabled(false);
            sbCw.setEnabled(false);
            ptvLightSave.setVisibility(View.GONE);
            ptvLight2Save.setVisibility(View.GONE);
            ptvLight3Save.setVisibility(View.GONE);
            ptvCwSave.setVisibility(View.GONE);
            btDelete.setVisibility(View.GONE);
            tvTip.setVisibility(View.VISIBLE);

            siBreakerReaction.setViewEnable(false);
            siOnoffDelay.setViewEnable(false);
            siBreakerSleep.setViewEnable(false);
            siConstantLum.setViewEnable(false);
            //禁用时传感器设置只保留照度显示和默认模式
            int[] ids = {R.id.tv_humidity, R.id.tv_humidity_unit, R.id.cb_default};
            // Each direct child of the sensor panel is kept visible only if its id is in ids;
            // every other child is hidden.
            for (int i = 0; i < llSettingLightSensor.getChildCount(); i++) {
                boolean isExist = false;
                for (int id : ids) {
                    if (llSettingLightSensor.getChildAt(i).getId() == id) {
                        isExist = true;
                        break;
                    }
                }
                llSettingLightSensor.getChildAt(i).setVisibility(isExist ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * Wires the lighting seek bars, the per-row save actions, the function tabs and the sensor
     * controls; seek bar moves only update labels, and sending happens from the save clicks.
     */
    @Override
    protected void initListener() {
        sbLight.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        sbLight2.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        sbLight3.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        sbCw.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        // Each save action resends the value already held in mModel for its field, through the
        // shared callback path in onSaveClickListener.
        siSleep.setSaveOnclick(new onSaveClickListener(TYPE_SLEEP));
        siSleep2.setSaveOnclick(new onSaveClickListener(TYPE_SLEEP2));
        siCloseSpeed.setSaveOnclick(new onSaveClickListener(TYPE_CLOSE_SPEED));
        siOpenSpeed.setSaveOnclick(new onSaveClickListener(TYPE_OPEN_SPEED));

        siBreakerReaction.setSaveOnclick(new onSaveClickListener(TYPE_BREAKER_REACTION));
        siOnoffDelay.setSaveOnclick(new onSaveClickListener(TYPE_ONOFF_DELAY));
        siBreakerSleep.setSaveOnclick(new onSaveClickListener(TYPE_BREAKER_SLEEP));

        // Each tab maps to checkIndex 0, 1 or 2 and shows the panel whose index was stored as that
        // tab's tag by initFunTitle.
        rgSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_left) {
                    checkIndex = 0;
                    initFunViewVisible(rbLeft);
                } else if (checkedId == R.id.rb_center) {
                    checkIndex = 1;
                    initFunViewVisible(rbCenter);
                } else if (checkedId == R.id.rb_right) {
                    checkIndex = 2;
                    initFunViewVisible(rbRight);
                }
                // The chosen tab is remembered per model id, so loadData can reopen the same tab
                // for this group next time.
                SPUtil.put(mContext, "FLAG_GROUP_TAB_LAST" + mModel.getModelId(), checkIndex);
            }
        });
        //传感器监听
        initSensorListener();
    }

    /**
     * Panels in function-type order: index 0 lighting, 1 breaker, 2 light sensor;
     * initFunViewVisible uses a view's tag as the index into this array.
     */
    View[] views;

    /**
     * Decides which function panels apply to the scene's device or group, labels and shows them,
     * and starts the matching device query.
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (mModel == null) {
            return;
        }
        // views and checkBoxes must exist before rgSetting.check or initSensorView run, because
        // both the tab listener and initSensorView index into them.
        views = new View[]{llSettingLight, llSettingBreaker, llSettingLightSensor};
        checkBoxes = new CheckBox[]{cbDefault, cbDayNight, cbIluminance};

        if (mModel.getModelType() == Constant.TYPE_GROUP) {
            int modelId = mModel.getModelId();
            // haveFuns holds one flag per panel in the order of views, and haveFunsNum is the
            // number of flags that are set.
            boolean[] haveFuns = AppHelper.getGroupHaveFuncs(modelId);
            int haveFunsNum = AppHelper.getFuncsNum(haveFuns);
            GroupModel model = GroupDataManager.getInstance().getGroupForId(modelId);
            // Groups of type 1 never show the sensor panel when all three functions are present,
            // which leaves two tabs.
            if (model.getGroupType() == 1) {
                if (haveFuns[2] && haveFunsNum == 3) {
                    haveFuns[2] = false;
                    haveFunsNum = 2;
                }
            }
            // For group types 1 and 4, scenes with an id below 6 keep only the first function, so
            // a single panel with a plain label is shown.
            if (model.getGroupType() == 1 || model.getGroupType() == 4) {
                if (mModel.id < 6) {
                    haveFuns[2] = false;
                    haveFuns[1] = false;
                    haveFunsNum = 1;
                }
            }
            // One function shows a plain label, two show left and right tabs, and three also show
            // the center tab.
            tvTag.setVisibility(haveFunsNum == 1 ? View.VISIBLE : View.GONE);
            rgSetting.setVisibility(haveFunsNum > 1 ? View.VISIBLE : View.GONE);
            rbCenter.setVisibility(haveFunsNum == 3 ? View.VISIBLE : View.GONE);

            // initFunTitle takes the 1-based position among the functions that are set; for
            // example, with flags {true, false, true}, position 2 picks the sensor function.
            if (haveFunsNum == 1) {
                initFunTitle(tvTag, haveFuns, 1);
                initFunViewVisible(tvTag);
            } else if (haveFunsNum == 2) {
                initFunTitle(rbLeft, haveFuns, 1);
                initFunTitle(rbRight, haveFuns, 2);
            } else if (haveFunsNum == 3) {
                initFunTitle(rbLeft, haveFuns, 1);
                initFunTitle(rbCenter, haveFuns, 2);
                initFunTitle(rbRight, haveFuns, 3);
            }
            // With more than one tab, the last tab saved for this model id is selected, and
            // rgSetting.check fires the tab listener that shows the panel; stored 0 selects left,
            // 1 selects center, and any other value selects right.
            if (haveFunsNum != 1) {
                int lastCheck = (int) SPUtil.get(mContext, "FLAG_GROUP_TAB_LAST" + mModel.getModelId(), 0);
                rgSetting.check(lastCheck == 0 ? R.id.rb_left : (lastCheck == 1 ? R.id.rb_center : R.id.rb_right));
            }
            // On this path the sensor control model is created from the sensor device id that
            // AppHelper finds for the group.
            if (haveFuns[2]) {
                int sensorDid = AppHelper.getGroupSensorDid(modelId);
                mSensorControlModel = ControlModelCreateFactory.createControlModel(sensorDid, 2);
                // The sensor panel is first filled from the values cached in mModel and then
                // refreshed by getSensorState when the device answers.
                initSensorView();
                getSensorState();
            }
        } else {
            // A single device always gets the plain label, and its first function that is set
            // chooses the panel and the query that loadData starts.
            tvTag.setVisibility(View.VISIBLE);
            rgSetting.setVisibility(View.GONE);

            boolean[] haveFuns = AppHelper.getDeviceHaveFuncs(mModel.getModelId());
            initFunTitle(tvTag, haveFuns, 1);
            initFunViewVisible(tvTag);

            // Only one query is started, in the order lighting, breaker, sensor, so a device with
            // several flags loads just the first one.
            if (haveFuns[0]) {
                getState();
            } else if (haveFuns[1]) {
                getRelayState();
            } else if (haveFuns[2]) {
                mSensorControlModel = ControlModelCreateFactory.createControlModel(mModel.getModelId(), 2);
                initSensorView();
                getSensorState();
            }
        }
    }

    /**
     * Reads this scene's breaker settings from the device with the 0x47 request; bytes 1 to 3 of
     * the reply hold reaction, on/off delay and sleep switch, in the same layout getState uses for
     * breakers.
     */
    private void getRelayState() {
        MeshDeviceHelper.getInstance().getSceneFun(mModel.getModelId(), mModel.id, 0x47, new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                byte[] result = (byte[]) o;
                mModel.setSenseOnOff(result[1] & 0xFF);
                mModel.setDelayOnoffTime(result[2] & 0xFF);
                mModel.setSleepOnOff(result[3] & 0xFF);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initSceneView();
                    }
                });
            }

            // Failures are ignored and no progress indicator was shown, so the stored values stay
            // on screen.
            @Override
            public void onError(String code, String error) {
            }
        });
    }

    /**
     * Labels a tab or the plain label with the title of the function at the given position and
     * stores that function's type as the view's tag, which initFunViewVisible later reads.
     */
    public void initFunTitle(View itemLine, boolean[] funs, int index) {
        int type = AppHelper.getFuncsType(funs, index);
        String title = AppHelper.getFuncsTitle(type);
        ((TextView) itemLine).setText(title);
        itemLine.setTag(type);
    }

    /**
     * Shows only the panel whose index equals the tag of selectView; selectView must first have
     * been tagged by initFunTitle, or the unboxing cast fails.
     */
    public void initFunViewVisible(View selectView) {
        int type = (int) selectView.getTag();
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(i == type ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Re-reads the edit scene on every resume, so an icon chosen in SelectIconActivity appears
     * when the user comes back; ivIcon is null if the views were never bound.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mModel = SceneHelper.getInstance().getEditScene();
        if (ivIcon != null) {
            ivIcon.setImageResource(AppHelper.getSceneIcon(mModel.getIcon()));
        }
    }

    /**
     * Handles the lighting and breaker rows: brightness and CW are sent from the current slider
     * positions, while timed values open a selection dialog first.
     */
    @OnClick({R.id.ptv_light_save, R.id.ptv_light2_save, R.id.bt_delete, R.id.ptv_light3_save, R.id.ptv_cw_save, R.id.si_constant_lum
            , R.id.si_name, R.id.si_icon, R.id.si_open_speed, R.id.si_close_speed, R.id.si_sleep, R.id.si_sleep2
            , R.id.si_breaker_reaction, R.id.si_onoff_delay, R.id.si_breaker_sleep, 2131296650})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ptv_light_save://要求的响应亮度
                // The slider progress is sent as the new value and also passed to the callback, so
                // mModel changes only after the device accepts it.
                mIControlModel.setReactionLum(mModel.id, sbLight.getProgress(), getCommonCallback(TYPE_LIGHT, sbLight.getProgress()));
                break;
            case R.id.ptv_light2_save://要求维持亮度
                // The second argument picks the sleep stage: 1 for the first sleep brightness and
                // 2 for the second, which the TYPE_LIGHT3 case below uses.
                mIControlModel.setSleepLum(mModel.id, 1, sbLight2.getProgress(), getCommonCallback(TYPE_LIGHT2, sbLight2.getProgress()));
                break;
            case R.id.si_sleep:
                showSecDialog(TYPE_SLEEP);
                break;
            case R.id.si_sleep2:
                showSecDialog(TYPE_SLEEP2);
                break;
            case R.id.ptv_light3_save:
                mIControlModel.setSleepLum(mModel.id, 2, sbLight3.getProgress(), getCommonCallback(TYPE_LIGHT3, sbLight3.getProgress()));
                break;
            case R.id.ptv_cw_save:
                mIControlModel.setCW(mModel.id, sbCw.getProgress(), getCommonCallback(TYPE_CW, sbCw.getProgress()));
                break;
            case R.id.bt_delete:
                // Deletion is sent to the device first; the local scene is removed in callView
                // only after success.
                mIControlModel.deleteScene(mModel.id, getCommonCallback(TYPE_DELETE, null));
                break;
            case R.id.si_icon:
                // The icon is chosen in another screen and is picked up again in onResume.
                startActivity(SelectIconActivity.class);
                break;

            case R.id.si_name:
                showNameDialog();
                break;
            case R.id.si_open_speed:
                showSecDialog(TYPE_OPEN_SPEED);
                break;
            case R.id.si_close_speed:
                showSecDialog(TYPE_CLOSE_SPEED);
                break;
            //空开
            case R.id.si_breaker_reaction:
                // The value sent is the current state of the row's switch, 1 for on and 0 for off,
                // and callView stores the same value on success.
                mIControlModel.setBreakerReaction(mModel.id, siBreakerReaction.getRgOnOff() ? 1 : 0, getCommonCallback(TYPE_BREAKER_REACTION, siBreakerReaction.getRgOnOff() ? 1 : 0));
                break;
            case R.id.si_onoff_delay:
                showSecDialog(TYPE_ONOFF_DELAY);
                break;
            case R.id.si_breaker_sleep:
                mIControlModel.setBreakerSleep(mModel.id, siBreakerSleep.getRgOnOff() ? 1 : 0, getCommonCallback(TYPE_BREAKER_SLEEP, siBreakerSleep.getRgOnOff() ? 1 : 0));
                break;
            case R.id.si_constant_lum:
                // The constant-brightness switch is sent as the opposite of its current icon
                // state, and the icon flips only when the device confirms.
                mIControlModel.setConstantLumSwitch(mModel.id, !siConstantLum.isToggleIconSelected(), getCommonCallback(TYPE_CONSTANT_LUM, !siConstantLum.isToggleIconSelected()));
                break;
        }
    }

    /**
     * Renames the scene locally: the name is checked, shown and saved through SceneHelper without
     * any device command.
     */
    private void showNameDialog() {
        AlertEditDialog dialog = new AlertEditDialog(mContext, getString(R.string.key_0024)
                , siName.getContent());
        dialog.setClickOkCancel(false);
        dialog.setEditListener(new AlertEditDialog.onEditListener() {
            @Override
            public void onText(String text) {
                // Empty and whitespace-only names are refused with a toast, and the dialog stays
                // open.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    ToastUtils.show(R.string.key_0024);
                    return;
                }
                // A name in which find() locates any character of the emoji pattern is refused,
                // and the dialog stays open.
                Matcher emojiMatcher = emoji.matcher(text);
                if (emojiMatcher.find()) {
                    Toast.makeText(App.getApp(), getString(R.string.key_0415), Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                siName.setItemContent(text);
                mModel.setName(text);
                SceneHelper.getInstance().updateScene(mModel);
            }
        });
        dialog.setView(new EditText(mContext));
        dialog.show();
    }

    /**
     * Character ranges whose matches are refused in scene names by showNameDialog.
     */
    private Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * Opens a picker for a sleep time, speed or on/off delay, preselected with the current value
     * in seconds, and sends the chosen value once it is converted back to stored units.
     */
    private void showSecDialog(int type) {
        String[] values = null;
        String codeNum = null;
        String itemName = null;
        String unit = getString(R.string.key_0521);
        switch (type) {
            case TYPE_SLEEP:
                values = AppHelper.getSleep2String();
                // Sleep times and the on/off delay are stored in 5-second steps, so the
                // preselected text is the stored value times 5, for example 6 becomes "30".
                codeNum = "" + mModel.getSleepTime() * 5;
                itemName = getString(R.string.key_0028);
                break;

            case TYPE_SLEEP2:
                values = AppHelper.getSleep2String();
                codeNum = "" + mModel.getSleepTime2() * 5;
                itemName = getString(R.string.key_0030);
                break;

            case TYPE_CLOSE_SPEED:
                values = AppHelper.getSpeedString();
                codeNum = "" + mModel.getCloseSpeed();
                itemName = getString(R.string.key_0033);
                break;
            case TYPE_OPEN_SPEED:
                values = AppHelper.getSpeedString();
                codeNum = "" + mModel.getOpenSpeed();
                itemName = getString(R.string.key_0032);
                break;
            case TYPE_ONOFF_DELAY:
                values = AppHelper.getDelayString();
                codeNum = "" + mModel.getDelayOnoffTime() * 5;
                itemName = "延时时间";
                break;
        }
        // The listener captures type, so the callback converts and sends according to the row that
        // opened the dialog.
        AlertDelayDialog dialog = new AlertDelayDialog(mContext, values, codeNum, itemName, unit, new AlertDelayDialog.NumDialogListener() {
            @Override
            public void getNum(String num, int type2) {
                // The key_0198 choice stands for 0 and is turned into "0" before parsing.
                num = num.equals(getString(R.string.key_0198)) ? "0" : num;
                int delayTime = Integer.parseInt(num);

                switch (type) {
                    case TYPE_SLEEP:
                        // The picked seconds are divided by 5 to get the stored step; for example,
                        // "30" becomes 6, and integer division drops any remainder.
                        delayTime = delayTime / 5;
                        mIControlModel.setSleepTime(mModel.id, 1, delayTime, getCommonCallback(type, delayTime));
                        break;
                    case TYPE_SLEEP2:
                        delayTime = delayTime / 5;
                        mIControlModel.setSleepTime(mModel.id, 2, delayTime, getCommonCallback(type, delayTime));
                        break;
                    case TYPE_CLOSE_SPEED:
                        // Speeds are sent unscaled, matching initSceneView, which shows them
                        // directly in seconds.
                        mIControlModel.setCloseSpeed(mModel.id, delayTime, getCommonCallback(type, delayTime));
                        break;
                    case TYPE_OPEN_SPEED:
                        mIControlModel.setOpenSpeed(mModel.id, delayTime, getCommonCallback(type, delayTime));
                        break;
                    case TYPE_ONOFF_DELAY:
                        delayTime = delayTime / 5;
                        mIControlModel.setOnoffDelay(mModel.id, delayTime, getCommonCallback(type, delayTime));
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Codes for lighting and breaker edits, passed with the sent value to getCommonCallback so
     * that callView knows which field to update.
     */
    private static final int TYPE_LIGHT = 1;
    private static final int TYPE_SLEEP = 2;
    private static final int TYPE_LIGHT2 = 3;
    private static final int TYPE_SLEEP2 = 4;
    private static final int TYPE_LIGHT3 = 5;
    private static final int TYPE_OPEN_SPEED = 6;
    private static final int TYPE_CLOSE_SPEED = 7;
    private static final int TYPE_DELETE = 8;
    private static final int TYPE_CW = 9;

    private static final int TYPE_BREAKER_REACTION = 10;
    private static final int TYPE_ONOFF_DELAY = 11;
    private static final int TYPE_BREAKER_SLEEP = 12;
    private static final int TYPE_CONSTANT_LUM = 13;

    //传感器设置类型
    private static final int SENSOR_ILLUMINANCE = 1;
    /**
     * Codes for sensor edits, handled by callSensorView; code 6, used literally for mode switches,
     * is not among these named codes.
     */
    private static final int SENSOR_THRESHOLD = 2;
    private static final int SENSOR_STEP = 3;
    private static final int SENSOR_INTERVAL = 4;
    private static final int SENSOR_DAY_ILLUMINANCE = 7;
    private static final int SENSOR_DAY_OFFSET = 8;
    private static final int SENSOR_DAY_RETRY = 9;

    /**
     * Save action for one timed or breaker row; each click resends the value held in mModel, or
     * the row's current switch state, for the type given at construction.
     */
    class onSaveClickListener implements View.OnClickListener {
        int type;

        public onSaveClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (type == TYPE_SLEEP) {
                mIControlModel.setSleepTime(mModel.id, 1, mModel.getSleepTime(), getCommonCallback(type, mModel.getSleepTime()));
            } else if (type == TYPE_SLEEP2) {
                mIControlModel.setSleepTime(mModel.id, 2, mModel.getSleepTime2(), getCommonCallback(type, mModel.getSleepTime2()));
            } else if (type == TYPE_OPEN_SPEED) {
                mIControlModel.setOpenSpeed(mModel.id, mModel.getOpenSpeed(), getCommonCallback(type, mModel.getOpenSpeed()));
            } else if (type == TYPE_CLOSE_SPEED) {
                mIControlModel.setCloseSpeed(mModel.id, mModel.getCloseSpeed(), getCommonCallback(type, mModel.getCloseSpeed()));
            } else if (type == TYPE_BREAKER_REACTION) {
                mIControlModel.setBreakerReaction(mModel.id, siBreakerReaction.getRgOnOff() ? 1 : 0, getCommonCallback(type, siBreakerReaction.getRgOnOff() ? 1 : 0));
            } else if (type == TYPE_ONOFF_DELAY) {
                mIControlModel.setOnoffDelay(mModel.id, mModel.getDelayOnoffTime(), getCommonCallback(type, mModel.getDelayOnoffTime()));
            } else if (type == TYPE_BREAKER_SLEEP) {
                mIControlModel.setBreakerSleep(mModel.id, siBreakerSleep.getRgOnOff() ? 1 : 0, getCommonCallback(type, siBreakerSleep.getRgOnOff() ? 1 : 0));
            }
        }
    }

    /**
     * Builds the result handler for a lighting or breaker command; it starts the progress
     * indicator at once, so it must only be called as part of sending a command, whose success or
     * failure closes it.
     */
    public ResultCallBack getCommonCallback(int type, Object obj) {
        showProgress(getString(R.string.key_0213));
        return new ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Both outcomes switch to the main thread, because they touch views and the
                // progress indicator.
                runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0214));
                    // obj is the value that was sent, and callView applies it to mModel only on
                    // success, so a failed command leaves the model and view as they were.
                    callView(type, obj);
                });
            }

            @Override
            public void onError(String errorCode, String message) {
                runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0215));
                });
            }
        };
    }

    /**
     * Applies a confirmed edit to mModel and its row, then saves the scene through SceneHelper and
     * records this scene's index for the model; delete is the only path that returns early.
     */
    private void callView(int type, Object obj) {
        if (type == TYPE_LIGHT) {
            mModel.setReactionLum((int) obj);
        } else if (type == TYPE_SLEEP) {
            mModel.setSleepTime((int) obj);
            // Unlike initSceneView, a zero sleep time here shows a fixed label rather than
            // key_0198, and the matching brightness row is hidden.
            siSleep.setItemContent((mModel.getSleepTime() == 0 ? "关闭" : (mModel.getSleepTime() * 5 + "S")));
            rlLight2.setVisibility(mModel.getSleepTime() == 0 ? View.GONE : View.VISIBLE);
        } else if (type == TYPE_LIGHT2) {
            mModel.setSleepLum((int) obj);
        } else if (type == TYPE_SLEEP2) {
            mModel.setSleepTime2((int) obj);
            siSleep2.setItemContent((mModel.getSleepTime2() == 0 ? "关闭" : (mModel.getSleepTime2() * 5 + "S")));
            rlLight3.setVisibility(mModel.getSleepTime2() == 0 ? View.GONE : View.VISIBLE);
        } else if (type == TYPE_LIGHT3) {
            mModel.setSleepLum2((int) obj);
        } else if (type == TYPE_OPEN_SPEED) {
            mModel.setOpenSpeed((int) obj);
            siOpenSpeed.setItemContent(mModel.getOpenSpeed() + "S");
        } else if (type == TYPE_CLOSE_SPEED) {
            mModel.setCloseSpeed((int) obj);
            siCloseSpeed.setItemContent(mModel.getCloseSpeed() + "S");
        } else if (type == TYPE_DELETE) {
            // The scene is removed locally only after the device confirms.
            SceneHelper.getInstance().deleteScene(mModel);
            // If the saved index for this model and control type points at the deleted scene
            // (getId() - 1, so id 3 is index 2), that saved index is cleared as well.
            if (SpData.getInstance().getModelSceneIndex(modelId, mControlType) == mModel.getId() - 1) {
                SpData.getInstance().removeModelSceneIndex(modelId, mControlType);
            }
            // Returning here skips updateScene and setModelSceneIndex, which would otherwise store
            // the deleted scene again.
            finish();
            return;
        } else if (type == TYPE_CW) {
            mModel.setCw((int) obj);
        }//空开
        else if (type == TYPE_BREAKER_REACTION) {
            mModel.setSenseOnOff((int) obj);
            siBreakerReaction.setRgOnOff(mModel.getSenseOnOff() == 1 ? true : false);
        } else if (type == TYPE_ONOFF_DELAY) {
            mModel.setDelayOnoffTime((int) obj);
            siOnoffDelay.setItemContent((mModel.getDelayOnoffTime() * 5) + "S");
        } else if (type == TYPE_BREAKER_SLEEP) {
            mModel.setSleepOnOff((int) obj);
            siBreakerSleep.setRgOnOff(mModel.getSleepOnOff() == 1 ? true : false);
        } else if (type == TYPE_CONSTANT_LUM) {
            boolean isOn = (boolean) obj;
            mModel.setConstantLumOnOff(isOn ? 1 : 0);
            siConstantLum.setToggleIcon(isOn);
        }
        SceneHelper.getInstance().updateScene(mModel);
        // Every confirmed edit stores id - 1 as the index for this model and control type; the
        // delete branch above compares against the same id - 1 value.
        SpData.getInstance().setModelSceneIndex(modelId, mControlType, mModel.id - 1);
    }

    @Override
    protected void notifyDeviceChange() {
    }

    /**
     * Refreshes the sensor reading when a device-state event names the sensor device; other
     * events, or screens without a sensor, are ignored.
     */
    @Override
    public void onEventMainThread(EventMsgObject event) {
        LogUtil.v(TAG, "override onEventMainThread() called with: event = [" + event + "]");
        if (event == null) {
            return;
        }
        // For STATE_DEVICE_INFORM, the event object is expected to be the device id as an Integer.
        if (event.what == EventMsgObject.STATE_DEVICE_INFORM && mSensorControlModel != null) {
            DeviceModel deviceModel = (DeviceModel) mSensorControlModel.getModel();
            int did = (int) event.object;
            if (deviceModel.getDeviceId() == did) {
                setSensorValue();
            }
        }
    }

    /**
     * Shows the cached luminance of the sensor times 5, the same scaling initSensorView uses for
     * the stored scene value.
     */
    private void setSensorValue() {
        tvHumidity.setText(String.valueOf(mSensorControlModel.getCachedDeviceState().getLuminance() * 5));
    }

    /**
     * Reads this scene's sensor settings with the 0x48 request and refreshes the sensor panel;
     * models that are not DeviceModel are skipped.
     */
    private void getSensorState() {
        if (!(mSensorControlModel.getModel() instanceof DeviceModel)) {
            return;
        }
        DeviceModel deviceModel = (DeviceModel) mSensorControlModel.getModel();
        // The request is addressed to the sensor device's own id, which for groups differs from
        // the scene's model id.
        MeshDeviceHelper.getInstance().getSceneFun(deviceModel.getDeviceId(), mModel.id, 0x48, new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    byte[] result = (byte[]) o;
                    // Byte 2 holds the sensor luminance and byte 3 the mode: 0 default, 1
                    // day/night, 2 constant illuminance, as the checkbox order and callSensorView
                    // use them.
                    mModel.setSensorLum(result[2] & 0xFF);
                    mModel.setSensorMode(result[3] & 0xFF);
                    // Bytes 4 onward mean different things by mode: day/night stores threshold,
                    // percent and retry count, while constant illuminance stores threshold,
                    // percent, step and interval. In default mode the other fields are left
                    // unchanged.
                    if (mModel.getSensorMode() == 1) {
                        mModel.setSensorDayThreshold(result[4] & 0xFF);
                        mModel.setSensorDayPercent(result[5] & 0xFF);
                        mModel.setSensorDayCnt(result[6] & 0xFF);
                    } else if (mModel.getSensorMode() == 2) {
                        mModel.setSensorConstantThreshold(result[4] & 0xFF);
                        mModel.setSensorConstantPercent(result[5] & 0xFF);
                        mModel.setSensorConstantStep(result[6] & 0xFF);
                        mModel.setSensorConstantInterval(result[7] & 0xFF);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initSensorView();
                        }
                    });
                } catch (Exception e) {
                    // Any exception while parsing, such as a reply shorter than its mode needs, is
                    // printed and the panel is not refreshed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String error) {
            }
        });
    }

    /**
     * Scale factors from stored units to displayed values: illuminance in steps of 5, threshold
     * percent as is, interval in 30-second steps.
     */
    int unitIlluminance = 5;
    int unitThreshold = 1;
    int unitInterval = 30;

    /**
     * Fills the sensor panel from mModel and enables only the controls of the current mode;
     * checkBoxes must already be assigned by loadData.
     */
    private void initSensorView() {
        // Stored luminance is in steps of 5, so 40 is shown as 200.
        tvHumidity.setText(String.valueOf(mModel.getSensorLum() * 5));

        ptvIlluminance.setText(String.format(Locale.ENGLISH, getString(R.string.key_0432), mModel.getSensorConstantThreshold() * unitIlluminance));
        sbIlluminance.setProgress(mModel.getSensorConstantThreshold());
        // Interval 4 is shown as "120S", and threshold percent 35 as "35%".
        siThreshold.setItemContent(String.format(Locale.ENGLISH, "%d%%", mModel.getSensorConstantPercent() * unitThreshold));
        siStep.setItemContent("" + mModel.getSensorConstantStep());
        siInterval.setItemContent(String.format(Locale.ENGLISH, "%dS", mModel.getSensorConstantInterval() * unitInterval));

        ptvDayIlluminance.setText(String.format(Locale.ENGLISH, getString(R.string.key_0432), mModel.getSensorDayThreshold() * unitIlluminance));
        sbDayIlluminance.setProgress(mModel.getSensorDayThreshold());
        siDayOffset.setItemContent(String.format(Locale.ENGLISH, "%d%%", mModel.getSensorDayPercent()));
        siDayRetry.setItemContent(String.valueOf(mModel.getSensorDayCnt()));

        // Checkbox index equals mode code, so exactly one box is checked for modes 0 to 2; any
        // other mode leaves all of them unchecked.
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setChecked(i == mModel.getSensorMode());
        }
        initModeView(mModel.getSensorMode());
    }

    /**
     * Opens the pickers and number dialogs of the sensor panel; repeated fast clicks on the same
     * view are dropped by ButtonFastUtil.
     */
    @OnClick({R.id.si_day_offset, R.id.si_day_retry, R.id.si_threshold, R.id.si_interval, R.id.si_step, R.id.iv_illuminance, R.id.iv_day_illuminance})
    public void onClick2(View view) {
        if (ButtonFastUtil.isFastDoubleClick(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.si_threshold:
                showSelectDialog(SENSOR_THRESHOLD);
                break;
            case R.id.si_interval:
                showSelectDialog(SENSOR_INTERVAL);
                break;
            case R.id.si_step:
                showSelectDialog(SENSOR_STEP);
                break;
            case R.id.si_day_offset:
                showSelectDialog(SENSOR_DAY_OFFSET);
                break;
            case R.id.si_day_retry:
                showSelectDialog(SENSOR_DAY_RETRY);
                break;
            case R.id.iv_illuminance:
                showNumDialog(SENSOR_ILLUMINANCE);
                break;
            case R.id.iv_day_illuminance:
                showNumDialog(SENSOR_DAY_ILLUMINANCE);
                break;
        }
    }

    /**
     * Asks for an illuminance threshold in lux-like display units and sends it in steps of 5,
     * keeping the other fields of the same mode unchanged.
     */
    private void showNumDialog(int type) {
        // The literal 1 is SENSOR_ILLUMINANCE; any other type prefills with the day/night
        // threshold, shown times 5.
        String value = String.valueOf((type == 1 ? mModel.getSensorConstantThreshold() : mModel.getSensorDayThreshold())
                * unitIlluminance);
        AlertEditDialog2 dialog = new AlertEditDialog2(mContext, "设置光照度阈值", value, "设置范围5-1275");
        dialog.setClickOkCancel(false);
        dialog.setEditListener(new AlertEditDialog2.onEditListener() {
            @Override
            public void onText(String text) {
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    ToastUtils.show("请输入要设置的数值");
                    return;
                }
                int temp = Integer.parseInt(text);
                // Only 5 to 1275 is accepted, which after division by 5 gives stored values 1 to
                // 255.
                if (temp < 5 || temp > 1275) {
                    ToastUtils.show("请输入数值范围5-1275");
                    return;
                }
                // Values must be multiples of 5; for example, 640 is sent as 128, and 642 is
                // refused with a toast.
                if (temp % 5 != 0) {
                    ToastUtils.show("请输入数值为5的倍数");
                    return;
                }
                temp = temp / 5;
                if (type == SENSOR_ILLUMINANCE) {
                    mSensorControlModel.setSceneIlluminance(mModel.id, temp, mModel.getSensorConstantPercent()
                            , mModel.getSensorConstantStep(), mModel.getSensorConstantInterval(), getSensorCallback(type, temp));
                } else if (type == SENSOR_DAY_ILLUMINANCE) {
                    mSensorControlModel.setSceneDayNight(mModel.id, temp, mModel.getSensorDayPercent()
                            , mModel.getSensorDayCnt(), getSensorCallback(type, temp));
                }
                // The dialog closes as soon as the command is sent; a failure is reported only
                // through the toast from getSensorCallback.
                dialog.dismiss();
            }
        });
        dialog.setView(new EditText(mContext));
        dialog.show();
    }

    /**
     * Updates the lighting labels while a slider moves; nothing is sent until the matching save
     * text is clicked.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.sb_light) {
                ptvLight.setText(String.format(getString(R.string.key_0438), progress));
            } else if (seekBar.getId() == R.id.sb_light2) {
                ptvLight2.setText(String.format(getString(R.string.key_0439), progress));
            } else if (seekBar.getId() == R.id.sb_light3) {
                ptvLight3.setText(String.format(getString(R.string.key_0440), progress));
            } else if (seekBar.getId() == R.id.sb_cw) {
                // The CW label uses the same times-100 scaling as initSceneView.
                ptvCw.setText(String.format(getString(R.string.key_0441), progress * 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Sensor threshold sliders: the label follows the raw progress times 5 while dragging, and the
     * value is sent once when the finger lifts.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.sb_illuminance) {
                ptvIlluminance.setText(String.format(Locale.ENGLISH, getString(R.string.key_0432), (progress * unitIlluminance)));
            } else if (seekBar.getId() == R.id.sb_day_illuminance) {
                ptvDayIlluminance.setText(String.format(Locale.ENGLISH, getString(R.string.key_0432), (progress * unitIlluminance)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The raw progress, not the displayed times-5 value, is sent, so progress 20 sends 20
            // and shows 100.
            if (seekBar.getId() == R.id.sb_illuminance) {
                int type = SENSOR_ILLUMINANCE;
                int progress = seekBar.getProgress();
                mSensorControlModel.setSceneIlluminance(mModel.id, progress, mModel.getSensorConstantPercent()
                        , mModel.getSensorConstantStep(), mModel.getSensorConstantInterval(), getSensorCallback(type, progress));
            } else if (seekBar.getId() == R.id.sb_day_illuminance) {
                int type = SENSOR_DAY_ILLUMINANCE;
                int progress = seekBar.getProgress();
                mSensorControlModel.setSceneDayNight(mModel.id, progress, mModel.getSensorDayPercent()
                        , mModel.getSensorDayCnt(), getSensorCallback(type, progress));
            }
        }
    };

    /**
     * The mode checkboxes use click listeners rather than checked-change listeners, so the
     * programmatic setChecked calls in initSensorView and callSensorView don't send commands.
     */
    private void initSensorListener() {
        sbDayIlluminance.setOnSeekBarChangeListener(seekBarChangeListener);
        sbIlluminance.setOnSeekBarChangeListener(seekBarChangeListener);
        cbDefault.setOnClickListener(checkedChangeListener);
        cbDayNight.setOnClickListener(checkedChangeListener);
        cbIluminance.setOnClickListener(checkedChangeListener);
    }

    /**
     * Mode checkboxes in mode-code order: index 0 default, 1 day/night, 2 constant illuminance.
     */
    CheckBox[] checkBoxes;
    /**
     * Switches the sensor mode when a box is clicked; callSensorView then checks only the
     * confirmed mode, and callSensorErrorView unchecks the clicked box on failure.
     */
    View.OnClickListener checkedChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When AppHelper.checkAllCancel returns true for the boxes, the clicked box is checked
            // again and nothing is sent.
            if (AppHelper.checkAllCancel(checkBoxes)) {
                switch (v.getId()) {
                    case R.id.cb_default:
                        cbDefault.setChecked(true);
                        break;
                    case R.id.cb_day_night:
                        cbDayNight.setChecked(true);
                        break;
                    case R.id.cb_illuminance:
                        cbIluminance.setChecked(true);
                        break;
                }
                return;
            }
            // Only a box that is now checked sends a command; each mode is sent together with the
            // settings held in mModel for it.
            switch (v.getId()) {
                case R.id.cb_default:
                    if (cbDefault.isChecked()) {
                        // Type 6 with value 0, 1 or 2 names the mode being set, which
                        // callSensorView stores and callSensorErrorView reverts.
                        mSensorControlModel.setSceneDefault(mModel.id, getSensorCallback(6, 0));
                    }
                    break;
                case R.id.cb_day_night:
                    if (cbDayNight.isChecked()) {
                        mSensorControlModel.setSceneDayNight(mModel.id, mModel.getSensorDayThreshold(), mModel.getSensorDayPercent()
                                , mModel.getSensorDayCnt(), getSensorCallback(6, 1));
                    }
                    break;
                case R.id.cb_illuminance:
                    if (cbIluminance.isChecked()) {
                        mSensorControlModel.setSceneIlluminance(mModel.id, mModel.getSensorConstantThreshold(), mModel.getSensorConstantPercent()
                                , mModel.getSensorConstantStep(), mModel.getSensorConstantInterval(), getSensorCallback(6, 2));
                    }
                    break;
            }
        }
    };

    /**
     * Index of the selected function tab (0 left, 1 center, 2 right), saved per model id by the
     * tab listener.
     */
    int checkIndex;

    /**
     * Builds a list picker for one sensor setting, preselects the current value and sends the
     * chosen value together with the unchanged other fields of the same mode.
     */
    public void showSelectDialog(int type) {
        List<ItemBean> listItemBeans = new ArrayList<>();
        String unit = null;
        String itemName = null;
        int defaultSelectPos = 0;
        if (type == SENSOR_THRESHOLD) {
            itemName = getString(R.string.key_0389);
            unit = "%";
            // Items are 5, 10, … 100, so percent 35 preselects index 35 / 5 - 1 = 6; values below
            // 5 fall back to index 0.
            defaultSelectPos = Math.max(mModel.getSensorConstantPercent() / 5 - 1, 0);
            for (int i = 1; i <= 20; i++) {
                listItemBeans.add(new ItemBean(String.valueOf(i * 5)));
            }
        } else if (type == SENSOR_STEP) {
            itemName = getString(R.string.key_0390);
            unit = "";
            defaultSelectPos = Math.max(mModel.getSensorConstantStep() - 1, 0);
            for (int i = 1; i <= 100; i++) {
                listItemBeans.add(new ItemBean(String.valueOf(i)));
            }
        } else if (type == SENSOR_INTERVAL) {
            itemName = getString(R.string.key_0395);
            unit = "S";
            // Items are 30, 60, … 7650 seconds, matching stored intervals 1 to 255; stored 4
            // preselects index 3, which is "120".
            defaultSelectPos = Math.max(mModel.getSensorConstantInterval() - 1, 0);
            for (int i = 1; i <= 255; i++) {
                listItemBeans.add(new ItemBean(String.valueOf(i * unitInterval)));
            }
        } else if (type == SENSOR_DAY_OFFSET) {
            itemName = getString(R.string.key_0555);
            unit = "%";
            // Day offset items run 5 to 50 in steps of 5 and day retry counts run 1 to 30, each
            // preselected the same way as above.
            defaultSelectPos = Math.max(mModel.getSensorDayPercent() / 5 - 1, 0);
            for (int i = 1; i <= 10; i++) {
                listItemBeans.add(new ItemBean(String.valueOf(i * 5)));
            }
        } else if (type == SENSOR_DAY_RETRY) {
            itemName = getString(R.string.key_0556);
            unit = "";
            defaultSelectPos = Math.max(mModel.getSensorDayCnt() - 1, 0);
            for (int i = 1; i <= 30; i++) {
                listItemBeans.add(new ItemBean(String.valueOf(i)));
            }
        }
        // The listener captures type, so one dialog class serves every setting and the branch
        // below picks the command.
        AlertDelayForItemDialog dialog = new AlertDelayForItemDialog(mContext, listItemBeans, defaultSelectPos, itemName, unit, new AlertDelayForItemDialog.NumDialogListener() {
            @Override
            public void onItemClick(ItemBean itemBean, int pos) {
                // Item titles are the displayed numbers, so they are parsed back; the threshold
                // percent and step are sent as shown.
                if (type == SENSOR_THRESHOLD) {
                    //设置本底灯光照度阈值
                    int percent = Integer.valueOf(itemBean.itemTitle);
                    mSensorControlModel.setSceneIlluminance(mModel.id, mModel.getSensorConstantThreshold(), percent
                            , mModel.getSensorConstantStep(), mModel.getSensorConstantInterval(), getSensorCallback(type, percent));
                } else if (type == SENSOR_STEP) {
                    //步进百分比
                    int step = Integer.valueOf(itemBean.itemTitle);
                    mSensorControlModel.setSceneIlluminance(mModel.id, mModel.getSensorConstantThreshold(), mModel.getSensorConstantPercent()
                            , step, mModel.getSensorConstantInterval(), getSensorCallback(type, step));
                } else if (type == SENSOR_INTERVAL) {
                    // Intervals are displayed in seconds and sent in 30-second steps; for example,
                    // "120" becomes 4.
                    int temp = Integer.valueOf(itemBean.itemTitle) / unitInterval;
                    mSensorControlModel.setSceneIlluminance(mModel.id, mModel.getSensorConstantThreshold(), mModel.getSensorConstantPercent()
                            , mModel.getSensorConstantStep(), temp, getSensorCallback(type, temp));
                } else if (type == SENSOR_DAY_OFFSET) {
                    int percent = Integer.valueOf(itemBean.itemTitle);
                    mSensorControlModel.setSceneDayNight(mModel.id, mModel.getSensorDayThreshold(), percent
                            , mModel.getSensorDayCnt(), getSensorCallback(type, percent));
                } else if (type == SENSOR_DAY_RETRY) {
                    int cnt = Integer.valueOf(itemBean.itemTitle);
                    mSensorControlModel.setSceneDayNight(mModel.id, mModel.getSensorDayThreshold(), mModel.getSensorDayPercent()
                            , cnt, getSensorCallback(type, cnt));
                }
            }
        });
        dialog.show();
    }

    /**
     * Same as getCommonCallback, except that success goes to callSensorView and failure also calls
     * callSensorErrorView so that a refused mode switch can be undone.
     */
    public ResultCallBack getSensorCallback(int type, Object obj) {
        showProgress(getString(R.string.key_0213));
        return new ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0214));
                    callSensorView(type, obj);
                });
            }

            @Override
            public void onError(String errorCode, String message) {
                runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0215));
                    callSensorErrorView(type, obj);
                });
            }
        };
    }

    /**
     * Only mode switches (type 6) have a view to revert: the box for the mode that failed is
     * unchecked, and other settings keep their old display because it was never changed.
     */
    private void callSensorErrorView(int type, Object obj) {
        if (type == 6) {
            int mode = (int) obj;
            switch (mode) {
                case 0:
                    cbDefault.setChecked(false);
                    break;
                case 1:
                    cbDayNight.setChecked(false);
                    break;
                case 2:
                    cbIluminance.setChecked(false);
                    break;
            }
        }
    }

    /**
     * Applies a confirmed sensor edit to mModel and the panel; a constant-illuminance setting
     * implies mode 2, and a day/night setting implies mode 1, since the device was sent that
     * mode's command.
     */
    private void callSensorView(int type, Object obj) {
        if (type == SENSOR_ILLUMINANCE) {
            int value = (int) obj;
            ptvIlluminance.setText(String.format(Locale.ENGLISH, getString(R.string.key_0432), value * unitIlluminance));
            sbIlluminance.setProgress(value);
            mModel.setSensorConstantThreshold(value);
            // Setting any constant-illuminance field switches the stored mode to 2, and the
            // checkbox loop below follows it.
            mModel.setSensorMode(2);
        } else if (type == SENSOR_THRESHOLD) {
            int percent = (int) obj;
            siThreshold.setItemContent(String.format(Locale.ENGLISH, "%d%%", percent * unitThreshold));
            mModel.setSensorConstantPercent(percent);
            mModel.setSensorMode(2);
        } else if (type == SENSOR_INTERVAL) {
            int temp = (int) obj;
            siInterval.setItemContent(String.format(Locale.ENGLISH, "%dS", temp * unitInterval));
            mModel.setSensorConstantInterval(temp);
            mModel.setSensorMode(2);
        } else if (type == SENSOR_STEP) {
            int step = (int) obj;
            siStep.setItemContent(step + "");
            mModel.setSensorConstantStep(step);
            mModel.setSensorMode(2);
        } else if (type == SENSOR_DAY_ILLUMINANCE) {
            int value = (int) obj;
            ptvDayIlluminance.setText(String.format(Locale.ENGLISH, getString(R.string.key_0432), value * unitIlluminance));
            sbDayIlluminance.setProgress(value);
            mModel.setSensorDayThreshold(value);
            mModel.setSensorMode(1);
        } else if (type == SENSOR_DAY_OFFSET) {
            int percent = (int) obj;
            siDayOffset.setItemContent(String.format(Locale.ENGLISH, "%d%%", percent));
            mModel.setSensorDayPercent(percent);
            mModel.setSensorMode(1);
        } else if (type == SENSOR_DAY_RETRY) {
            int cnt = (int) obj;
            siDayRetry.setItemContent(String.valueOf(cnt));
            mModel.setSensorDayCnt(cnt);
            mModel.setSensorMode(1);
        } else if (type == 6) {//普通模式:0 昼夜模式:1 照度模式:2
            // A mode switch also re-enables the controls of that mode through initModeView.
            int mode = (int) obj;
            mModel.setSensorMode(mode);
            initModeView(mode);
        }
        // Whatever the edit, the checkboxes are synced to the stored mode, which clears the
        // previously active box after a mode change.
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setChecked(i == mModel.getSensorMode());
        }
        // Only successful sensor edits are saved through SceneHelper; unlike callView, no scene
        // index is recorded here.
        SceneHelper.getInstance().updateScene(mModel);
    }

    /**
     * Enables only the controls of the active mode: mode 1 enables the day/night rows and mode 2
     * the illuminance rows, while mode 0 greys out both.
     */
    private void initModeView(int mode) {
        // Active rows get a white background and inactive rows a light grey one.
        rlDayIlluminance.setBackgroundColor(mode == 1 ? 0xFFFFFFFF : 0xFFEDEDED);
        ivDayIlluminance.setEnabled(mode == 1);
        sbDayIlluminance.setEnabled(mode == 1);
        siDayOffset.setViewColorEnable(mode == 1);
        siDayRetry.setViewColorEnable(mode == 1);

        rlIlluminance.setBackgroundColor(mode == 2 ? 0xFFFFFFFF : 0xFFEDEDED);
        ivIlluminance.setEnabled(mode == 2);
        sbIlluminance.setEnabled(mode == 2);
        siThreshold.setViewColorEnable(mode == 2);
        siStep.setViewColorEnable(mode == 2);
        siInterval.setViewColorEnable(mode == 2);
    }
}
