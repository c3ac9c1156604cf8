/*
 * Shows the devices found by a mesh search as a list of rows the user can tick. initVariables
 * registers for bus events, reads the filter type once and attaches the adapter. Each found-device
 * event is looked up in DeviceDataManager, dropped if it is a duplicate or filtered out, and
 * otherwise appended as a pre-checked row; a sound plays and the selection counter is refreshed.
 * Row taps toggle one check, the blink child asks MeshDeviceHelper to blink that device, and the
 * top label toggles every check. getSelectData and getunSelectData expose the checked and
 * unchecked enabled devices.
 */
package com.dradafen.radar.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.activity.device.SearchAdapter;
import com.dradafen.radar.common.SoundPoolUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.ui.dialog.AlertSearchDialog;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDeviceFragment extends BaseActionFragment {
    
    
    @BindView(R.id.rv_device)
    RecyclerView rvDevice;
    
    
    Unbinder    unbinder;
    SearchAdapter mAdapter;
    
    /**
     * Read once in initVariables, so a later change in ViewDataHelper does not affect rows added
     * afterwards.
     */
    private int filterType;
    
    @BindView(R.id.iv_help)
    ImageView      ivHelp;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.tv_search_hint)
    TextView       tvSearchHint;
    @BindView(R.id.iv_icon)
    ImageView      ivIcon;
    
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.select_all_top)
    TextView selectAllTop;
    
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_search_device, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }
    
    @Override
    protected void initVariables() {
        registerEventBus();
        filterType = ViewDataHelper.getInstance().getFilterType();
        mAdapter = new SearchAdapter(new ArrayList<>());
        rvDevice.setLayoutManager(new LinearLayoutManager(mContext));
        rvDevice.setAdapter(mAdapter);
        AppHelper.startRotate(ivIcon, 1500);
    }
    
    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean itemBean = mAdapter.getItem(position);
                // When AppHelper.checkDeviceMax reports true for this row's id, the tap is ignored
                // and the check state and counter stay as they were.
                if (AppHelper.checkDeviceMax(itemBean.id)) return;
                mAdapter.check(position);
                // The counter text and the select-all label are recomputed from the adapter after
                // every change, so they always match the rows.
                AppHelper.SelectDeviceView(tvSelectNum, selectAllTop, mAdapter.getCheckNum(), mAdapter.isCheckAll());
                
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_blink:
                        MeshDeviceHelper.getInstance().blink(mAdapter.getItem(position).id, new ResultCallBack() {
                            @Override
                            public void onSuccess(Object t) {
                            }
                            
                            @Override
                            public void onError(String errorCode, String message) {
                            }
                        });
                        break;
                }
                
            }
        });
        
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject obj) {
        LogUtil.v(TAG, "onEventMainThread() called with: event = [" + obj + "]");
        if (obj == null)
            return;
        switch (obj.what) {
            case 22234://搜索到设备
                // Events with this code must carry an Integer device id, because the object is
                // cast and unboxed here.
                int did = (Integer) obj.object;
                DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(did);
                // isExist stops a device reported twice from getting two rows, and ids unknown to
                // DeviceDataManager are skipped.
                if (!mAdapter.isExist(did) && deviceModel != null) {
                    if (relationGroupFilter(deviceModel, filterType)) {
                        ItemBean itemBean = new ItemBean();
                        itemBean.id = did;
                        itemBean.itemTitle = deviceModel.getDeviceName();
                        itemBean.model = deviceModel;
                        // A new row starts checked, but getSelectData returns it only if
                        // itemEnable is also true. That requires checkDeviceMax to be false for
                        // this id and relationEnable to pass.
                        itemBean.itemCheck = true;
                        itemBean.itemEnable = !AppHelper.checkDeviceMax(did) && relationEnable(deviceModel, filterType);
                        mAdapter.addData(itemBean);
                        SoundPoolUtil.getInstance(App.getApp()).play(1);
                        AppHelper.SelectDeviceView(tvSelectNum, selectAllTop, mAdapter.getCheckNum(), mAdapter.isCheckAll());
                    }
                    
                }
                break;
            
        }
    }
    
    /**
     * 是否显示在列表中（筛选）
     */
    private boolean relationGroupFilter(DeviceModel deviceModel, int filterType) {
        // Filter 0 lists every device, and filter 1 lists only products that
        // AppHelper.isSupportRelationGroup accepts. Any other value hides every found device.
        if (filterType == 0) {
            return true;
        }
        if (filterType == 1) {
            return AppHelper.isSupportRelationGroup(deviceModel.getProductId());
        }
        return false;
    }
    
    
    /**
     * 是否可被选择
     */
    public boolean relationEnable(DeviceModel deviceModel, int filterType) {
        // Under filter 1, a device is selectable only when it belongs to no relation group. A
        // count of 2 returns false, so the row shows but stays disabled.
        if (filterType == 1) {
            int num = GroupHelper.getInRelationGroupNum(deviceModel.getDeviceId());
            return num == 0;
        }
        return true;
    }
    
    @OnClick({R.id.select_all_top, R.id.iv_help})
    public void onClick(View view) {
        ButtonFastUtil.isFastDoubleClick(view.getId());
        switch (view.getId()) {
            case R.id.iv_help:
                new AlertSearchDialog(mContext, 2).show();
                break;
            case R.id.select_all_top:
                // This toggles: if every row is already checked they are all unchecked, and
                // otherwise all are checked.
                boolean isAllCheck = !mAdapter.isCheckAll();
                mAdapter.checkAll(isAllCheck);
                AppHelper.SelectDeviceView(tvSelectNum, selectAllTop, mAdapter.getCheckNum(), mAdapter.isCheckAll());
                break;
            
        }
    }
    
    /**
     * Only rows that are both checked and enabled are returned. The cast holds because the event
     * handler stores a DeviceModel in every row it adds.
     */
    public List<DeviceModel> getSelectData() {
        List<DeviceModel> modelList = new ArrayList<>();
        for (ItemBean datum : mAdapter.getData()) {
            if (datum.itemCheck && datum.itemEnable)
                modelList.add((DeviceModel) datum.model);
        }
        return modelList;
    }
    
    /**
     * This is the complement among enabled rows, so disabled rows appear in neither list.
     */
    public List<DeviceModel> getunSelectData() {
        List<DeviceModel> modelList = new ArrayList<>();
        for (ItemBean datum : mAdapter.getData()) {
            if (!datum.itemCheck && datum.itemEnable)
                modelList.add((DeviceModel) datum.model);
        }
        return modelList;
    }
    
    
    @Override
    public void onFragmentResume() {
        LogUtil.d(TAG, "onFragmentResume ");
        super.onFragmentResume();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references that ButterKnife bound in initView.
        unbinder.unbind();
    }
    
}
