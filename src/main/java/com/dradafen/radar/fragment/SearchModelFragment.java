/*
 * Shows the devices or groups found during a live search. The mode is Constant.TYPE_DEVICE or
 * Constant.TYPE_GROUP and comes in through the fragment arguments. Results arrive as EventBus
 * messages on the main thread. In device mode each new device id adds one row. In group mode each
 * device id rebuilds the list with every group that contains that device. Each accepted result
 * updates the count text and plays a sound. Tapping a row opens the control screen named by the
 * product's manifest, the row's blink button asks a mesh helper to blink it, and the clear button
 * empties the list.
 */
package com.dradafen.radar.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.Constant;
import com.dradafen.radar.common.SoundPoolUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.mesh.BaseMeshHelper;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.mesh.MeshGroupHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchModelFragment extends BaseActionFragment {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_search_hint)
    TextView tvSearchHint;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    Unbinder unbinder;
    SearchModelAdapter mAdapter;
    /**
     * Holds Constant.TYPE_DEVICE or Constant.TYPE_GROUP. It picks which event code is handled,
     * what kind of model each row carries and how taps on rows are routed.
     */
    int modelType;

    /**
     * Used when the system re-creates the page from saved state; modelType then comes back from
     * the arguments.
     */
    public SearchModelFragment() {
    }

    public SearchModelFragment(int modelType) {
        this.modelType = modelType;
        Bundle bundle = new Bundle();
        bundle.putInt("modelType", modelType);
        setArguments(bundle);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The mode is read back from the arguments instead of the field. A fragment that the
        // system re-creates through the empty constructor therefore runs in the same mode as
        // before.
        modelType = getArguments().getInt("modelType");
        root = inflater.inflate(R.layout.fragment_search_model, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
        // Subscribes this fragment so that onEventMainThread receives search results.
        registerEventBus();
        // The list starts empty; only the event handler adds rows.
        mAdapter = new SearchModelAdapter(new ArrayList<>());
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);
        AppHelper.startRotate(ivIcon, 1500);
    }

    /**
     * Runs on the main thread, so it may touch views directly. An event is ignored unless this
     * page is visible and modelType matches both the event code and the mode ViewDataHelper
     * reports as the current search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject event) {
        LogUtil.v(TAG, "onEventMainThread() called with: event = [" + event + "]");
        if (null == event) {
            return;
        }
        switch (event.what) {
            case 22235:
                if (!currentVisibleState) {//只有当前页面接受监听
                    return;
                }
                // Handling goes on only when modelType is TYPE_GROUP and also equals the current
                // search mode. Any other combination returns and leaves the list untouched.
                if (modelType != Constant.TYPE_GROUP || modelType != ViewDataHelper.getInstance().getSearchCurrent()) {
                    return;
                }
                int deviceId = (int) event.object;
                boolean detect=false;
                DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(deviceId);
                // The list is rebuilt from scratch on each group event. It shows only the groups
                // of the most recently reported device, with no build-up across reports.
                mAdapter.setNewData(new ArrayList<>());
                // Each membership that matches adds one row. Its title is the group name and its
                // hint is the device name. The row keeps the GroupModel for taps and the group id
                // in id for blinking.
                for (GroupModel group : GroupDataManager.getInstance().getGroupList()) {
                    for (GroupDevice gd : group.getGroupDeviceList()) {
                        if (gd.getDid() == deviceId) {
                            ItemBean itemBean = new ItemBean();
                            itemBean.id = group.getGroupId();
                            itemBean.itemTitle = group.getGroupName();
                            itemBean.itemHint = deviceModel.getDeviceName();
                            itemBean.model = group;
                            itemBean.idLong = deviceModel.getDeviceId();
                            itemBean.itemIcon = AppHelper.getDeviceCardIcon(deviceModel.getProductId(), false, 2);
                            mAdapter.addData(itemBean);
                            detect=true;
                        }
                    }
                }
                // If any group matched, the row count is formatted into key_0283; three matching
                // groups, for example, format the value 3. Otherwise key_0460 is shown. The sound
                // below plays in both cases.
                tvNum.setText(detect ? String.format(getString(R.string.key_0283), mAdapter.getItemCount()):getString(R.string.key_0460));
                SoundPoolUtil.getInstance(App.getApp()).play(1);
                break;
            case 22234:
                if (!currentVisibleState) {//只有当前页面接受监听
                    return;
                }
                // Handling goes on only when modelType is TYPE_DEVICE and equals the current
                // search mode.
                if (modelType != Constant.TYPE_DEVICE || modelType != ViewDataHelper.getInstance().getSearchCurrent()) {
                    return;
                }
                int id = (int) event.object;
                DeviceModel device = DeviceDataManager.getInstance().getDeviceForId(id);
                // Drops a device that is already listed or an id the data manager does not know.
                // Repeated reports of one device therefore add one row and play the sound once.
                if (mAdapter.isExist(id) || null == device) {
                    return;
                }
                ItemBean itemBean = new ItemBean();
                itemBean.id = id;
                itemBean.itemTitle = device.getDeviceName();
                itemBean.model = device;
                itemBean.itemHint = device.getDeviceMac();
                itemBean.itemIcon = AppHelper.getDeviceCardIcon(device.getProductId(), false, 2);
                mAdapter.addData(itemBean);
                // Unlike group mode, this list grows across events, and the count is the total so
                // far.
                tvNum.setText(String.format(getString(R.string.key_0282), mAdapter.getItemCount()));
                SoundPoolUtil.getInstance(App.getApp()).play(1);
                break;
        }
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean itemBean = mAdapter.getItem(position);
                // Device rows carry a DeviceModel and group rows a GroupModel. The cast must
                // follow the same modelType that built the row.
                if (Constant.TYPE_DEVICE == modelType) {
                    DeviceModel deviceModel = (DeviceModel) itemBean.model;
                    String pid = deviceModel.getProductId();
                    BaseDeviceManifest deviceManifest = AppHelper.getDeviceManifest(pid);
                    // Nothing opens when the product has no manifest.
                    if (null != deviceManifest) {
                        Class clazz = deviceManifest.getDeviceConfig().getDeviceActivityClass();
                        // Nothing opens when the manifest's config names no activity.
                        if (null != clazz) {
                            startActivity(clazz, deviceModel.getDeviceId());
                        }
                    }
                } else {
                    GroupModel groupModel = (GroupModel) itemBean.model;
                    String pid = GroupHelper.getPid(groupModel);
                    BaseDeviceManifest deviceManifest = AppHelper.getDeviceManifest(pid);
                    if (null != deviceManifest) {
                        Class clazz = deviceManifest.getDeviceConfig().getDeviceActivityClass();
                        Intent intent = new Intent(mContext, clazz);
                        // The group screen gets CONTROL_TYPE 1 and the group id as intentCode. A
                        // device, by contrast, is opened through the base class's startActivity
                        // with its device id.
                        intent.putExtra("CONTROL_TYPE", 1);
                        intent.putExtra("intentCode", groupModel.getGroupId());
                        startActivity(intent);
                    }

                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_blink:
                        ItemBean itemBean = mAdapter.getItem(position);
                        // itemBean.id holds the device id in device mode and the group id in group
                        // mode, so each goes to its own helper. The result is ignored.
                        BaseMeshHelper helper = Constant.TYPE_DEVICE == modelType ? MeshDeviceHelper.getInstance() : MeshGroupHelper.getInstance();
                        helper.blink(itemBean.id,new ResultCallBack(){
                            @Override
                            public void onSuccess(Object result) {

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

    @OnClick(R.id.tv_clear)
    public void onClick() {
        // Emptying the list also makes isExist false for every id. Devices seen before are listed
        // again when they are next reported.
        mAdapter.setNewData(new ArrayList<>());
        tvNum.setText("");
    }

    @Override
    public void onFragmentResume() {
        LogUtil.d(TAG, "onFragmentResume ");
        super.onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the bound view fields must not be used after this.
        unbinder.unbind();
    }
}
