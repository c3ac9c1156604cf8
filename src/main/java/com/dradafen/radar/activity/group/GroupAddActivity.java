/*
 * Screen for creating a new device group or changing the members of an existing one over the mesh
 * network. The groupId from getControlType selects the mode: 0 means create, anything else means
 * edit. Two pages, a search list and a selection list, supply the chosen devices. The menu button
 * reads the current page's selection, checks it against count and membership limits, and then
 * hands it to MeshManager. The config callback saves the group, notifies other screens over
 * EventBus and closes the activity. A status banner follows Bluetooth and mesh state events for as
 * long as the screen is registered.
 */
package com.dradafen.radar.activity.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.common.event.EventGroup;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.AbstractDeviceManifest;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.fragment.SearchDeviceFragment;
import com.dradafen.radar.fragment.SelectDeviceFragment;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.mesh.MeshGroupHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.iot.mesh.bean.EmptyCallBack;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.NoScrollViewPager;
import com.dradafen.radar.ui.dialog.AlertEditDialog;
import com.dradafen.radar.ui.tablayout.TabLayout;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupAddActivity extends BaseActionActivity {

    /**
     * Page fragments in a fixed order: index 0 is the search page and index 1 is the selection
     * page. getPageTitle and the menu handler both depend on this order.
     */
    List<Fragment> views = new ArrayList<>();
    @BindView(R.id.tab_title)
    TabLayout tabTitle;
    @BindView(R.id.vp_view)
    NoScrollViewPager vpView;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.rl_state)
    RelativeLayout rlState;
    @BindView(R.id.si_name)
    DeviceSettingItem siName;
    /**
     * Group type taken from the start extras. Types 4 and 5 have device-count limits, and type 6
     * gets an extra membership check plus a relation sync after saving.
     */
    int curGroupType;
    /**
     * 0 means a new group is being created; any other value is the id of the group being edited.
     */
    int groupId;
    /**
     * Number appended to the default group name, one more than the stored counter for this type.
     * It is written back only after the group is created.
     */
    int groupNameIndex;
    /**
     * Matches any character in the listed Unicode ranges. showNameDialog uses it to reject names
     * containing such characters.
     */
    private Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_add_group, null);
        setContentView(view);

        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleAndMenu(getString(R.string.key_0037), getString(R.string.key_0145));

        // Registers for EventBus here so that onEventMainThread receives Bluetooth state changes
        // for as long as the screen is shown.
        registerEventBus();
    }

    @Override
    protected void initVariables() {
        curGroupType = getStartType();

        groupId = getControlType();
        // In create mode the default name is the type name plus the next counter value. For
        // example, a stored index of 2 gives the type name followed by 3. In edit mode the name
        // row is hidden, because only membership changes.
        if (groupId == 0) {
            tbTitle.setText(getString(R.string.key_0442) + AppHelper.getGroupTypeName(curGroupType));
            groupNameIndex = SpData.getInstance().getGroupNameIndex(curGroupType) + 1;
            siName.setItemContent(AppHelper.getGroupTypeName(curGroupType) + groupNameIndex);
        } else {
            tbTitle.setText(R.string.key_0167);
            siName.setVisibility(View.GONE);
        }
        // Set on the shared singleton before the fragments are created, so that both pages see the
        // filter that matches this group type.
        ViewDataHelper.getInstance().setFilterType(curGroupType == 6 ? 1 : 0);
        views.add(new SearchDeviceFragment());
        // The selection page gets groupId, so in edit mode it can work out which devices are
        // already members.
        views.add(new SelectDeviceFragment(groupId));
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return views.get(position);
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.key_0183 : R.string.key_0182);
            }
        };
        vpView.setAdapter(adapter);
        tabTitle.setupWithViewPager(vpView);
        vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SpData.getInstance().setGroupCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Restores the page that was last selected. onPageSelected saves each change to SpData, so
        // the screen reopens on the same tab.
        vpView.setCurrentItem(SpData.getInstance().getGroupCurrent());
        vpView.setNoScroll(false);

        // Builds a starting event from one of two codes, chosen by whether MeshManager reports a
        // login. This lets the banner show a state before any bus event arrives.
        initStateView(EventMsgObjFactory.createEventMsgObj(MeshManager.getInstance().isLogin() ? 206 : 204));
    }

    @Override
    protected void initListener() {
    }

    /**
     * The order of the checks matters: each branch returns. An enabling event wins first.
     * Bluetooth being off comes next and overrides every later state. Empty and enable events, or
     * an empty mesh, hide the banner. Otherwise the banner shows disconnect, scan or connecting,
     * and connected shows green. Connect and disconnect also show a toast when the connect-toast
     * setting is on.
     */
    private void initStateView(EventMsgObject event) {
        LogUtil.d(TAG, "initStateView() called with: event = [" + event + "]");
        rlState.setVisibility(View.VISIBLE);
        if (event.what == EventMsgObject.STATE_BLE_ENABLEING) {
            tvState.setText(R.string.key_0444);
            ivState.setImageResource(R.drawable.shape_small_red);
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            tvState.setText(R.string.key_0335);
            ivState.setImageResource(R.drawable.shape_small_red);
            return;
        }
        if (event.what == EventMsgObject.STATE_BLE_EMPTY || event.what == EventMsgObject.STATE_BLE_ENABLE || MeshManager.getInstance().isMeshEmpty()) {
            rlState.setVisibility(View.GONE);
            return;
        }
        if (event.what == EventMsgObject.STATE_BLE_DISCONNECT) {
            tvState.setText(R.string.key_0340);
            ivState.setImageResource(R.drawable.shape_small_red);
            if (SpData.getInstance().getConnectToast()) {
                ToastUtils.show(getString(R.string.key_0340));
            }
            return;
        }
        if (event.what == EventMsgObject.STATE_BLE_SCAN) {
            tvState.setText(R.string.key_0337);
            ivState.setImageResource(R.drawable.shape_small_yellow);
            return;
        }
        if (event.what == EventMsgObject.STATE_BLE_CONNECTING) {
            tvState.setText(R.string.key_0338);
            ivState.setImageResource(R.drawable.shape_small_yellow);
            return;
        }
        if (event.what == EventMsgObject.STATE_BLE_CONNECTED) {
            tvState.setText(R.string.key_0339);
            if (SpData.getInstance().getConnectToast()) {
                ToastUtils.show(getString(R.string.key_0339));
            }
            ivState.setImageResource(R.drawable.shape_small_green);
        }
    }

    /**
     * Delivered on the main thread, so it can update views directly. Only the listed Bluetooth
     * state codes redraw the banner; all other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject event) {
        switch (event.what) {
            case EventMsgObject.STATE_BLE_ENABLEING:
            case EventMsgObject.STATE_BLE_DISABLE:
            case EventMsgObject.STATE_BLE_SCAN:
            case EventMsgObject.STATE_BLE_CONNECTING:
            case EventMsgObject.STATE_BLE_CONNECTED:
            case EventMsgObject.STATE_BLE_DISCONNECT:
            case EventMsgObject.STATE_BLE_EMPTY:
                initStateView(event);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.si_name, R.id.tb_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.si_name:
                showNameDialog();
                break;
            case R.id.tb_menu:
                // Reads the selection from whichever page is visible, so devices picked on the
                // other tab are not included.
                Fragment fragment = views.get(vpView.getCurrentItem());
                if (groupId == 0) {

                    List<DeviceModel> deviceModels = null;
                    if (fragment instanceof SearchDeviceFragment) {
                        deviceModels = ((SearchDeviceFragment) fragment).getSelectData();
                    } else if (fragment instanceof SelectDeviceFragment) {
                        // The selection page's getSelectData takes true here and in updateGroup.
                        deviceModels = ((SelectDeviceFragment) fragment).getSelectData(true);
                    }
                    addGroup(deviceModels);
                } else {
                    // Maps a device's local id to an action: 0 for add and 1 for remove. Only
                    // devices whose membership actually changes are added. For example, a selected
                    // non-member maps to 0, an unselected member maps to 1, and a selected member
                    // is left out.
                    Map<Integer, Integer> data = new HashMap<>();
                    List<DeviceModel> deviceModels;
                    if (fragment instanceof SearchDeviceFragment) {
                        deviceModels = ((SearchDeviceFragment) fragment).getSelectData();
                        for (DeviceModel model : deviceModels) {
                            if (!GroupHelper.isInGroup(groupId, model.getDeviceId()))//未绑定
                                data.put(model.getLocalDid(), 0);//绑定
                        }
                        deviceModels = ((SearchDeviceFragment) fragment).getunSelectData();
                        for (DeviceModel model : deviceModels) {
                            if (GroupHelper.isInGroup(groupId, model.getDeviceId()))//已绑定
                                data.put(model.getLocalDid(), 1);//解绑
                        }
                    } else {
                        data = ((SelectDeviceFragment) fragment).getUpdateList();
                    }

                    updateGroup(data);
                }
                break;
        }
    }

    /**
     * 更新分组
     */
    private void updateGroup(Map<Integer, Integer> data) {
        // Assumes getGroupForId finds the group for the edit id. model is used without a null
        // check, both here and in the callback.
        GroupModel model = GroupDataManager.getInstance().getGroupForId(groupId);
        int add = 0;
        for (Integer value : data.values()) {
            if (value == 0) {
                add++;
            }
        }
        // The projected size is the current member count plus the entries marked 0. Removals are
        // not subtracted. For example, 30 members plus 3 additions gives 33, which is over the
        // limit of 32 for type 4, so a toast is shown and nothing is sent.
        add = add + model.getGroupDeviceList().size();
        if (curGroupType == 4 && add > 32) {
            ToastUtils.show(getString(R.string.key_0445));
            return;
        } else if (curGroupType == 5 && add > 20) {
            ToastUtils.show(getString(R.string.key_0446));
            return;
        }

        // Gets the selected devices again from the visible page. The checks below use this list
        // rather than the action map.
        Fragment fragment = views.get(vpView.getCurrentItem());
        List<DeviceModel> deviceModels = null;
        if (fragment instanceof SearchDeviceFragment) {
            deviceModels = ((SearchDeviceFragment) fragment).getSelectData();
        } else if (fragment instanceof SelectDeviceFragment) {
            deviceModels = ((SelectDeviceFragment) fragment).getSelectData(true);
        }

        if (curGroupType == 6) {
            // A non-null result identifies a device that would exceed its relation-group limit.
            // That string selects the manifest, and its characters 4 to 14 give the product-name
            // key used in the message.
            String exist = AppHelper.checkRelationGroupExistOvertake(deviceModels);
            if (exist != null) {
                AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(exist);
                String deviceType = getString(manifest.getDeviceConfig().getDeviceProductName(exist.substring(4, 14)));
                ToastUtils.show(String.format(getString(R.string.key_0548), deviceType, manifest.getRelationGroupExistMax()));
                return;
            }
        }

        // Runs for every group type, after the type-6-only relation check. It reports the first
        // device that would exceed its general group limit.
        String exist = AppHelper.checkGroupExistOvertake(deviceModels);
        if (exist != null) {
            AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(exist);
            String deviceType = getString(manifest.getDeviceConfig().getDeviceProductName(exist.substring(4, 14)));
            ToastUtils.show(String.format(getString(R.string.key_0548), deviceType, manifest.getGroupExistMax()));
            return;
        }
        showProgress(R.string.key_0125);
        // Sends the add/remove map to the mesh for the group's local address. onProgress reports
        // "progress/sum" until onConfig delivers the result of each device.
        MeshManager.getInstance().updateGroup(data, model.getGroupLocalId(), new MeshSubscribe.OnGroupConfigListener() {
            @Override
            public void onConfig(List<MeshSubscribe.GroupSub> list, boolean isComplete) {
                // Replaces the stored member list with what the mesh reported and persists it. A
                // partial result is saved as well, and isComplete only chooses which toast to
                // show.
                model.updateDeviceList(list);
                model.save();

                if (curGroupType == 6) {
                    int lightNum = GroupHelper.getRelationGroupLightNum(model.getGroupId());
                    // For relation groups, the light count is read after the save, so the sync
                    // uses the updated membership.
                    MeshGroupHelper.getInstance().syncRelation(model.getGroupId(), lightNum, new EmptyCallBack());
                }

                // Tells other screens that a group was updated. The screen closes whether or not
                // every device succeeded.
                EventBus.getDefault().post(new EventGroup(3));
                dismissProgress();
                ToastUtils.show(isComplete ? App.getApp().getString(R.string.key_0126) : getString(R.string.key_0416));
                finish();
            }

            @Override
            public void onProgress(int sum, int progress, boolean isError) {
                updateProgressMsg(getString(R.string.key_0125) + progress + "/" + sum);
            }
        });
    }

    /**
     * 添加分组
     */
    private void addGroup(List<DeviceModel> data) {
        // Checks run in order: a non-blank name, at least one device, the count limits for types 4
        // and 5, the relation limit for type 6, and then the general group limit. The first check
        // that fails shows a toast and stops.
        final String name = siName.getContent();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            ToastUtils.show(R.string.key_0024);
            return;
        }

        if (!(data != null && !data.isEmpty())) {
            ToastUtils.show(R.string.key_0166);
            return;
        }
        // Uses the limits from AppHelper, while updateGroup compares against the constants 32 and
        // 20.
        if (curGroupType == 4 && data.size() > AppHelper.getLinkGroupDeviceMax()) {
            ToastUtils.show(getString(R.string.key_0445));
            return;
        } else if (curGroupType == 5 && data.size() > AppHelper.getRoadGroupDeviceMax()) {
            ToastUtils.show(getString(R.string.key_0446));
            return;
        }

        if (curGroupType == 6) {
            String exist = AppHelper.checkRelationGroupExistOvertake(data);
            if (exist != null) {
                AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(exist);
                String deviceType = getString(manifest.getDeviceConfig().getDeviceProductName(exist.substring(4, 14)));
                ToastUtils.show(String.format(getString(R.string.key_0548), deviceType, manifest.getRelationGroupExistMax()));
                return;
            }
        }

        String exist = AppHelper.checkGroupExistOvertake(data);
        if (exist != null) {
            AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(exist);
            String deviceType = getString(manifest.getDeviceConfig().getDeviceProductName(exist.substring(4, 14)));
            ToastUtils.show(String.format(getString(R.string.key_0548), deviceType, manifest.getGroupExistMax()));
            return;
        }

        showProgress(R.string.key_0125, false);
        // The mesh group address comes from a per-type counter kept in SpData, and the same value
        // is passed on to createGroup.
        final int address = SpData.getInstance().getGroupAddressIndex(curGroupType);
        MeshManager.getInstance().addGroup(data, address, new MeshSubscribe.OnGroupConfigListener() {
            @Override
            public void onConfig(List<MeshSubscribe.GroupSub> list, boolean isComplete) {
                // The name counter is saved only once the mesh reports back. Leaving the screen
                // before then does not use up a default-name number.
                SpData.getInstance().setGroupNameIndex(curGroupType, groupNameIndex);
                // Creates and stores the group record from the name, the address and the
                // per-device results, even when isComplete is false.
                GroupModel model = GroupDataManager.getInstance().createGroup(name, address, list, curGroupType);

                if (curGroupType == 6) {
                    int lightNum = GroupHelper.getRelationGroupLightNum(model.getGroupId());
                    MeshGroupHelper.getInstance().syncRelation(model.getGroupId(), lightNum, new EmptyCallBack());
                }

                // Event code 6 tells listeners that a group was created, while updateGroup posts
                // 3.
                EventBus.getDefault().post(new EventGroup(6));
                dismissProgress();
                ToastUtils.show(isComplete ? App.getApp().getString(R.string.key_0126) : getString(R.string.key_0416));
                finish();
            }

            @Override
            public void onProgress(int sum, int progress, boolean isError) {
                updateProgressMsg(getString(R.string.key_0125) + progress + "/" + sum);
            }
        });
    }

    private void showNameDialog() {
        // The dialog starts with the current name. Invalid input shows a toast and leaves the
        // dialog open, because dismiss is reached only after both checks pass.
        AlertEditDialog dialog = new AlertEditDialog(mContext, getString(R.string.key_0024), siName.getContent());
        dialog.setClickOkCancel(false);
        dialog.setEditListener(new AlertEditDialog.onEditListener() {
            @Override
            public void onText(String text) {
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    ToastUtils.show(R.string.key_0024);
                    return;
                }
                // find() rejects the name if any single character matches, not only when the whole
                // text does.
                Matcher emojiMatcher = emoji.matcher(text);
                if (emojiMatcher.find()) {
                    Toast.makeText(App.getApp(), getString(R.string.key_0415), Toast.LENGTH_SHORT).show();
                    return;
                }

                dialog.dismiss();
                // Only changes the displayed name. addGroup reads it back through getContent when
                // the menu button is pressed.
                siName.setItemContent(text);
            }
        });
        dialog.setView(new EditText(mContext));
        dialog.show();
    }
}
