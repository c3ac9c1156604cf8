/*
 * Shows one group's name, room and device count, and lets the user rename it, move it to another
 * room, open its device list or delete it. The group is looked up from the start type and held in
 * mModel. The room and device rows are re-read on every resume, so changes made in
 * RoomChangeActivity or GroupDeviceActivity appear on return. A rename is saved straight to the
 * model and broadcast as an EventGroup. A delete goes through MeshManager first and only then
 * updates local data, notifies listeners and returns to MainActivity.
 */
package com.dradafen.radar.activity.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.MainActivity;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.room.RoomChangeActivity;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.common.event.EventGroup;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.mesh.MeshGroupHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.iot.mesh.bean.EmptyCallBack;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.dialog.AlertEditDialog;
import com.dradafen.radar.ui.dialog.AlertMsgDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class GroupSettingActivity extends BaseActionActivity {

    /**
     * Group being shown, loaded once in initVariables and changed in place by the rename and
     * delete handlers.
     */
    GroupModel mModel;

    @BindView(R.id.bt_delete)
    Button btDelete;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.si_name)
    DeviceSettingItem siName;
    @BindView(R.id.si_room)
    DeviceSettingItem siRoom;
    @BindView(R.id.si_device)
    DeviceSettingItem siDevice;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_group_info, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0069));
    }

    @Override
    protected void initVariables() {
        // The start type carries the group id, the same id this screen later hands to
        // RoomChangeActivity and GroupDeviceActivity; when no group matches, the activity finishes
        // before any row is filled.
        mModel = GroupDataManager.getInstance().getGroupForId(getStartType());
        if (mModel == null) {
            finish();
            return;
        }
        siName.setItemContent(mModel.getGroupName());
        siRoom.setItemContent(AppHelper.getRoomName(mModel.getRoomId()));
        // Device count is the list size followed by the key_0500 string, e.g. a group with 4
        // devices shows "4" plus that string.
        siDevice.setItemContent(mModel.getGroupDeviceList().size() + getString(R.string.key_0500));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read here because the room picker and the device screen change the group's stored
        // data while this activity is paused.
        siRoom.setItemContent(AppHelper.getRoomName(mModel.getRoomId()));
        siDevice.setItemContent(mModel.getGroupDeviceList().size() + getString(R.string.key_0500));
    }

    @Override
    protected void initListener() {
        // Long-pressing the title replaces it with the group id, the local id in hex and the local
        // id in decimal, e.g. group 12 with local id 26 shows "12/0x1A/26".
        tbTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(mModel.getGroupId());
                stringBuffer.append("/");
                // %2X pads to width 2 with spaces, not zeros, so local id 5 gives "0x 5".
                stringBuffer.append(String.format("0x%2X", mModel.getGroupLocalId()));
                stringBuffer.append("/");
                stringBuffer.append(mModel.getGroupLocalId());
                tbTitle.setText(stringBuffer.toString());
                return true;
            }
        });
    }

    @OnClick({R.id.bt_delete, R.id.si_name, R.id.si_room, R.id.si_device})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_delete:
                // Deletion starts only after the user confirms; the group is wrapped in a one-item
                // list because deleteGroupList takes a list.
                new AlertMsgDialog(mContext, R.string.key_0488, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress(R.string.key_0173, false);
                        List<GroupModel> list = new ArrayList<>();
                        list.add(mModel);
                        MeshManager.getInstance().deleteGroupList(list, new MeshSubscribe.OnGroupConfigListener() {
                            @Override
                            public void onConfig(List<MeshSubscribe.GroupSub> meshList, boolean suc) {

                                // On success the group is removed from local data; on failure the
                                // model's device list is updated from the meshList the callback
                                // returns and saved, so local data follows what the mesh reported.
                                if (suc) {
                                    GroupDataManager.getInstance().deleteGroup(mModel.getGroupId());
                                } else {
                                    mModel.updateDeviceList(meshList);
                                    mModel.save();
                                }

                                // Only groups of type 6 sync a relation count afterwards: 0 when
                                // the delete succeeded, otherwise the group's current relation
                                // light number from GroupHelper.
                                if (mModel.getGroupType() == 6) {
                                    MeshGroupHelper.getInstance().syncRelation(mModel.getGroupId(), suc ? 0 : GroupHelper.getRelationGroupLightNum(mModel.getGroupId()), new EmptyCallBack());
                                }

                                // Whatever the result, listeners are notified, progress is closed,
                                // a success or failure toast is shown and the user is sent to
                                // MainActivity.
                                EventBus.getDefault().post(new EventGroup(3));
                                dismissProgress();
                                ToastUtils.show(getString(suc ? R.string.key_0174 : R.string.key_0448));
                                startActivity(MainActivity.class);
                                finish();

                            }

                            @Override
                            public void onProgress(int sum, int position, boolean suc) {
                                // Appends position/sum to the base message, e.g. position 3 of sum
                                // 5 adds "3/5".
                                updateProgressMsg(getString(R.string.key_0173) + position + "/" + sum);
                            }
                        });
                    }
                }).show();
                break;
            case R.id.si_name:
                showNameDialog();
                break;
            case R.id.si_room:
                // Passes the group id and type 1 as RoomChangeActivity's start and control type;
                // any type other than Constant.TYPE_DEVICE makes that screen load a group.
                startActivity(RoomChangeActivity.class, mModel.getGroupId(), 1);
                break;
            case R.id.si_device:
                startActivity(GroupDeviceActivity.class, mModel.getGroupId());
                break;
        }
    }

    /**
     * Rejects names containing characters in the surrogate ranges D83C DC00–DFFF and D83D
     * DC00–DFFF or in U+2600–U+27FF.
     */
    private Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    private void showNameDialog() {
        AlertEditDialog alertEditDialog = new AlertEditDialog(mContext, getString(R.string.key_0024), siName.getContent());

        alertEditDialog.setClickOkCancel(false);
        alertEditDialog.setEditListener(new AlertEditDialog.onEditListener() {
            @Override
            public void onText(String text) {
                // Blank or whitespace-only input shows the name-required toast; a match from emoji
                // shows key_0415 and returns before dismiss, so in both cases the dialog stays
                // open for another try.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                    Matcher emojiMatcher = emoji.matcher(text);
                    if (emojiMatcher.find()) {
                        Toast.makeText(App.getApp(), getString(R.string.key_0415), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An accepted name is written to the row, the model and storage, then an
                    // EventGroup carrying this group id is posted.
                    alertEditDialog.dismiss();
                    siName.setItemContent(text);
                    mModel.setGroupName(text);
                    mModel.save();
                    EventBus.getDefault().post(new EventGroup(3).append(mModel.getGroupId()));
                } else {
                    ToastUtils.show(R.string.key_0024);
                }
            }
        });
        alertEditDialog.setView(new EditText(mContext));
        alertEditDialog.show();
    }

}
