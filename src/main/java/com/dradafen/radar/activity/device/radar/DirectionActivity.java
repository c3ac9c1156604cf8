/*
 * Edits which other devices of a mesh group one device points to. The screen reads a group id and
 * a device id from the base activity's start and control types. It loads the group's saved
 * direction map and lists every other device of the group with a check mark. Row taps toggle
 * checks in the adapter, and the confirm click sends the checked devices' local ids to the group
 * helper. The map is updated and saved only after that mesh call succeeds; on error nothing is
 * saved and the screen stays open.
 */
package com.dradafen.radar.activity.device.radar;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.DirectionHelper;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.mesh.MeshGroupHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DirectionActivity extends BaseActionActivity {

    GroupModel mModel;
    DeviceModel mDeviceModel;
    @BindView(R.id.rv)
    RecyclerView rv;
    DirectionAdapter mAdapter;
    /**
     * Saved directions for this group, keyed by device id as a string; each value holds the string
     * ids of the devices that device points to. It is loaded in initVariables and written back in
     * the confirm callback.
     */
    Map<String, List<String>> map;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_list, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleAndMenu(getString(R.string.key_0181), getString(R.string.key_0145));
    }

    @Override
    protected void initVariables() {
        int groupId = getStartType();
        int did = getControlType();
        mModel = GroupDataManager.getInstance().getGroupForId(groupId);
        mDeviceModel = DeviceDataManager.getInstance().getDeviceForId(did);
        map = DirectionHelper.getInstance().get(groupId);
        // Stays null when the device has no saved entry, which the check rule below tells apart
        // from an entry holding an empty list.
        List<String> dids = null;
        if (map.containsKey(String.valueOf(did))) {
            dids = map.get(String.valueOf(did));
        }

        List<ItemBean> itemBeanList = new ArrayList<>();
        for (GroupDevice device : mModel.getGroupDeviceList()) {
            // The device being edited is left out of its own target list.
            if (device.getDid() == did) {
                continue;
            }
            // As on the list screen, a missing device model is skipped here.
            DeviceModel entity = DeviceDataManager.getInstance().getDeviceForId(device.getDid());
            if (entity == null) {
                continue;
            }
            // The row id is the device id, which getCheckIds later returns and the confirm click
            // maps to a local id.
            ItemBean itemBean = new ItemBean();
            itemBean.id = entity.getDeviceId();
            itemBean.itemTitle = entity.getDeviceName();
            // No saved direction yet means every other device is checked
            itemBean.itemCheck = dids == null || dids.contains(String.valueOf(device.getDid()));
            itemBeanList.add(itemBean);
        }
        mAdapter = new DirectionAdapter(itemBeanList);
        // Type 1 puts the adapter in picking mode, showing the check icon and hiding the hint and
        // arrow.
        mAdapter.setType(1);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggling only changes the adapter's item; nothing is sent or saved until the
                // confirm click.
                mAdapter.check(position);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_blink) {
                    int did = mAdapter.getItem(position).id;
                    // The blink result is ignored, since both callbacks are empty.
                    MeshDeviceHelper.getInstance().blink(did, new ResultCallBack() {
                        @Override
                        public void onSuccess(Object object) {

                        }

                        @Override
                        public void onError(String errorCode, String message) {

                        }
                    });
                }
            }
        });
    }

    @OnClick(2131296994)
    public void onClick() {
        // Device ids of the checked rows, in adapter row order.
        List<Integer> list = mAdapter.getCheckIds();
        // With nothing checked the helper gets null rather than an empty array, and the saved list
        // becomes empty. For example, unchecking all three other devices of a four-device group
        // saves an empty list, and reopening shows all three unchecked.
        int[] meshAdrs = list.size() == 0 ? null : new int[list.size()];
        if (meshAdrs != null) {
            for (int i = 0; i < list.size(); i++) {
                // Each checked device id becomes its local mesh id, so the array lines up index
                // for index with the checked list.
                meshAdrs[i] = DeviceDataManager.getInstance().getDeviceForId(list.get(i)).getLocalDid();
            }
        }
        showProgress(getString(R.string.key_0125));
        MeshGroupHelper.getInstance().setRoadDirection(mModel.getGroupId(),
                mDeviceModel.getLocalDid(), meshAdrs, new ResultCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        // Ids are stored as strings, the same form the check rule in initVariables
                        // looks up.
                        List<String> dids = new ArrayList<>();
                        for (Integer d : list) {
                            dids.add(String.valueOf(d));
                        }
                        // Replaces any earlier entry for this device, while the entries of other
                        // devices stay in the map and are saved with it.
                        map.put(String.valueOf(mDeviceModel.getDeviceId()), dids);
                        DirectionHelper.getInstance().save(mModel.getGroupId(), map);

                        dismissProgress();
                        ToastUtils.show(getString(R.string.key_0126));
                        // When this screen was opened from the direction list, that screen's
                        // onResume rebuilds its hints from the newly saved map.
                        finish();
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        // The map is left untouched and the screen stays open, so the user can
                        // confirm again.
                        dismissProgress();
                        ToastUtils.show(getString(R.string.key_0202));
                    }
                });
    }
}
