/*
 * Shows the eight keys of a mesh remote as rows, and lets the user bind each key to a scene of a
 * group or remove that binding. The bindings live in mList, which starts from KeySceneHelper's
 * cache and is then replaced by the device's own table once getKeyScene replies. Each row's hint
 * is derived from mList through getKeyScene and getItemHint, so every change to mList is followed
 * by a hint refresh. Tapping a row opens a group picker and then a scene picker, and sends
 * setKeyScene. The first dialog's button sends cancelKeyScene instead.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.BaseControlActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.activity.device.radar.SceneModel;
import com.dradafen.radar.common.manifest.KeySceneBean;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.KeySceneHelper;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.SceneHelper;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.ui.dialog.AlertBottomCommonDialogV2;
import com.telink.ble.mesh.core.MeshUtils;
import com.telink.ble.mesh.util.LogUtil;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Control8keyActivity extends BaseControlActivity {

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
    @BindView(R.id.rl_icon)
    RelativeLayout rlIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_device)
    RecyclerView rvDevice;
    @BindView(R.id.rl_vew_container)
    RelativeLayout rlVewContainer;
    @BindView(R.id.ll_bg)
    LinearLayout llBg;
    /**
     * Current key bindings, one bean per bound key. It is replaced as a whole by the device read,
     * KeySceneHelper.update and KeySceneHelper.delete, and getKeyScene searches it.
     */
    List<KeySceneBean> mList;
    BindDeviceAdapter bindDeviceAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View v = View.inflate(this, R.layout.activity_ble_remote_8key, null);
        setContentView(v);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setDeviceTitleBar();
    }

    @Override
    protected void initVariables() {
        // The cached bindings fill the rows right away, before the device reply arrives.
        mList = KeySceneHelper.getInstance().getSceneList(modelId,mControlType);
        bindDeviceAdapter = new BindDeviceAdapter(getKeyItemList());
        rvDevice.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvDevice.setAdapter(bindDeviceAdapter);

        MeshDeviceHelper.getInstance().getKeyScene(modelId, new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                byte[] bytes = (byte[]) o;
                // Only a reply whose first byte is 0x15 is parsed, and any other reply leaves the
                // cached rows as they are.
                if (bytes[0] == 0x15){
                    List<KeySceneBean> keySceneList = new ArrayList<>();
                    // 8 entries of 3 bytes: key (high nibble) / scene (low nibble), then group address
                    for (int i = 0; i < 8; i++){
                        // Entry i starts at offset 3*i+1, so the loop reads up to index 24 and the
                        // reply must be at least 25 bytes long. For example, for i = 2 the key
                        // byte is at index 7 and the group address is at indices 8 and 9.
                        byte keyByte = bytes[3 * i + 1];
                        // A zero key byte marks an unused slot, so no bean is made and that key's
                        // row gets a null hint.
                        if (keyByte != 0) {
                            // The shift is applied before the mask, so sign extension does not
                            // matter: 0x32 gives key 3 and scene 2.
                            int bitKey = (keyByte) >> 4 & 0xF;
                            int bitScene = (keyByte) & 0xF;
                            byte[] gByte = new byte[2];
                            System.arraycopy(bytes,3 * i + 2,gByte,0,2);
                            // With little-endian order, bytes 0x01, 0xC0 give the address 0xC001,
                            // which is later matched against group local ids.
                            int gid = MeshUtils.bytes2Integer(gByte, ByteOrder.LITTLE_ENDIAN);
                            KeySceneBean keySceneBean = new KeySceneBean(bitKey, gid, bitScene);
                            keySceneList.add(keySceneBean);
                        }
                    }
                    LogUtil.d(TAG,"onSuccess() called with: o = [" + o + "]");
                    // The device table replaces the cached list and is saved back, so the next
                    // opening starts from it.
                    mList = keySceneList;
                    KeySceneHelper.getInstance().save(modelId,mControlType,mList);
                    // The adapter is only changed inside runOnUiThread, so the rebuilt rows are
                    // set on the main thread wherever the callback runs.
                    runOnUiThread(() -> bindDeviceAdapter.setNewData(getKeyItemList()));
                }
            }

            @Override
            public void onError(String code, String message) {
                LogUtil.d(TAG,"onError() called with: code = [" + code + "], error = [" + message + "]");

            }
        });

    }

    /**
     * Builds rows for keys 1 to 8 in order, so row position p stands for key p+1. Each hint is
     * null when mList has no bean for that key.
     */
    public List<ItemBean> getKeyItemList(){
        List<ItemBean> list = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.itemTitle = getString(R.string.key_0347) + i;
            itemBean.itemHint = getItemHint(getKeyScene(i));
            list.add(itemBean);
        }
        return list;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, so a name changed elsewhere while the screen was
        // hidden shows when the user returns.
        tbTitle.setText(mIControlModel.getModelName());
    }

    @Override
    protected void initListener() {
        bindDeviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The group list is copied into a new list, so prepending the extra entry does not
                // change GroupDataManager's list.
                List<GroupModel> groupList = GroupDataManager.getInstance().getGroupList();
                List<GroupModel> newList = new ArrayList<>();
                newList.addAll(groupList);

                // An extra group with local id 0xFFFF goes at the top of the picker. getItemHint
                // builds the same entry when a binding carries that address.
                GroupModel groupModel = new GroupModel();
                groupModel.setGroupName(getString(R.string.key_0378));
                groupModel.setGroupLocalId(0xFFFF);

                newList.add(0,groupModel);

                List<ItemBean> lightDialogs = new ArrayList<>();
                for (GroupModel model : newList) {
                    // Groups whose type is 5 are left out of the picker.
                    if (model.getGroupType() == 5) continue;
                    ItemBean itemBean = new ItemBean();
                    itemBean.itemTitle = model.getGroupName();
                    itemBean.obj = model;
                    lightDialogs.add(itemBean);
                }
                int key = position + 1;
                // The row's ItemBean is kept so the callbacks can change its hint in place.
                ItemBean bind = bindDeviceAdapter.getItem(position);
                // The third argument is null for an unbound row and a string for a bound one, and
                // the button callback below does the unbinding.
                new AlertBottomCommonDialogV2(mContext, lightDialogs,(null == bind.itemHint)?null:getString(R.string.key_0349), new AlertBottomCommonDialogV2.ListDialogListener() {
                    @Override
                    public void onItemClick(AlertBottomCommonDialogV2 dialog, int position, ItemBean item) {
                        GroupModel groupModel = (GroupModel) item.obj;
                        // Scenes are listed by the group's id, while the binding stores the
                        // group's local id.
                        List<ItemBean> sceneList = getSceneItemBean(groupModel.getGroupId());
                        new AlertBottomCommonDialogV2(mContext, sceneList, null, new AlertBottomCommonDialogV2.ListDialogListener() {
                            @Override
                            public void onItemClick(AlertBottomCommonDialogV2 dialog, int position, ItemBean item) {
                                SceneModel sceneModel = (SceneModel) item.model;
                                // The arguments follow the same order as the parsed beans: key,
                                // group local id, scene id.
                                KeySceneBean keySceneBean = new KeySceneBean(key,groupModel.getGroupLocalId(),sceneModel.getId());
                                showProgress(getString(R.string.key_0125));
                                MeshDeviceHelper.getInstance().setKeyScene(modelId, keySceneBean, new ResultCallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        runOnUiThread(() -> {
                                            // The helper returns the new list, and it becomes
                                            // mList so later lookups see the new binding.
                                            mList = KeySceneHelper.getInstance().update(modelId, mControlType, mList, keySceneBean);
                                            // Only the tapped row's hint is recomputed, but the
                                            // whole list is redrawn.
                                            bind.itemHint = getItemHint(keySceneBean);
                                            bindDeviceAdapter.notifyDataSetChanged();
                                            dismissProgress();
                                            ToastUtils.show(getString(R.string.key_0126));
                                        });
                                    }

                                    @Override
                                    public void onError(String code, String message) {
                                        dismissProgress();
                                        ToastUtils.show(getString(R.string.key_0202));
                                    }
                                });

                            }

                            @Override
                            public void onButtonClick(AlertBottomCommonDialogV2 dialog) {
                            }
                        }).show();
                    }

                    @Override
                    public void onButtonClick(AlertBottomCommonDialogV2 dialog) {
                        //解绑传按键的value
                        showProgress(getString(R.string.key_0125));
                        // Unbinding sends only the key number, not the group or scene.
                        MeshDeviceHelper.getInstance().cancelKeyScene(modelId, key, new ResultCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                runOnUiThread(() -> {
                                    // The key's bean is dropped from mList and the row's hint is
                                    // cleared, so the row shows as unbound until the next device
                                    // read.
                                    mList = KeySceneHelper.getInstance().delete(modelId, mControlType, mList, key);
                                    bind.itemHint = null;
                                    bindDeviceAdapter.notifyItemChanged(position);
                                    dismissProgress();
                                    ToastUtils.show(getString(R.string.key_0125));
                                });
                            }

                            @Override
                            public void onError(String code, String message) {
                                dismissProgress();
                                ToastUtils.show(getString(R.string.key_0202));
                            }
                        });
                    }
                }).show();
            }
        });

    }

    /**
     * Turns a binding into "group-scene" text, for example "Hall-Reading" for a group named Hall
     * and its scene 2 named Reading. It returns null when the binding is null, when no group has
     * the binding's local id, or when the group has no scene with that id.
     */
    private String getItemHint(KeySceneBean keySceneBean){
        if (keySceneBean == null) return null;
        GroupModel groupModel = null;
        // Address 0xFFFF is not searched for in the group list and maps to the extra group
        // instead, so it always resolves to a group.
        if (keySceneBean.getGroupAddress() != 0xFFFF) {
            for (GroupModel g :
                    GroupDataManager.getInstance().getGroupList()) {
                if (g.getGroupLocalId() == keySceneBean.getGroupAddress()) {
                    groupModel = g;
                    break;
                }
            }
        }else {
            groupModel = new GroupModel();
            groupModel.setGroupName(getString(R.string.key_0378));
            groupModel.setGroupLocalId(0xFFFF);
        }
        if (groupModel != null){
            List<SceneModel> sceneModels = new ArrayList<>();
            // The group's default scene list is built first, and each saved scene then replaces
            // the slot at index id-1. Every saved scene id must therefore lie between 1 and the
            // default list's size, or set throws.
            sceneModels.addAll(SceneHelper.getInstance().buildNormalList(groupModel.getGroupId(),1));
            List<SceneModel> sceneList = SceneHelper.getInstance().getSceneList(groupModel.getGroupId(),1);
            if (sceneList.size() > 0){
                for (SceneModel s:
                        sceneList) {
                    sceneModels.set(s.getId() - 1,s);
                }
            }
            SceneModel sceneModel = null;
            for (SceneModel s :
                    sceneModels) {
                if (s.getId() == keySceneBean.getSceneId()){
                    sceneModel = s;
                    break;
                }
            }
            if (sceneModel == null) return null;
            return groupModel.getGroupName() + "-" + sceneModel.getName();
        }
        return null;
    }

    /**
     * Builds the scene picker rows with the same default-then-saved merge as getItemHint. Each
     * SceneModel is stored in the row so the picker callback can read its id.
     */
    private List<ItemBean> getSceneItemBean(int gid){
        List<ItemBean> beanList = new ArrayList<>();
        List<SceneModel> sceneModels = new ArrayList<>();
        sceneModels.addAll(SceneHelper.getInstance().buildNormalList(gid,1));
        List<SceneModel> sceneList = SceneHelper.getInstance().getSceneList(gid,1);
        if (sceneList.size() > 0){
            for (SceneModel s:
                    sceneList) {
                sceneModels.set(s.getId() - 1,s);
            }
        }

        for (SceneModel sceneModel: sceneModels) {
            beanList.add(new ItemBean(sceneModel.getId(),sceneModel.getName(),sceneModel.getIcon(),sceneModel));
        }
        return beanList;
    }

    /**
     * Returns the first bean for the key, or null when mList has none.
     */
    private KeySceneBean getKeyScene(int key){
        for (KeySceneBean scene: mList) {
            if (scene.getKey() == key){
                return scene;
            }
        }
        return null;
    }

    @OnClick(R.id.tb_share)
    public void onClick(View view) {
        // A second tap on the same view soon after the first is ignored.
        if (ButtonFastUtil.isFastDoubleClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.tb_share:
                mIControlModel.startSetting(this);
                break;
        }
    }

    @Override
    protected void notifyDeviceChange() {

    }
}
