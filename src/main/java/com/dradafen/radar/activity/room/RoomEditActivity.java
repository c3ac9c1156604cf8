/*
 * Creates a room or edits an existing one, and assigns devices and groups to it from a checkable
 * list. The start type is the room id, where 0 means a new room. The control type is curHid, which
 * is passed to room storage and used to look up the default room. updateSelectAll keeps the hint
 * and the select-all toggle in step with the list. Pressing the menu button stores the room, moves
 * checked items into it and unchecked ones to the default room, posts SY_ROOM_UPDATE and closes
 * the screen.
 */
package com.dradafen.radar.activity.room;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.RoomDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.dialog.AlertEditDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoomEditActivity extends BaseActionActivity {

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.select_all_top)
    TextView selectAllTop;
    @BindView(R.id.si_name)
    DeviceSettingItem siName;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tb_title)
    TextView tbTitle;


    /**
     * Room being edited; stays 0 for a new room until the save assigns it a real id.
     */
    private int curRid;
    private int curHid;
    private RoomEditAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_room_edit, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleAndMenu(getString(R.string.key_0143), getString(R.string.key_0145));
    }

    @Override
    protected void initVariables() {
        curRid = getStartType();
        curHid = getControlType();
        // For an existing room, switches to the edit title and fills in the stored name.
        if (curRid != 0) {
            setTitleAndMenu(getString(R.string.key_0144), getString(R.string.key_0145));
            RoomModel roomModel = RoomDataManager.getInstance().getRoomForId(curRid);
            siName.setItemContent(roomModel.getRoomName());
        }

        mAdapter = new RoomEditAdapter(curRid, curHid);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(mAdapter);
        // An empty list shows the empty_device layout inside the RecyclerView.
        mAdapter.setEmptyView(R.layout.empty_device, rv);

        updateSelectAll();
    }


    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // After the adapter updates the tapped row, the hint and select-all state are
                // recomputed.
                mAdapter.check(position);
                updateSelectAll();
            }
        });
        tbTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tbTitle.setText(String.valueOf(curRid));
                return true;
            }
        });
    }

    @OnClick({ R.id.si_name,  R.id.tb_menu, R.id.select_all_top})
    public void onClick(View view) {
        if (ButtonFastUtil.isFastDoubleClick(view.getId()))
            return;
        switch (view.getId()) {

            case R.id.tb_menu:
                String newName = siName.getContent();
                // A blank or whitespace-only name stops the save and shows the name-required
                // toast.
                if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
                    ToastUtils.show(R.string.key_0024);
                } else {
                    // room id 0 means a new room is being added
                    boolean isAddRoom = curRid == 0;
                    // A new room takes one more than the largest existing id, e.g. a largest id of
                    // 4 gives 5; an existing room keeps its id.
                    curRid = isAddRoom ?
                            RoomDataManager.getInstance().getMaxId() + 1 :
                            curRid;
                    RoomDataManager.getInstance().updateRoomInfo(curHid, curRid, newName, isAddRoom);

                    // Every listed item is rewritten: checked ones move to this room and unchecked
                    // ones to SpData's default room for curHid, so unchecking an item takes it out
                    // of this room. Any item that is not a DeviceModel is treated as a GroupModel.
                    for (ItemBean itemBean : mAdapter.getData()) {

                        if (itemBean.model instanceof DeviceModel) {
                            DeviceModel deviceModel = ((DeviceModel) itemBean.model);
                            deviceModel.setRoomId(itemBean.itemCheck ?
                                    curRid :
                                    SpData.getInstance().getDefaultRoomId(curHid));
                            deviceModel.save();
                        } else {
                            GroupModel groupModel = ((GroupModel) itemBean.model);
                            groupModel.setRoomId(itemBean.itemCheck ?
                                    curRid :
                                    SpData.getInstance().getDefaultRoomId(curHid));
                            groupModel.save();
                        }

                    }

                    postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_ROOM_UPDATE));

                    ToastUtils.show(R.string.key_0126);
                    finish();
                }
                break;
            case R.id.select_all_top:
                // Toggles the whole list: when every item is checked this clears them all,
                // otherwise it checks them all.
                mAdapter.checkAll(!mAdapter.isAllCheck());
                updateSelectAll();
                break;
            case R.id.si_name:
                showNameDialog();
                break;
        }

    }


    private void updateSelectAll() {
        // The hint is the key_0148 label, the checked count and a count-dependent word, joined by
        // blank_space, e.g. 3 checked items give label, "3", then the word for 3.
        String hint = getString(R.string.key_0148) + getString(R.string.blank_space) + mAdapter.getCheckSize() + getString(R.string.blank_space) + AppHelper.getDeviceTranslate(mAdapter.getCheckSize());
        tvHint.setText(hint);
        boolean b = mAdapter.isAllCheck();
        selectAllTop.setText(b ? R.string.key_0150 : R.string.key_0151);
        // setCompoundDrawables needs bounds already set on the drawable, so the icon is first
        // sized to its minimum width and height.
        Drawable drawable = getResources().getDrawable(b ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllTop.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Uses the same character ranges as the group screen's name filter.
     */
    private Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    private void showNameDialog() {
        AlertEditDialog alertEditDialog = new AlertEditDialog(mContext, siName.getContent());
        alertEditDialog.setClickOkCancel(false);
        alertEditDialog.setEditListener(new AlertEditDialog.onEditListener() {
            @Override
            public void onText(String text) {
                // Unlike the save button, an accepted name here is stored at once through
                // updateRoomInfo for the current curRid and announced with SY_ROOM_UPDATE; blank
                // input or an emoji match keeps the dialog open.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {

                    Matcher emojiMatcher = emoji.matcher(text);
                    if (emojiMatcher.find()) {
                        Toast.makeText(App.getApp(), getString(R.string.key_0415), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    alertEditDialog.dismiss();
                    siName.setItemContent(text);
                    RoomDataManager.getInstance().updateRoomInfo(curHid, curRid, text, false);
                    postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_ROOM_UPDATE));
                } else {
                    ToastUtils.show(R.string.key_0024);
                }
            }
        });
        alertEditDialog.setView(new EditText(mContext));
        alertEditDialog.show();
    }



}
