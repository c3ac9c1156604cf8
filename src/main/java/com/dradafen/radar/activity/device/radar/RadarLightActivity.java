/*
 * Screen for controlling a single radar light or a group of them. initView binds the layout, and
 * initVariables shows the rows that fit the control and group type and restores cached values from
 * SpData. It then asks a single device for its state and, for a group, checks for failed members.
 * Each user command goes through mIControlModel with a callback from getCommonCallback. Only on
 * success does that callback hand the requested value to callView, which updates the view and
 * writes the value back to SpData. The scene grid is the default scene list with saved scenes laid
 * over it by id.
 */
package com.dradafen.radar.activity.device.radar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.BaseControlActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.activity.group.GroupAddActivity;
import com.dradafen.radar.activity.group.GroupDeviceActivity;
import com.dradafen.radar.common.Constant;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.DirectionHelper;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.SceneHelper;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.dialog.AlertDelayForItemDialog;
import com.dradafen.radar.ui.dialog.AlertGroupDialog;
import com.dradafen.radar.ui.dialog.AlertGroupErrorDialog;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RadarLightActivity extends BaseControlActivity {
    @BindView(R.id.bt_reaction)
    ImageView btReaction;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tv_offline)
    TextView tvOffline;
    @BindView(R.id.bt_sleep)
    ImageView btSleep;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_device_count)
    TextView tvDeviceCount;
    @BindView(R.id.rl_group)
    RelativeLayout rlGroup;
    @BindView(R.id.rl_scene)
    RelativeLayout rlScene;
    @BindView(R.id.rl_measure)
    RelativeLayout rlMeasure;
    @BindView(R.id.si_radar)
    DeviceSettingItem siRadar;
    @BindView(R.id.ptv_light)
    TextView ptvLight;
    @BindView(R.id.sb_light)
    SeekBar sbLight;
    @BindView(R.id.ptv_cw)
    TextView ptvCw;
    @BindView(R.id.sb_cw)
    SeekBar sbCw;
    @BindView(R.id.si_linkage)
    DeviceSettingItem siLinkage;
    @BindView(R.id.si_road)
    DeviceSettingItem siRoad;
    @BindView(R.id.si_road_direction)
    DeviceSettingItem siRoadDirection;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.rv_scene)
    RecyclerView rvScene;
    @BindView(R.id.si_param)
    DeviceSettingItem siParam;
    @BindView(R.id.si_sensitivity)
    DeviceSettingItem siSensitivity;

    /**
     * Created in initVariables; onResume, initListener and callView all dereference it, so they
     * only work once it has been set.
     */
    SceneAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_radar_light, null);
        setContentView(view);
        // Binding must follow setContentView, because the annotated ids are looked up in the
        // content view just set.
        ButterKnife.bind(this);
        initBlackStatusBar();
        setDeviceTitleBar();

    }

    @Override
    protected void initVariables() {
        if (mIControlModel.getModel() == null)
            finish();
        // Group rows depend on group type: type 1 adds nothing, type 4 adds the linkage row, and
        // type 5 hides the scene grid and adds the road, linkage and road direction rows. Every
        // group hides the measure row, and single devices show only the radar row besides the
        // defaults.
        if (mControlType == Constant.TYPE_GROUP) {
            GroupModel groupModel = (GroupModel) mIControlModel.getModel();
            if (groupModel.getGroupType() != 1) {
                if (groupModel.getGroupType() == 4)
                    siLinkage.setVisibility(View.VISIBLE);
                else if (groupModel.getGroupType() == 5) {
                    rlScene.setVisibility(View.GONE);
                    siRoad.setVisibility(View.VISIBLE);
                    siLinkage.setVisibility(View.VISIBLE);
                    siRoadDirection.setVisibility(View.VISIBLE);
                }
            }
            siRadar.setVisibility(View.VISIBLE);
            rlMeasure.setVisibility(View.GONE);
            ivIcon.setImageResource(R.mipmap.bg_led_table_lamp_group_open);
            tvGroup.setText(AppHelper.getGroupTypeName(groupModel.getGroupType()));
            rlGroup.setVisibility(View.VISIBLE);
            tvDeviceCount.setText(AppHelper.getGroupStateDescription((GroupModel) mIControlModel.getModel()));
        } else {
            ivIcon.setImageResource(R.mipmap.bg_led_table_lamp_open);
            siRadar.setVisibility(View.VISIBLE);
        }
        tbTitle.setText(mIControlModel.getModelName());
        mAdapter = new SceneAdapter(getItemBean());
        rvScene.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvScene.setAdapter(mAdapter);
        // Toggles and sliders start from values cached under modelId and control type, so the last
        // successful command's values show before any device reply arrives.
        siRadar.setToggleIcon(SpData.getInstance().getModelRadarSwitch(modelId, mControlType));
        siLinkage.setToggleIcon(SpData.getInstance().getModelLinkSwitch(modelId, mControlType));
        siRoad.setToggleIcon(SpData.getInstance().getModelRoadSwitch(modelId, mControlType));
        int light = SpData.getInstance().getModelLight(modelId, mControlType);
        ptvLight.setText(String.format(Locale.ENGLISH, getString(R.string.key_0433), light));
        sbLight.setProgress(light);
        int cw = SpData.getInstance().getModelCw(modelId, mControlType);
        // The label shows the stored value times 100 while the seek bar keeps the raw value; a
        // stored 30 shows 3000 in the label and sets progress 30.
        ptvCw.setText(String.format(Locale.ENGLISH, getString(R.string.key_0441), cw * 100));
        sbCw.setProgress(cw);
        // Whether the sensitivity row shows comes from the cached flag, which getState writes from
        // the length of the last state reply.
        boolean isHaveSensitivity = SpData.getInstance().getModelSensitivityVisible(modelId, mControlType);
        siSensitivity.setVisibility(isHaveSensitivity ? View.VISIBLE : View.GONE);
        int sensitivity = SpData.getInstance().getModelSensitivity(modelId, mControlType);
        siSensitivity.setItemContent(sensitivity + "");
        // Order: the offline label first, then the state query (single devices only), then the
        // member error check (groups only).
        notifyDeviceChange();
        getState();
        checkGroupError();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception here is only printed, so a failure stops the remaining refresh steps but
        // leaves the screen open.
        try {
            // Rebuilt on every resume so the grid matches the currently stored scene list and
            // selected index.
            mAdapter.setNewData(getItemBean());
            tbTitle.setText(mIControlModel.getModelName());
            if (mControlType == Constant.TYPE_GROUP) {
                tvDeviceCount.setText(AppHelper.getGroupStateDescription((GroupModel) mIControlModel.getModel()));
                GroupModel groupModel = (GroupModel) mIControlModel.getModel();
                // For a type 5 group, each member with an entry in the direction map must list
                // exactly one fewer device than the group holds. With 4 members each list needs 3
                // entries. An empty or wrong-sized list sets isDiv, while members without an entry
                // or not found locally are skipped.
                if (groupModel.getGroupType() == 5) {
                    boolean isDiv = false;
                    Map<String, List<String>> map = DirectionHelper.getInstance().get(modelId);
                    for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                        DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(groupDevice.getDid());
                        if (deviceModel != null) {
                            String key = String.valueOf(deviceModel.getDeviceId());
                            if (map.containsKey(key)) {
                                List<String> strings = map.get(key);
                                if (strings == null || strings.size() == 0 || strings.size() != groupModel.getGroupDeviceList().size() - 1) {
                                    isDiv = true;
                                    break;
                                }
                            }
                        }
                    }
                    siRoadDirection.setItemContent(isDiv ? getString(R.string.key_0197) : getString(R.string.key_0270));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for groups. If GroupHelper reports a failed member, a dialog offers to resend the
     * group setup for every member whose status is 2.
     */
    private void checkGroupError() {
        if (mControlType == Constant.TYPE_DEVICE)
            return;
        GroupModel groupModel = (GroupModel) mIControlModel.getModel();
        if (GroupHelper.haveErrorDevice(groupModel))
            new AlertGroupErrorDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress(getString(R.string.key_0169));
                    Map<Integer, Integer> map = new HashMap<>();
                    for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                        if (groupDevice.getGroupDeviceStatus() == 2) {
                            DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(groupDevice.getDid());
                            // Members no longer known locally are left out of the request.
                            if (deviceModel == null)
                                continue;
                            map.put(deviceModel.getLocalDid(), 0);
                        }
                    }
                    MeshManager.getInstance().updateGroup(map, groupModel.getGroupLocalId(), new MeshSubscribe.OnGroupConfigListener() {
                        @Override
                        public void onConfig(List<MeshSubscribe.GroupSub> meshList, boolean suc) {
                            // The per-device results are saved before the UI work, which is posted
                            // to the main thread through rlGroup.
                            groupModel.updateDeviceListState(meshList);
                            groupModel.save();
                            rlGroup.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(getString(suc ? R.string.key_0434 : R.string.key_0435));
                                    dismissProgress();
                                    if (!suc) {
                                        // On failure the member list screen opens for this group
                                        // id so the failing devices can be handled there.
                                        startActivity(GroupDeviceActivity.class, groupModel.getGroupId());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(int sum, int position, boolean suc) {
                            // The progress text gets "position/sum" appended, for example 2/5
                            // while the second of five devices is processed.
                            updateProgressMsg(getString(R.string.key_0169) + position + "/" + sum);
                        }
                    });
                }
            }).show();
    }

    @Override
    protected void notifyDeviceChange() {
        // The offline label follows the model's online flag, but a group with no members never
        // shows it.
        tvOffline.setVisibility(mIControlModel.isOnline() ? View.GONE : View.VISIBLE);
        if (mControlType == Constant.TYPE_GROUP) {
            tvDeviceCount.setText(AppHelper.getGroupStateDescription((GroupModel) mIControlModel.getModel()));
            if (((GroupModel) mIControlModel.getModel()).getGroupDeviceList().size() == 0) {
                tvOffline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only single devices are queried; groups keep their cached values. Success and error both go
     * on to getDeviceTime, so the time query always follows the state query.
     */
    private void getState() {
        if (mControlType == Constant.TYPE_DEVICE) {
            MeshDeviceHelper.getInstance().getDeviceStates(modelId, new ResultCallBack() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        byte[] data = (byte[]) o;
                        // scene in the low nibble of byte 1, radar switch in byte 9, optional sensitivity in byte 10
                        if (data.length > 9) {
                            // Scene number (id) comes from the low four bits of byte 1, so it is
                            // 0 to 15; bits 4 to 7 are ignored. Scene id n sits at position n - 1.
                            int scene = (data[1] & 0x0f);
                            // Masked to 0 to 255; only a value of exactly 1 counts as radar on.
                            int radar = (data[9] & 0xff);
                            // A reply longer than 10 bytes carries sensitivity. The flag is cached
                            // here so initVariables can show or hide the row next time.
                            boolean isHaveSensitivity = data.length > 10;
                            SpData.getInstance().setModelSensitivityVisible(modelId, mControlType, isHaveSensitivity);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Turns the scene id into a grid position: id 3 selects
                                    // position 2, and id 0 clamps to position 0.
                                    callView(type_scene, Math.max(scene - 1, 0));
                                    callView(type_radar, radar == 1);
                                    siSensitivity.setVisibility(isHaveSensitivity ? View.VISIBLE : View.GONE);
                                    if (isHaveSensitivity)
                                        callView(type_sensitivity, data[10] & 0xFF);
                                }
                            });
                            LogUtil.d(TAG, "device status called with: scene = [" + scene + "] radar = " + radar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the time query still runs when parsing the reply
                    // throws.
                    getDeviceTime();
                }

                @Override
                public void onError(String code, String error) {
                    getDeviceTime();
                }
            });
        }
    }

    /**
     * Bytes 1 to 3 are read without masking, so each lies in -128 to 127, and each fills one label
     * with a percent sign, e.g. 45 becomes "45%". Replies of 3 bytes or fewer and errors leave the
     * labels unchanged.
     */
    private void getDeviceTime() {
        MeshDeviceHelper.getInstance().getDeviceTime(modelId, new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                byte[] data = (byte[]) o;
                if (data.length > 3) {
                    int gTime = data[1];
                    int sTime = data[2];
                    int sTime2 = data[3];
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv1.setText(String.format(Locale.ENGLISH, "%d%%", gTime));
                            tv2.setText(String.format(Locale.ENGLISH, "%d%%", sTime));
                            tv3.setText(String.format(Locale.ENGLISH, "%d%%", sTime2));
                        }
                    });
                }
            }

            @Override
            public void onError(String code, String error) {
            }
        });
    }

    @Override
    protected void initListener() {
        // A slot with id 0 is empty. Tapping it builds a default scene and opens the editor in
        // mode 0; any other slot sends its scene id, and on success callView selects this
        // position.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean itemBean = mAdapter.getItem(position);
                if (itemBean.id != 0) {
                    SceneModel model = (SceneModel) itemBean.model;
                    mIControlModel.controlScene(itemBean.id, getCommonCallback(type_scene, position));
                } else {
                    SceneModel sceneModel = SceneHelper.getInstance().buildNormalModel(modelId, mControlType);
                    if (sceneModel != null) {
                        SceneHelper.getInstance().setEditScene(sceneModel);
                        startControlActivity(SceneEditActivity.class, 0);
                    }
                }
            }
        });
        // Long press opens the editor in mode 1 and ignores empty slots. Ids 1 to 5 are edited
        // from a freshly built default model for that id, while higher ids use the stored model.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean itemBean = mAdapter.getItem(position);
                if (itemBean.id == 0)
                    return true;
                SceneModel sceneModel = (SceneModel) mAdapter.getItem(position).model;
                if (itemBean.id <= 5)
                    sceneModel = SceneHelper.getInstance().buildNormalModel(modelId, mControlType, itemBean.id);
                SceneHelper.getInstance().setEditScene(sceneModel);
                startControlActivity(SceneEditActivity.class, 1);
                return true;
            }
        });
        sbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label changes while dragging; the command is sent once, on release.
                ptvLight.setText(String.format(getString(R.string.key_0433), progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is persisted through callView only after the device confirms.
                mIControlModel.setLight(seekBar.getProgress(), getCommonCallback(type_light, seekBar.getProgress()));
            }
        });
        sbCw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same times-100 display as initVariables, e.g. progress 45 shows 4500.
                ptvCw.setText(String.format(getString(R.string.key_0441), progress * 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIControlModel.setDeviceCW(seekBar.getProgress(), getCommonCallback(type_cw, seekBar.getProgress()));
            }
        });
    }

    /**
     * Starts from the default scene list and places each saved scene at index id - 1, so saved id
     * 4 replaces index 3. A saved id outside 1 to list size makes set throw.
     */
    private List<ItemBean> getItemBean() {
        List<ItemBean> beanList = new ArrayList<>();
        List<SceneModel> list = new ArrayList<>();
        list.addAll(SceneHelper.getInstance().buildNormalList(modelId, mControlType));
        List<SceneModel> saveData = SceneHelper.getInstance().getSceneList(modelId, mControlType);
        if (saveData.size() > 0) {
            for (SceneModel saveDatum : saveData) {
                list.set(saveDatum.getId() - 1, saveDatum);
            }
        }
        for (SceneModel sceneModel : list) {
            beanList.add(new ItemBean(sceneModel.id, sceneModel.name, sceneModel.icon, sceneModel));
        }
        // The stored index is marked only when it is inside the list and points at a non-empty
        // slot.
        int position = SpData.getInstance().getModelSceneIndex(modelId, mControlType);
        if (beanList.size() > position && beanList.get(position).id != 0)
            beanList.get(position).itemCheck = true;
        return beanList;
    }

    /**
     * Shows the progress dialog as soon as it is called, which is before the request goes out,
     * since it is evaluated as an argument of the control call. On success callView receives the
     * requested value obj, not the device reply. On error nothing is updated, so toggles and cache
     * keep their old state.
     */
    public ResultCallBack getCommonCallback(int type, Object obj) {
        showProgress(getString(R.string.key_0213));
        return new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0214));
                    callView(type, obj);
                });
            }

            @Override
            public void onError(String code, String error) {
                runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0215));
                });
            }
        };
    }

    /**
     * Returns early once the activity is finishing or destroyed, because this can run from
     * callbacks that arrive late. A type that matches no branch, such as the 0 used by plain
     * commands, changes nothing.
     */
    public void callView(int type, Object obj) {
        if (isFinishing() || isDestroyed())
            return;
        if (type == type_scene) {
            int c = (int) obj;
            mAdapter.check(c);
            SpData.getInstance().setModelSceneIndex(modelId, mControlType, c);
            // Grid positions 3 and 4 disable the sleep and reaction buttons; every other position
            // enables them.
            btSleep.setEnabled(c != 3 && c != 4);
            btReaction.setEnabled(c != 3 && c != 4);
        } else if (type == type_road) {
            boolean c = (boolean) obj;
            siRoad.setToggleIcon(c);
            SpData.getInstance().setModelRoadSwitch(modelId, mControlType, c);
        } else if (type == type_link) {
            boolean c = (boolean) obj;
            siLinkage.setToggleIcon(c);
            SpData.getInstance().setModelLinkSwitch(modelId, mControlType, c);
            if (mControlType == Constant.TYPE_GROUP) {
                GroupModel groupModel = (GroupModel) mIControlModel.getModel();
                // In a type 5 group, switching linkage off also turns the road switch off on
                // screen and in the cache; switching it on leaves the road switch alone.
                if (groupModel.getGroupType() == 5 && !c) {
                    siRoad.setToggleIcon(c);
                    SpData.getInstance().setModelRoadSwitch(modelId, mControlType, c);
                }
            }
        } else if (type == type_radar) {
            boolean c = (boolean) obj;
            siRadar.setToggleIcon(c);
            SpData.getInstance().setModelRadarSwitch(modelId, mControlType, c);
        } else if (type == type_light) {
            int c = (int) obj;
            SpData.getInstance().setModelLight(modelId, mControlType, c);
        } else if (type == type_cw) {
            int c = (int) obj;
            SpData.getInstance().setModelCw(modelId, mControlType, c);
        } else if (type == type_sensitivity) {
            int c = (int) obj;
            SpData.getInstance().setModelSensitivity(modelId, mControlType, c);
            siSensitivity.setItemContent(c + "");
        }
    }

    @OnClick({R.id.bt_open, R.id.bt_close, R.id.bt_blink_start, R.id.bt_blink_stop, R.id.bt_sleep, R.id.bt_reaction,
            R.id.tb_share, R.id.iv_help, R.id.iv_add, R.id.si_road_direction,
            R.id.si_radar, R.id.si_road, R.id.si_linkage,R.id.si_sensitivity})
    public void onClick(View view) {
        // Repeat clicks on the same view within the helper's interval are dropped, so one tap
        // sends at most one command.
        if (ButtonFastUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_blink_start:
                mIControlModel.startBlink(getCommonCallback(0, null));
                break;
            case R.id.bt_blink_stop:
                mIControlModel.stopBlink(getCommonCallback(0, null));
                break;
            case R.id.bt_open:
                mIControlModel.setOnOff(true, getCommonCallback(0, null));
                break;
            case R.id.bt_close:
                mIControlModel.setOnOff(false, getCommonCallback(0, null));
                break;
            case R.id.bt_sleep:
                mIControlModel.setSleep(getCommonCallback(0, null));
                break;
            case R.id.bt_reaction:
                mIControlModel.setReaction(getCommonCallback(0, null));
                break;
            case R.id.tb_share:
                mIControlModel.startSetting(this);
                break;
            case R.id.iv_help:
                new AlertGroupDialog(mContext).show();
                break;
            case R.id.iv_add:
                // Adding members applies only to groups; a single device ignores the button.
                if (mControlType == Constant.TYPE_DEVICE)
                    return;
                GroupModel groupModel = (GroupModel) mIControlModel.getModel();
                startActivity(GroupAddActivity.class, groupModel.getGroupType(), groupModel.getGroupId());
                break;
            case R.id.si_road_direction:
                startActivity(DirectionListActivity.class, modelId);
                break;
            case R.id.si_radar:
                // The requested state is the inverse of the current icon. The icon itself changes
                // only when the command succeeds, through callView.
                boolean isSelectRadar = !siRadar.isToggleIconSelected();
                mIControlModel.setRadarSwitch(isSelectRadar, getCommonCallback(type_radar, isSelectRadar));
                break;
            case R.id.si_road:
                boolean isSelectRoad = !siRoad.isToggleIconSelected();
                mIControlModel.setRoadSwitch(isSelectRoad, getCommonCallback(type_road, isSelectRoad));
                break;
            case R.id.si_linkage:
                boolean isSelectLink = !siLinkage.isToggleIconSelected();
                mIControlModel.setLinkSwitch(isSelectLink, getCommonCallback(type_link, isSelectLink));
                break;
            case R.id.si_sensitivity:
                showSelectDialog(type_sensitivity);
                break;
        }
    }

    /**
     * Codes passed through getCommonCallback to callView to pick which view and cache entry to
     * update.
     */
    private static final int type_scene = 1;
    private static final int type_link = 3;
    private static final int type_road = 2;
    private static final int type_radar = 4;
    private static final int type_light = 5;
    private static final int type_cw = 6;
    private static final int type_sensitivity = 7;

    /**
     * Only the sensitivity type fills the list, with values 1 to 255. Any other type opens the
     * dialog with an empty list, a null title and a null hint.
     */
    public void showSelectDialog(int type) {
        List<ItemBean> beanList = new ArrayList<>();
        String title = null;
        String hint = null;
        int target = 0;
        if (type == type_sensitivity) {
            title = getString(R.string.key_0558);
            hint = "";
            // The list holds 1 to 255 at positions 0 to 254; target is the position of the
            // stored sensitivity value.
            target = Math.max(SpData.getInstance().getModelSensitivity(modelId, mControlType) - 1, 0);
            for (int i = 1; i <= 255; i++)
                beanList.add(new ItemBean(String.valueOf(i)));
        }
        new AlertDelayForItemDialog(mContext, beanList, target, title, hint, new AlertDelayForItemDialog.NumDialogListener() {
            @Override
            public void onItemClick(ItemBean itemBean, int position) {
                if (type == type_sensitivity) {
                    // The chosen value is parsed back from the item title and sent, then cached
                    // through callView on success.
                    int value = Integer.valueOf(itemBean.itemTitle);
                    mIControlModel.setSensitivity(value, getCommonCallback(type, value));
                }
            }
        }).show();
    }
}
