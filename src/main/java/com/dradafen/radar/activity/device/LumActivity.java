/*
 * Shows and edits the settings of a light sensor device from the state cached in mIControlModel.
 * initVariables first fills the views from that cache and then asks the mesh for fresh state. The
 * reply overwrites the cache, and initModelView redraws on the UI thread. Group binding is sent
 * through mIControlModel.bindGroup, and the callback from getCommonCallback writes the confirmed
 * group back into the cache and views through callView. The cache holds raw device values; the
 * unit fields scale them only for the labels.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.BaseControlActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.Constant;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.dialog.AlertBottomCommonDialogV2;
import com.dradafen.radar.ui.dialog.AlertDelayForItemDialog;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 光照传感器
 */
public class LumActivity extends BaseControlActivity {

    @BindView(R.id.tb_back)
    ImageView tbBack;
    @BindView(R.id.tb_left_menu)
    TextView tbLeftMenu;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_menu)
    TextView tbMenu;
    @BindView(R.id.tb_share)
    ImageView tbShare;
    @BindView(R.id.tv_humidity)
    TextView tvHumidity;
    @BindView(R.id.si_threshold)
    DeviceSettingItem siThreshold;
    @BindView(R.id.si_step)
    DeviceSettingItem siStep;
    @BindView(R.id.si_interval)
    DeviceSettingItem siInterval;
    @BindView(R.id.si_group)
    DeviceSettingItem siGroup;
    @BindView(R.id.sb_illuminance)
    SeekBar sbIlluminance;
    @BindView(R.id.ptv_illuminance)
    TextView ptvIlluminance;
    @BindView(R.id.sb_interval)
    SeekBar sbInterval;
    @BindView(R.id.ptv_interval)
    TextView ptvInterval;

    /**
     * Tags naming which setting a dialog or result callback concerns; showSelectDialog and
     * callView branch on them, and a type_bind result with 0 means the group was unbound.
     */
    public static final int type_illuminance = 1;//相对光照
    public static final int type_threshold = 2;//阀值
    public static final int type_step = 3;//阶梯
    public static final int type_interval = 4;//光照上报间隔
    public static final int type_bind = 5;//绑定分组 ，0 表示解绑
    public static final int type_mode = 6;
    public static final int type_day_illuminance = 7;
    public static final int type_day_offset = 8;
    public static final int type_day_retry = 9;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View v = View.inflate(this, R.layout.activity_sensor_lumination, null);
        setContentView(v);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setDeviceTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the title from the model on every resume, so it reflects the model's current name
        // each time the screen returns to the front.
        tbTitle.setText(mIControlModel.getModelName());

    }

    @Override
    protected void initVariables() {
        // initModelView runs first so the cached values appear at once, then getState requests
        // fresh ones. Any exception is printed and swallowed, which can leave the screen only
        // partly filled.
        try {
            initModelView();
            getState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initModelView() {
        // The cached luminance is shown multiplied by five, e.g. a cached 12 shows as 60.
        tvHumidity.setText(String.valueOf(mIControlModel.getCachedDeviceState().getLuminance() * 5));
        // The key_0432 format receives illuminance * unitIlluminance while the seek bar keeps the
        // raw value: a raw 20 puts the bar at 20 and the label at 100.
        ptvIlluminance.setText(String.format(Locale.ENGLISH, getString(R.string.key_0432), mIControlModel.getCachedDeviceState().getIlluminance() * unitIlluminance));
        sbIlluminance.setProgress(mIControlModel.getCachedDeviceState().getIlluminance());
        // Each raw interval step is 30 seconds, so a raw 2 is shown as "60S".
        siInterval.setItemContent(String.format(Locale.ENGLISH, "%dS", mIControlModel.getCachedDeviceState().getInterval() * unitInterval));
        siThreshold.setItemContent(String.format(Locale.ENGLISH, "%d%%", mIControlModel.getCachedDeviceState().getThreshold() * unitThreshold));
        siStep.setItemContent(mIControlModel.getCachedDeviceState().getStep() + "");

        // Bind group encoding: 0 means unbound, -1 means the device reported 0xFFFF, and any other
        // value is looked up as a group address.
        if (mIControlModel.getCachedDeviceState().getBindGroup() != 0) {
            final int groupId = mIControlModel.getCachedDeviceState().getBindGroup();
            LogUtil.d(TAG, "getCachedDeviceState() called with: groupAddress = [" + groupId + "]");
            if (groupId == -1) {
                siGroup.setItemContent(getString(R.string.key_0378));
            } else {
                final GroupModel groupModel = GroupDataManager.getInstance().getGroupForAddress(groupId);
                // If no known group has that address, siGroup keeps whatever text it showed
                // before.
                if (null != groupModel) {
                    LogUtil.d(TAG, "getGroupForAddress() called with: groupAddress = [" + groupModel.getGroupName() + "]");
                    siGroup.setItemContent(groupModel.getGroupName());
                }
            }
        } else {
            siGroup.setItemContent(getString(R.string.key_0310));
        }
    }

    /**
     * Multipliers from raw device values to displayed numbers; initModelView, the seek bar
     * listener, the dialogs and callView all use the same factors so the labels agree.
     */
    int unitIlluminance = 5;
    int unitThreshold = 1;
    int unitInterval = 30;

    @Override
    protected void initListener() {
        sbIlluminance.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbInterval.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Shared by both seek bars, with the bar id choosing the branch. Only the illuminance bar
     * updates its label while dragging, using the same factor as initModelView.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            if (seekBar.getId() == R.id.sb_illuminance) {
                ptvIlluminance.setText(String.format(Locale.ENGLISH, getString(R.string.key_0432), p * unitIlluminance));
            } else if (seekBar.getId() == R.id.sb_interval) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.sb_illuminance) {
                seekBar.getProgress();
            } else if (seekBar.getId() == R.id.sb_interval) {

            }
        }
    };

    @Override
    protected void notifyDeviceChange() {
        initModelView();
    }

    private void getState() {
        // Only a single device is queried; for any other control type the screen shows cached
        // values only.
        if (mControlType == Constant.TYPE_DEVICE) {
            MeshDeviceHelper.getInstance().getDeviceStates(modelId, new ResultCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    try {
                        // Reply layout: bytes 0 to 4 are luminance, illuminance, threshold, step
                        // and interval, each read unsigned with & 0xFF; bytes 5 and 6 hold the
                        // bound group address. A failed cast is caught below.
                        byte[] data = (byte[]) obj;
                        if (data.length >= 7) {
                            mIControlModel.getCachedDeviceState().setLuminance(data[0] & 0xFF);
                            mIControlModel.getCachedDeviceState().setIlluminance(data[1] & 0xFF);
                            mIControlModel.getCachedDeviceState().setThreshold(data[2] & 0xFF);
                            mIControlModel.getCachedDeviceState().setStep(data[3] & 0xFF);
                            mIControlModel.getCachedDeviceState().setInterval(data[4] & 0xFF);
                            // The low byte comes first, e.g. data[5]=0x01 and data[6]=0xC0 give
                            // 0xC001 (49153).
                            int groupAddress = (data[6] & 0xFF) << 8 | (data[5] & 0xFF);
                            LogUtil.d(TAG, "getDeviceStates() called with: groupAddress = [" + groupAddress + "]");
                            // 0xFFFF is cached as -1, so initModelView shows the key_0378 label
                            // instead of looking up a group.
                            mIControlModel.getCachedDeviceState().setBindGroup(groupAddress == 0xFFFF ? -1 : groupAddress);
                        }
                        // The redraw is posted to the UI thread. It also runs when the reply is
                        // shorter than seven bytes, which simply redraws the unchanged cache.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initModelView();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                }
            });
        }
    }


    @OnClick({R.id.tb_share, R.id.si_threshold, R.id.si_step, R.id.si_interval, R.id.si_group})
    public void onClick(View view) {
        // When isFastDoubleClick returns true for this view id, the click ends with no action.
        if (ButtonFastUtil.isFastDoubleClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.tb_share:
                mIControlModel.startSetting(this);
                break;
            case R.id.si_threshold:
                showSelectDialog(type_threshold);
                break;
            case R.id.si_step:
                showSelectDialog(type_step);
                break;
            case R.id.si_interval:
                showSelectDialog(type_interval);
                break;
            case R.id.si_group:
                bindGroupDialog();
                break;
        }
    }


    private void bindGroupDialog() {
        // The choice list puts a default entry first, with local id 0xFFFF and group id -1,
        // followed by the groups from GroupDataManager.
        List<ItemBean> mList = new ArrayList<>();
        List<GroupModel> groupList = GroupDataManager.getInstance().getGroupList();
        // Copied with new ArrayList so the insert at index 0 does not modify the list returned by
        // getGroupList.
        List<GroupModel> newList = new ArrayList<>(groupList);
        GroupModel defaultModel = new GroupModel();
        defaultModel.setGroupName(getString(R.string.key_0378));
        defaultModel.setGroupLocalId(0xFFFF);
        defaultModel.setGroupId(-1);
        newList.add(0, defaultModel);
        for (GroupModel groupModel : newList) {
            if (groupModel.getGroupType() == 5) {
                //过滤中继组
                continue;
            }
            ItemBean i = new ItemBean();
            i.itemTitle = groupModel.getGroupName();
            i.obj = groupModel;
            mList.add(i);
        }
        String buttonStr;
        // The button text is set only when the cached bind group is non-zero; with no binding,
        // null is passed.
        if (mIControlModel.getCachedDeviceState().getBindGroup() == 0) {
            buttonStr = null;
        } else {
            buttonStr = getString(R.string.key_0349);
        }
        new AlertBottomCommonDialogV2(mContext, mList, buttonStr, new AlertBottomCommonDialogV2.ListDialogListener() {
            @Override
            public void onItemClick(AlertBottomCommonDialogV2 dialog, int position, ItemBean actionItem) {
                GroupModel model = (GroupModel) actionItem.obj;
                // Sends the chosen group's local id, which is 0xFFFF for the default entry. The
                // GroupModel itself goes to the callback so callView can show its name on success.
                mIControlModel.bindGroup(model.getGroupLocalId(), getCommonCallback(type_bind, actionItem.obj));
            }

            @Override
            public void onButtonClick(AlertBottomCommonDialogV2 dialog) {
                // Binding to 0 is the unbind request. The Integer 0 passed as obj sends callView
                // into its non-GroupModel branch, which shows the unbound text.
                mIControlModel.bindGroup(0, getCommonCallback(type_bind, 0));
            }
        }).show();
    }


    /**
     * Builds the choices for one setting type and turns the cached raw value into the preselected
     * list position.
     */
    public void showSelectDialog(final int type) {
        String title = null;
        List<ItemBean> mList = new ArrayList<>();
        int selectPosition = 0;
        String unit = null;
        if (type == type_illuminance) {
            for (int i = 1; i <= 255; i++)
                mList.add(new ItemBean(String.valueOf((unitIlluminance * i))));
        } else if (type == type_threshold) {
            title = getString(R.string.key_0389);
            unit = "%";
            // The choices are 5, 10, ..., 100. A cached 35 gives 35/5-1 = 6, the index of "35";
            // any cached value below 10 falls to index 0.
            selectPosition = Math.max(mIControlModel.getCachedDeviceState().getThreshold() / 5 - 1, 0);
            for (int i = 1; i <= 20; i++)
                mList.add(new ItemBean(String.valueOf(i * 5)));
        } else if (type == type_step) {
            title = getString(R.string.key_0390);
            unit = "";
            // The step choices are 1 to 100. A cached step n selects index n-1, and a cached 0 is
            // clamped to the first entry.
            selectPosition = Math.max(mIControlModel.getCachedDeviceState().getStep() - 1, 0);
            for (int i = 1; i <= 100; i++)
                mList.add(new ItemBean(String.valueOf(i)));
        } else if (type == type_interval) {
            title = getString(R.string.key_0395);
            unit = "S";
            // The labels are raw*30, so a cached raw 2 selects index 1, labelled "60".
            selectPosition = Math.max(mIControlModel.getCachedDeviceState().getInterval() - 1, 0);
            for (int i = 1; i <= 255; i++)
                mList.add(new ItemBean(String.valueOf(i * unitInterval)));
        } else if (type == type_bind) {
            // Builds the same default-first group list as bindGroupDialog, but groups of type 5
            // are not skipped here.
            List<GroupModel> groupList = GroupDataManager.getInstance().getGroupList();
            List<GroupModel> newList = new ArrayList<>(groupList);
            GroupModel defaultModel = new GroupModel();
            defaultModel.setGroupName(getString(R.string.key_0378));
            defaultModel.setGroupLocalId(0xFFFF);
            defaultModel.setGroupId(-1);
            newList.add(0, defaultModel);
            for (GroupModel groupModel : newList) {
                ItemBean i = new ItemBean();
                i.itemTitle = groupModel.getGroupName();
                i.obj = groupModel;
                mList.add(i);
            }
        }
        new AlertDelayForItemDialog(mContext, mList, selectPosition, title, unit, new AlertDelayForItemDialog.NumDialogListener() {
            @Override
            public void onItemClick(ItemBean position, int which) {

            }
        }).show();
    }


    /**
     * Shows the progress indicator as soon as the callback is created, so this should be called
     * right before the request is sent. Both outcomes dismiss it on the UI thread.
     */
    public ResultCallBack getCommonCallback(final int type, final Object obj) {
        showProgress(getString(R.string.key_0213));
        return new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0214));
                    // Only on success does callView write the confirmed value into the views and
                    // cache; on error the cache keeps its old value.
                    callView(type, obj);
                });
            }

            @Override
            public void onError(String code, String msg) {
                runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0215));
                });
            }
        };
    }

    /**
     * Each branch casts obj to what its caller passed: an Integer raw value for the numeric
     * settings, or a GroupModel or the Integer 0 for type_bind. An obj of the wrong type throws
     * ClassCastException on the UI thread.
     */
    private void callView(int type, Object obj) {
        if (type == type_illuminance) {
            int illuminance = (int) obj;
            ptvIlluminance.setText(String.format(Locale.ENGLISH, getString(R.string.key_0432), illuminance * unitIlluminance));
            mIControlModel.getCachedDeviceState().setIlluminance(illuminance);
        } else if (type == type_threshold) {
            int threshold = (int) obj;
            siThreshold.setItemContent(String.format(Locale.ENGLISH, "%d%%", threshold * unitThreshold));
            mIControlModel.getCachedDeviceState().setThreshold(threshold);
        } else if (type == type_step) {
            int step = (int) obj;
            siStep.setItemContent(step + "");
            mIControlModel.getCachedDeviceState().setStep(step);
        } else if (type == type_interval) {
            int interval = (int) obj;
            siInterval.setItemContent(String.format(Locale.ENGLISH, "%dS", interval * unitInterval));
            mIControlModel.getCachedDeviceState().setInterval(interval);
        } else if (type == type_bind) {
            // A GroupModel means a bind to that group. Anything else, such as the 0 from the
            // unbind button, is recorded as unbound.
            if (obj instanceof GroupModel) {
                final GroupModel groupModel = (GroupModel) obj;
                siGroup.setItemContent(groupModel.getGroupName());
                // The cache receives the group's local id, the same value that was sent to
                // bindGroup.
                mIControlModel.getCachedDeviceState().setBindGroup(groupModel.getGroupLocalId());
            } else {
                siGroup.setItemContent(getString(R.string.key_0310));
                mIControlModel.getCachedDeviceState().setBindGroup(0);
            }
        }
    }
}
