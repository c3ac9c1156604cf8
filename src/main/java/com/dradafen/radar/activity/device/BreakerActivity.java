/*
 * Screen that controls one device through mIControlModel: buttons send on/off, blink, sleep,
 * reaction and radar commands, and a three-column grid lists scenes built from defaults merged
 * with saved ones. Each command goes through getCommonCallback, which shows a progress dialog and,
 * on success, hands a type code and value to callView on the UI thread. callView updates the scene
 * check mark and radar toggle and stores both in SpData, which getItemBean and initVariables read
 * back. getState asks the device for its state during initVariables and feeds the reply into
 * callView the same way.
 */
package com.dradafen.radar.activity.device;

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
import com.dradafen.radar.activity.device.radar.SceneAdapter;
import com.dradafen.radar.activity.device.radar.SceneEditActivity;
import com.dradafen.radar.activity.device.radar.SceneModel;
import com.dradafen.radar.common.Constant;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.SceneHelper;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能断路器
 */
public class BreakerActivity extends BaseControlActivity {

    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_device_count)
    TextView tvDeviceCount;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.rv_scene)
    RecyclerView rvScene;
    @BindView(R.id.rl_scene)
    RelativeLayout rlScene;
    @BindView(R.id.rl_group)
    RelativeLayout rlGroup;
    @BindView(R.id.tv_offline)
    TextView tvOffline;
    @BindView(R.id.rl_measure)
    RelativeLayout rlMeasure;
    @BindView(R.id.bt_sleep)
    ImageView btSleep;
    @BindView(R.id.bt_reaction)
    ImageView btReaction;
    @BindView(R.id.sb_light)
    SeekBar sbLight;
    @BindView(R.id.ptv_light)
    TextView ptvLight;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.si_radar)
    DeviceSettingItem siRadar;

    /**
     * Grid adapter whose items come from getItemBean; the list is replaced on every resume.
     */
    SceneAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_breaker, null);
        setContentView(view);
        // Binding must follow setContentView, since the view lookups search the window's decor
        // view and would not find the layout's views before it is set.
        ButterKnife.bind(this);
        initBlackStatusBar();
        setDeviceTitleBar();
    }

    @Override
    protected void initVariables() {
        if (mIControlModel.getModel() == null || mControlType == Constant.TYPE_GROUP) {
            finish();
        }
        tbTitle.setText(mIControlModel.getModelName());
        mAdapter = new SceneAdapter(getItemBean(),1);
        // Scene tiles are laid out three per row.
        rvScene.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvScene.setAdapter(mAdapter);
        // The toggle starts from the last value stored in SpData; getState may later replace it
        // with what the device reports.
        siRadar.setToggleIcon(SpData.getInstance().getModelRadarSwitch(modelId,mControlType));
        notifyDeviceChange();
        getState();
    }

    /**
     * Starts from the default list for this model, then overwrites each slot whose saved scene has
     * the matching id, so saved edits replace defaults in place. Saved ids are one-based: a saved
     * scene with id 3 goes to index 2, and no saved id may exceed the default list's size.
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
            beanList.add(new ItemBean(sceneModel.getId(), sceneModel.getName(), sceneModel.getIcon(), sceneModel));
        }

        // The stored index marks one tile as checked, but only when it is inside the list and the
        // tile's id is not 0, since the click handler uses id-0 tiles to create a new scene.
        int position = SpData.getInstance().getModelSceneIndex(modelId, mControlType);
        if (beanList.size() > position && beanList.get(position).id != 0) {
            beanList.get(position).itemCheck = true;
        }
        return beanList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rebuilt on each resume so scenes added or edited in SceneEditActivity show up with
            // the stored check; any failure is printed and the old list stays.
            mAdapter.setNewData(getItemBean());
            tbTitle.setText(mIControlModel.getModelName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from initVariables and as an override of the base hook; the offline label is visible
     * only while the model is not online.
     */
    @Override
    protected void notifyDeviceChange() {
        tvOffline.setVisibility(mIControlModel.isOnline() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads device state only for control type 2. Byte 1's low nibble is the scene id and byte
     * 9 is the radar switch, with 1 meaning on. For example, params[1] = 0x23 gives scene 3, at
     * position 2.
     * Replies of 9 bytes or fewer are ignored.
     */
    private void getState() {
        if (mControlType == Constant.TYPE_DEVICE) {
            MeshDeviceHelper.getInstance().getDeviceStates(modelId, new ResultCallBack() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        byte[] params = (byte[]) o;
                        if (params.length > 9) {
                            // Only the low nibble counts, so params[1] = 0x10 gives scene 0, which
                            // Math.max below clamps to position 0.
                            int scene = params[1] & 0x0F;
                            int radar = params[9] & 0xFF;
                            // callView touches views, so the decoded values are applied on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callView(1, Math.max(scene - 1, 0));
                                    callView(4, radar == 1);
                                }
                            });
                            LogUtil.d(TAG, "device status called with: scene = [" + scene + "] radar = " + radar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String code, String error) {

                }
            });
        }
    }

    @Override
    protected void initListener() {
        // A tile with a non-zero id sends that scene id to the device, and on success callView(1,
        // position) checks the tile. An id-0 tile instead opens SceneEditActivity with a fresh
        // default model, if one can be built.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean itemBean = mAdapter.getItem(position);
                if (itemBean.id != 0) {
                    SceneModel model = (SceneModel) itemBean.model;
                    mIControlModel.controlScene(itemBean.id, getCommonCallback(1, position));
                } else {
                    SceneModel sceneModel = SceneHelper.getInstance().buildNormalModel(modelId, mControlType);
                    if (sceneModel != null) {
                        SceneHelper.getInstance().setEditScene(sceneModel);
                        startControlActivity(SceneEditActivity.class, 0, 1);
                    }
                }
            }
        });
        // Long press edits a scene. Id-0 tiles are ignored; ids up to 5 are edited from a freshly
        // built default model for that id, and higher ids from the model stored in the tile.
        // Returning true consumes the long press.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean itemBean = mAdapter.getItem(position);
                if (itemBean.id == 0) {
                    return true;
                }
                SceneModel sceneModel = (SceneModel) mAdapter.getItem(position).model;
                if (itemBean.id <= 5) {
                    sceneModel = SceneHelper.getInstance().buildNormalModel(modelId, mControlType, itemBean.id);
                }
                SceneHelper.getInstance().setEditScene(sceneModel);
                startControlActivity(SceneEditActivity.class, 1, 1);
                return true;
            }
        });


    }


    @OnClick({R.id.tb_share, R.id.bt_open, R.id.bt_close, R.id.bt_blink_start, R.id.bt_blink_stop, R.id.bt_sleep,R.id.bt_reaction,R.id.si_radar})
    public void onClick(View view) {
        // Repeated taps on the same view within ButtonFastUtil's window are dropped before any
        // command or progress dialog starts.
        if (ButtonFastUtil.isFastDoubleClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.tb_share:
                mIControlModel.startSetting(this);
                break;
            case R.id.bt_open:
                // Type 0 with a null value leaves callView with nothing to change, so only the
                // result toast is shown.
                mIControlModel.setOnOff(true, getCommonCallback(0, null));
                break;
            case R.id.bt_close:
                mIControlModel.setOnOff(false, getCommonCallback(0, null));
                break;
            case R.id.bt_blink_start:
                mIControlModel.startBlink(getCommonCallback(0, null));
                break;
            case R.id.bt_blink_stop:
                mIControlModel.stopBlink(getCommonCallback(0, null));
                break;
            case R.id.bt_sleep:
                mIControlModel.setSleep(getCommonCallback(0, null));
                break;
            case R.id.bt_reaction:
                mIControlModel.setReaction(getCommonCallback(0, null));
                break;
            case R.id.si_radar:
                // The new value is the opposite of the current icon. It travels through the
                // callback, so the icon and SpData change only after the device confirms.
                boolean target = !siRadar.isToggleIconSelected();
                mIControlModel.setRadarSwitch(target,getCommonCallback(4, target));
                break;

        }
    }


    /**
     * Creating the callback shows the progress dialog at once, so it should be built only when a
     * command is actually sent; both outcomes dismiss it on the UI thread. On success, type and
     * obj are passed unchanged to callView.
     */
    public ResultCallBack getCommonCallback(final int type, final Object obj) {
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
     * Type 4 expects a Boolean radar state and type 1 an Integer tile position; any other type is
     * ignored. The early return stops a late device reply from touching views once the activity is
     * finishing or destroyed.
     */
    public void callView(int type, Object obj) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (type == 4) {
            boolean target = (boolean) obj;
            siRadar.setToggleIcon(target);
            // Stored per model and control type so initVariables can restore the toggle next time.
            SpData.getInstance().setModelRadarSwitch(modelId, mControlType, target);
        }else if (type == 1) {
            int position = (int) obj;
            mAdapter.check(position);
            // Saved so getItemBean can restore the check mark when the list is rebuilt.
            SpData.getInstance().setModelSceneIndex(modelId, mControlType, position);
            // Sleep and reaction are disabled when the checked position is 3, 4 or 11, and enabled
            // for every other position.
            btSleep.setEnabled((position != 3 && position != 4 && position != 11));
            btReaction.setEnabled((position != 3 && position != 4 && position != 11));
        }
    }


}
