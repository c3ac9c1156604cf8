/*
 * Shows and edits the settings of one presence sensor in a mesh network: enable, sensitivity,
 * delay, distance, a study mode and a grid of scenes. On start it fills the views from the model's
 * cached state, then asks the device for fresh state and redraws when bytes arrive. Each setting
 * change sends the full set of exist values, built from the cache plus the new value, through the
 * control model. getCommonCallback then commits the new value to the cache and the views through
 * callView, but only after the device confirms. Scene taps send a scene command, and long taps
 * open SceneEditActivity through SceneHelper's shared edit scene.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.SceneHelper;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.dialog.AlertDelayForItemDialog;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExistSensorActivity extends BaseControlActivity {

    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_offline)
    TextView tvOffline;
    @BindView(R.id.si_enable)
    DeviceSettingItem siEnable;
    @BindView(R.id.si_sensitivity)
    DeviceSettingItem siSensitivity;
    @BindView(R.id.si_delay)
    DeviceSettingItem siDelay;
    @BindView(R.id.si_distance)
    DeviceSettingItem siDistance;
    @BindView(R.id.rl_group)
    RelativeLayout rlGroup;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_device_count)
    TextView tvDeviceCount;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.rv_scene)
    RecyclerView rvScene;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.rl_scene)
    RelativeLayout rlScene;
    @BindView(R.id.si_study)
    DeviceSettingItem siStudy;
    /**
     * The index of each label is the device value, so a cached delay of 2 shows "3min" and a
     * cached distance of 3 shows "4.5m-max".
     */
    String[] delayStrings = {"30s", "1min", "3min", "5min", "10min", "15min"};
    String[] distanceStrings = {"1.5m-2.5m", "2.5m-3.5m", "3.5m-4.5m", "4.5m-max"};
    /**
     * These tags travel through getCommonCallback into callView to choose which cached field and
     * view the confirmed value updates.
     */
    int TYPE_SENSITIVITY=1;
    int TYPE_DISTANCE=2;
    int TYPE_DELAY=3;
    int TYPE_STUDY=4;
    int TYPE_ENABLE=5;
    int TYPE_SCENE = 6;
    SceneAdapter mAdapter;
    /**
     * The content view is inflated and ButterKnife binds it before any bound field is used.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_exist_sensor, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setDeviceTitleBar();
    }

    /**
     * Runs in order: the adapter is attached first, then the offline banner and the cached values
     * are shown, and getState asks the device for current values. Group control, or a missing
     * model, closes the screen.
     */
    @Override
    protected void initVariables() {
        if(mIControlModel.getModel()==null||mControlType==Constant.TYPE_GROUP){
            finish();
        }
        tbTitle.setText(mIControlModel.getModelName());
        mAdapter=new SceneAdapter(getItemBean());
        rvScene.setLayoutManager(new GridLayoutManager(mContext,3));
        rvScene.setAdapter(mAdapter);
        notifyDeviceChange();
        initModelView();
        getState();
    }

    /**
     * Every value comes from the cached state. If a cached delay or distance is outside its label
     * array, the lookup throws and the catch skips the items after it. A study value of 2 or 3
     * picks one of two labels; any other value clears the text.
     */
    private void initModelView() {
        try {
            siEnable.setToggleIcon(mIControlModel.getCachedDeviceState().getEnable()==1?true:false);
            siSensitivity.setItemContent(mIControlModel.getCachedDeviceState().getSensitivity()+"dBm");
            siDelay.setItemContent(delayStrings[mIControlModel.getCachedDeviceState().getDelay()]);
            siDistance.setItemContent(distanceStrings[mIControlModel.getCachedDeviceState().getDistance()]);
            siStudy.setItemContent(mIControlModel.getCachedDeviceState().getStudy()==2?"学习中":mIControlModel.getCachedDeviceState().getStudy()==3?"学习完成":"");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Handles the study-finished event on the main thread. Only the label changes here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStudy(EventMsgObject event) {
        LogUtil.v(TAG, "onEventMainThread() called with: event = [" + event + "]");
        if (event == null) {
            return;
        }

        if(event.what == EventMsgObject.SY_UPDATE_STUDY){
            siStudy.setItemContent("学习完成");
        }
    }
    /**
     * Starts from SceneHelper's default scene list, then puts each saved scene into the slot at
     * its id minus one. For example, a saved scene with id 3 replaces slot 2. The list position
     * stored in SpData is marked checked only if it is in range and its item's id is not 0.
     */
    private List<ItemBean> getItemBean() {
        List<ItemBean> beanList = new ArrayList<>();
        List<SceneModel> list = new ArrayList<>();
        list.addAll(SceneHelper.getInstance().buildNormalList(modelId, mControlType));

        List<SceneModel> saveData=SceneHelper.getInstance().getSceneList(modelId,mControlType);
        if(saveData.size()>0) {
            for (SceneModel r : saveData) {
                // This assumes every saved id is between 1 and the size of the default list; an id
                // outside that range throws.
                list.set(r.getId() - 1, r);
            }
        }

        for (SceneModel r : list) {
            beanList.add(new ItemBean(r.getId(), r.getName(),r.getIcon(), r));
        }
        int p = SpData.getInstance().getModelSceneIndex(modelId, mControlType);
        if (beanList.size() > p) {
            if (beanList.get(p).id != 0) {
                beanList.get(p).itemCheck = true;
            }
        }
        return beanList;
    }

    /**
     * Rebuilds the scene list and title each time the screen comes back, so changes made in
     * SceneEditActivity appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mAdapter.setNewData(getItemBean());
            tbTitle.setText(mIControlModel.getModelName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void notifyDeviceChange() {
        tvOffline.setVisibility(mIControlModel.isOnline() ? View.GONE : View.VISIBLE);
    }

    /**
     * Only a single device is queried. The reply is a byte array: enable, sensitivity, delay,
     * distance, then an optional study byte.
     */
    private void getState() {
        if (mControlType == Constant.TYPE_DEVICE) {
            MeshDeviceHelper.getInstance().getDeviceStates(modelId, new ResultCallBack() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        byte[] data = (byte[]) o;
                        // Fewer than four bytes is ignored, which leaves the cached state and
                        // views as they were.
                        if(data.length>3) {
                            int onoff = data[0];
                            // Sensitivity is read without masking so negative dBm values stay
                            // negative. For example, byte 0xE2 becomes -30.
                            int sensitivity = data[1];
                            // Delay and distance are masked as unsigned indexes into the label
                            // arrays. For example, delay 0x05 becomes 5, which shows "15min".
                            int delay = data[2]&0xff;
                            int distance = data[3]&0xff;
                            mIControlModel.getCachedDeviceState().setEnable(onoff);
                            mIControlModel.getCachedDeviceState().setSensitivity(sensitivity);
                            mIControlModel.getCachedDeviceState().setDelay(delay);
                            mIControlModel.getCachedDeviceState().setDistance(distance);
                            if(data.length>4){
                                int study = data[4]&0xff;
                                mIControlModel.getCachedDeviceState().setStudy(study);
                            }
                            // The cache is updated in the callback, but the views are redrawn
                            // through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initModelView();
                                }
                            });

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                @Override
                public void onError(String code, String error) {
                }
            });
        }
    }

    /**
     * Scene grid taps: an item with id 0 is the add entry, and every other item is an existing
     * scene.
     */
    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean itemBean= mAdapter.getItem(position);

                if (itemBean.id != 0) {
                    SceneModel sceneModel = (SceneModel) itemBean.model;

                    // The list position goes into the callback, so callView marks that position
                    // checked and saves it only after the device confirms.
                    mIControlModel.controlScene(itemBean.id,getCommonCallback(TYPE_SCENE,position));

                }else{
                    // The add entry builds a new default model, makes it SceneHelper's edit scene,
                    // and opens the editor with arguments 0 and 1. Nothing happens if the builder
                    // returns null.
                    SceneModel sceneModel = SceneHelper.getInstance().buildNormalModel(modelId, mControlType);
                    if (sceneModel != null) {
                        SceneHelper.getInstance().setEditScene(sceneModel);
                        startControlActivity(SceneEditActivity.class,0,1);
                    }
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean itemBean= mAdapter.getItem(position);
                // The add entry consumes the long press without opening the editor.
                if (itemBean.id == 0) {
                    return true;
                }
                SceneModel r= (SceneModel) mAdapter.getItem(position).model;
                // For ids up to 5 the editor gets a rebuilt default model for that id instead of
                // the item's stored model.
                if(itemBean.id<=5) {
                    r = SceneHelper.getInstance().buildNormalModel(modelId, mControlType,itemBean.id);
                }
                SceneHelper.getInstance().setEditScene(r);
                startControlActivity(SceneEditActivity.class,1,1);
                return true;
            }
        });
    }

    /**
     * Taps on the same view in quick succession are dropped by ButtonFastUtil before any command
     * is sent.
     */
    @OnClick({R.id.tb_menu,R.id.si_enable, R.id.si_sensitivity, R.id.si_delay, R.id.si_distance,R.id.si_study})
    public void onClick(View view) {
        if (ButtonFastUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.tb_menu:
                mIControlModel.startSetting(this);
                break;
            case R.id.si_enable:
                // The requested state is the opposite of the current toggle. The toggle itself
                // only changes in callView after success.
                int enable = !siEnable.isToggleIconSelected() ? 1 : 0;
                // The other three values are resent from the cache, so one call carries the whole
                // exist configuration.
                mIControlModel.setSceneExist(enable==1,mIControlModel.getCachedDeviceState().getSensitivity(),mIControlModel.getCachedDeviceState().getDelay(),mIControlModel.getCachedDeviceState().getDistance(),getCommonCallback(TYPE_ENABLE,enable));
                break;
            case R.id.si_sensitivity:
                showSelectDialog(TYPE_SENSITIVITY);
                break;
            case R.id.si_delay:
                showSelectDialog(TYPE_DELAY);
                break;
            case R.id.si_distance:
                showSelectDialog(TYPE_DISTANCE);
                break;
            case R.id.si_study:
                // Study mode uses its own callback. On success it sets the cached study value to 2
                // and shows the in-progress label; on failure it only dismisses and toasts.
                showProgress("正在发送指令");
                mIControlModel.setSceneStudy(0, new ResultCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        runOnUiThread(()->{
                            mIControlModel.getCachedDeviceState().setStudy(2);
                            siStudy.setItemContent("学习中");
                            dismissProgress();
                            ToastUtils.show("发送成功");
                        });
                    }
                    @Override
                    public void onError(String code, String error) {
                        runOnUiThread(()->{
                            dismissProgress();
                            ToastUtils.show("发送失败");
                        });
                    }
                });
                break;
        }
    }
    /**
     * Builds the option list for one setting, preselects the current cached value, and sends the
     * chosen value with the other cached values. Sensitivity offers 51 entries from -50 to 0 dBm,
     * and the other types offer the labels in their arrays.
     */
    public void showSelectDialog(int type){
        List<ItemBean> beanList = new ArrayList<>();
        String title=null;
        String hint=null;
        int p=0;
        if(type==TYPE_SENSITIVITY){
            title=getString(R.string.key_0558);
            hint="dBm";
            // The list starts at -50 dBm, so the cached value, for example -30, sits at position 20.
            p=mIControlModel.getCachedDeviceState().getSensitivity()+50;
            for(int i=-50;i<=0;i++) {
                beanList.add(new ItemBean(String.valueOf(i)));
            }

        }else if(type==TYPE_DISTANCE){
            title=getString(R.string.key_0390);
            hint="";
            // For distance and delay the cached value is already a list position.
            p=mIControlModel.getCachedDeviceState().getDistance();
            for(int i=0;i<distanceStrings.length;i++) {
                beanList.add(new ItemBean(distanceStrings[i]));
            }
        }else if(type==TYPE_DELAY){
            title=getString(R.string.key_0395);
            hint="";
            p=mIControlModel.getCachedDeviceState().getDelay();
            for(int i=0;i<delayStrings.length;i++) {
                beanList.add(new ItemBean(delayStrings[i]));
            }
        }
        new AlertDelayForItemDialog(mContext, beanList, p,title,hint, new AlertDelayForItemDialog.NumDialogListener() {
            @Override
            public void onItemClick(ItemBean itemBeans, int p) {
                if(type==TYPE_SENSITIVITY){
                    // Sensitivity sends the parsed label: picking "-30" sends -30, not the
                    // position 20.
                    int min=Integer.valueOf(itemBeans.itemTitle);
                    mIControlModel.setSceneExist(mIControlModel.getCachedDeviceState().getEnable()==1,min,mIControlModel.getCachedDeviceState().getDelay(),mIControlModel.getCachedDeviceState().getDistance(),getCommonCallback(type,min));
                }else if(type==TYPE_DISTANCE){
                    // Distance and delay send the chosen position itself as the device value.
                    mIControlModel.setSceneExist(mIControlModel.getCachedDeviceState().getEnable()==1,mIControlModel.getCachedDeviceState().getSensitivity(),mIControlModel.getCachedDeviceState().getDelay(),p,getCommonCallback(type,p));
                }else if(type==TYPE_DELAY){
                    mIControlModel.setSceneExist(mIControlModel.getCachedDeviceState().getEnable()==1,mIControlModel.getCachedDeviceState().getSensitivity(),p,mIControlModel.getCachedDeviceState().getDistance(),getCommonCallback(type,p));
                }
            }
        }).show();
    }
    /**
     * Shows the progress dialog as soon as it is built. Because it is built as an argument, that
     * happens just before the request is sent. Every outcome posts to the UI thread and dismisses
     * the dialog. Only success passes type and obj to callView, so on error the cache keeps its
     * old value.
     */
    public ResultCallBack getCommonCallback(int type, Object obj){
        showProgress(getString(R.string.key_0213));
        return new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                runOnUiThread(()->{
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0214));
                    callView(type,obj);
                });
            }
            @Override
            public void onError(String code, String error) {
                runOnUiThread(()->{
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0215));
                });

            }
        };
    }
    /**
     * Commits a confirmed value to the cached state and refreshes the matching view. The finishing
     * check stops late callbacks from touching a closing screen. obj must be an Integer, because
     * each branch unboxes it.
     */
    public void callView(int type,Object obj){
        if (isFinishing()||isDestroyed()){
            return;
        }
        int success;
        if(type==TYPE_SENSITIVITY){
            success=(int)obj;
            mIControlModel.getCachedDeviceState().setSensitivity(success);
            siSensitivity.setItemContent(mIControlModel.getCachedDeviceState().getSensitivity()+"dBm");
        }else if(type==TYPE_DISTANCE){
            success=(int)obj;
            mIControlModel.getCachedDeviceState().setDistance(success);
            siDistance.setItemContent(distanceStrings[mIControlModel.getCachedDeviceState().getDistance()]);
        }else if(type==TYPE_DELAY){
            success=(int)obj;
            mIControlModel.getCachedDeviceState().setDelay(success);
            siDelay.setItemContent(delayStrings[mIControlModel.getCachedDeviceState().getDelay()]);
        }else if(type==TYPE_ENABLE){
            success=(int)obj;
            mIControlModel.getCachedDeviceState().setEnable(success);
            siEnable.setToggleIcon(mIControlModel.getCachedDeviceState().getEnable()==1?true:false);
        }else if(type==TYPE_SCENE){
            int p=(int)obj;
            // For a scene, obj is the list position. It is checked in the adapter and stored in
            // SpData so getItemBean checks it again on the next rebuild.
            mAdapter.check(p);
            SpData.getInstance().setModelSceneIndex(modelId, mControlType,p);
        }

    }
}
