/*
 * Moves one device or group to another room, chosen from a single-choice room list. The start type
 * is the model id, and the control type selects between the device and the group branch. The
 * chosen room is written only when the menu button is pressed; that saves the model, posts
 * SY_ROOM_UPDATE and closes the screen.
 */
package com.dradafen.radar.activity.room;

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
import com.dradafen.radar.common.Constant;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;

public class RoomChangeActivity extends BaseActionActivity {
    /**
     * Decides which branch initVariables and onViewClicked take, and so how model is cast.
     */
    protected int modelType;
    protected int modelId;
    /**
     * Holds a DeviceModel or a GroupModel to match modelType.
     */
    protected Object model;

    @BindView(R.id.rv)
    RecyclerView rvRoom;

    RoomChangeAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        setTitleAndMenu(getString(R.string.key_0163), getString(R.string.key_0145));
        initBlackStatusBar();
    }

    @Override
    protected void initVariables() {
        int rid;
        modelId = getStartType();
        modelType = getControlType();
        // 2 = device, anything else = group
        if (modelType == Constant.TYPE_DEVICE) {
            DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(modelId);
            model = deviceModel;
            rid = deviceModel.getRoomId();
        } else { // group
            GroupModel groupModel = GroupDataManager.getInstance().getGroupForId(modelId);
            model = groupModel;
            rid = groupModel.getRoomId();
        }
        // The adapter starts with the model's current room checked, so saving without a tap keeps
        // the room unchanged.
        mAdapter = new RoomChangeAdapter(rid);
        rvRoom.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvRoom.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only moves the check mark to the tapped room's id; nothing is stored until
                // the menu button is pressed.
                mAdapter.check(mAdapter.getItem(position).id);
            }
        });
    }

    @OnClick({R.id.tb_menu})
    public void onViewClicked() {
        // Returns early when ButtonFastUtil reports a fast repeated tap on this button, so the
        // model is not saved and finished twice.
        if (ButtonFastUtil.isFastDoubleClick(R.id.tb_menu))
            return;
        if (modelType == Constant.TYPE_DEVICE) {
            DeviceModel deviceModel = ((DeviceModel) model);
            deviceModel.setRoomId(mAdapter.checkId);
            deviceModel.save();
        } else { // group
            GroupModel groupModel = ((GroupModel) model);
            groupModel.setRoomId(mAdapter.checkId);
            groupModel.save();
        }
        postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_ROOM_UPDATE));

        finish();
    }

    @Override
    public void onAuthChanged(boolean isLocalAdmin) {
        super.onAuthChanged(isLocalAdmin);
        if (!isLocalAdmin) {
            finish(); // 失去管理员权限返回上级界面
        }
    }
}
