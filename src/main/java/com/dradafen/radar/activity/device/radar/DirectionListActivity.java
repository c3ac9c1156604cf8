/*
 * Lists every device of a group with a hint that tells whether its saved direction covers all
 * other group devices. A row tap opens the picking screen for that device. The rows come from
 * getItemBeans, which joins the group's devices with the saved direction map. They are built once
 * in initVariables and again in each onResume, so changes saved on the picking screen show on
 * return. Row blink buttons ask that device to blink, and the menu opens a help dialog.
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
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.iot.DirectionHelper;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.ui.dialog.AlertDirectionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DirectionListActivity extends BaseActionActivity {

    GroupModel mModel;
    @BindView(R.id.rv)
    RecyclerView rv;
    DirectionAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_list, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleAndMenu(getString(R.string.key_0271), R.mipmap.ic_illuminance_help);
    }

    @Override
    protected void initVariables() {
        int groupId = getStartType();
        mModel = GroupDataManager.getInstance().getGroupForId(groupId);
        // The adapter keeps its default type 0, so rows show a hint and arrow and no check icon.
        mAdapter = new DirectionAdapter(getItemBeans(groupId));
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the group id and the tapped row's device id to the picking screen.
                startActivity(DirectionActivity.class, mModel.getGroupId(), mAdapter.getItem(position).id);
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

    @OnClick(R.id.tb_share)
    public void onClick() {
        // Taps in quick succession return early, so repeated taps do not stack dialogs.
        if (ButtonFastUtil.isFastDoubleClick(R.id.tb_share)) {
            return;
        }
        new AlertDirectionDialog(mContext).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception while rebuilding is printed and the current rows are kept.
        try {
            // Replaces every row, so hints reflect the map as it was last saved.
            mAdapter.setNewData(getItemBeans(mModel.getGroupId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<ItemBean> getItemBeans(int groupId) {
        List<ItemBean> itemBeanList = new ArrayList<>();
        // The map is read fresh on each call, not cached in a field.
        Map<String, List<String>> map = DirectionHelper.getInstance().get(groupId);
        // Unlike the picking screen, every device of the group gets a row; none is excluded.
        for (GroupDevice device : mModel.getGroupDeviceList()) {
            DeviceModel entity = DeviceDataManager.getInstance().getDeviceForId(device.getDid());
            if (entity == null) {
                continue;
            }
            String did = String.valueOf(entity.getDeviceId());
            ItemBean itemBean = new ItemBean();
            itemBean.id = entity.getDeviceId();
            itemBean.itemTitle = entity.getDeviceName();
            // A saved direction that does not cover all other devices gets a different hint
            itemBean.itemHint = getString((map.containsKey(did) &&
                    map.get(did).size() != mModel.getGroupDeviceList().size() - 1) ?
                    R.string.key_0197 : R.string.key_0270);
            itemBeanList.add(itemBean);
        }
        return itemBeanList;
    }
}
