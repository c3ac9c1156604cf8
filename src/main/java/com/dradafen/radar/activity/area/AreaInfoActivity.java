/*
 * Shows one home, identified by the int value this screen was started with, and lets the user
 * rename it, delete it, or open its room list. initVariables resolves curHid and closes the screen
 * if no home has that id. The rename and delete handlers reuse that same id. Deleting removes the
 * home together with its devices, rooms and groups. If the deleted home was the current one, the
 * app switches to whichever home is then first in the list.
 */
package com.dradafen.radar.activity.area;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.room.RoomListActivity;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.HomeDataManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.dialog.AlertEditDialog;
import com.dradafen.radar.ui.dialog.AlertMsgDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreaInfoActivity extends BaseActionActivity {

    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.si_name)
    DeviceSettingItem siName;
    @BindView(R.id.si_room)
    DeviceSettingItem siRoom;
    /**
     * Set once in initVariables from the start value; every handler reads it, and the long-press
     * handler shows it.
     */
    int curHid;
    // Matches emoji and miscellaneous symbol characters, which are not allowed in names
    private Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);


    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_area_info, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0234));
    }

    @Override
    protected void initVariables() {
        // The id arrives through the starter's startActivity call; AreaListActivity passes the
        // tapped home's id.
        curHid = getStartType();
        HomeModel homeModel = HomeDataManager.getInstance().getHomeForId(curHid);
        if (homeModel == null) {
            finish();
            // Returning here skips filling the two rows for a home that no longer exists.
            return;
        }
        siName.setItemContent(homeModel.getHomeName());
        // The room row shows a summary string built by AppHelper from the home id, not a live
        // list; tapping it opens RoomListActivity for the details.
        siRoom.setItemContent(AppHelper.getRoomFromHomeStr(curHid));
    }

    @Override
    protected void initListener() {
        // Long press on the title shows the home id
        tbTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This replaces the title text with the id and leaves it that way until the screen
                // is recreated. Returning true consumes the long press.
                tbTitle.setText(String.valueOf(curHid));
                return true;
            }
        });
    }

    @OnClick({R.id.bt_delete, R.id.si_name, R.id.si_room})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_delete:
                showDeleteDialog();
                break;
            case R.id.si_name:
                showNameDialog();
                break;
            case R.id.si_room:
                startActivity(RoomListActivity.class, curHid);
                break;
        }
    }

    private void showDeleteDialog() {
        List<HomeModel> homeList = HomeDataManager.getInstance().getHomeList();
        // Deleting the only remaining home is refused, so at least one other home is expected to
        // survive the deletion.
        if (homeList.size() == 1) {
            ToastUtils.show(getString(R.string.key_0267));
            return;
        }
        String res = getString(R.string.key_0268);
        new AlertMsgDialog(mContext, res, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(getString(R.string.key_0173));
                boolean isCurrent;
                // Whether the home is current has to be captured before deleteHome runs, since
                // afterwards the id no longer matches a stored home.
                if (AppHelper.getCurrentHomeId() == curHid) {
                    isCurrent = true;
                } else {
                    isCurrent = false;
                }
                // The home record goes first, then the devices, rooms and groups filed under the
                // same id, so nothing is left pointing at the removed home.
                HomeDataManager.getInstance().deleteHome(curHid);
                DeviceDataManager.getInstance().deleteForHome(curHid);
                RoomDataManager.getInstance().deleteForHome(curHid);
                GroupDataManager.getInstance().deleteForHome(curHid);
                if (isCurrent) {
                    // The replacement is whichever home is first in the list after deletion; this
                    // relies on the earlier size check having left another home.
                    HomeModel homeModel = HomeDataManager.getInstance().getHomeList().get(0);
                    AppHelper.switchHome(homeModel);
                }
                dismissProgress();
                finish();
            }
        }).show();
    }

    private void showNameDialog() {
        AlertEditDialog alertEditDialog = new AlertEditDialog(mContext, getString(R.string.key_0024), siName.getContent());
        alertEditDialog.setClickOkCancel(false);
        // This applies the same blank and emoji rules as the add screen, but an accepted name is
        // also written through immediately instead of waiting for a save button.
        alertEditDialog.setEditListener(text -> {
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                Matcher emojiMatcher = emoji.matcher(text);
                if (emojiMatcher.find()) {
                    Toast.makeText(App.getApp(), getString(R.string.key_0415), Toast.LENGTH_SHORT).show();
                    return;
                }
                alertEditDialog.dismiss();
                siName.setItemContent(text);
                // Reloads the model by id rather than keeping a copy, so the update starts from
                // the stored record's current fields.
                HomeModel homeModel = HomeDataManager.getInstance().getHomeForId(curHid);
                homeModel.setHomeName(text);
                HomeDataManager.getInstance().updateHome(homeModel);
            } else {
                ToastUtils.show(R.string.key_0024);
            }
        });
        alertEditDialog.setView(new EditText(mContext));
        alertEditDialog.show();
    }
}
