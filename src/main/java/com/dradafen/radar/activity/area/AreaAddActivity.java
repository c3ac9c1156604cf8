/*
 * Lets the user create a new home: a name is picked through an edit dialog, and room names are
 * toggled in a three-column grid. Saving writes the home first, then a default room, then one room
 * for each checked grid item. All of these records share the new home id. The name text held by
 * siName is the only state shared between the dialog and the save step, and it is re-validated on
 * save.
 */
package com.dradafen.radar.activity.area;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.add.RoomAdapter;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.DB;
import com.dradafen.radar.manager.HomeDataManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.dialog.AlertEditDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreaAddActivity extends BaseActionActivity {

	@BindView(R.id.rv)
	RecyclerView rv;
	@BindView(R.id.si_name)
	DeviceSettingItem siName;
	/**
	 * Built in initVariables from getItemBean and read back in save through getCheckItemList, so
	 * the grid selection is what decides which extra rooms get created.
	 */
	private RoomAdapter mAdapter;
	// Matches emoji and miscellaneous symbol characters, which are not allowed in names
	private Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
			Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);


	@Override
	protected void initView(Bundle savedInstanceState) {
		View view = View.inflate(this, R.layout.activity_area_add, null);
		setContentView(view);
		ButterKnife.bind(this);
		initBlackStatusBar();
		setTitleAndMenu(getString(R.string.key_0235), getString(R.string.key_0145));
	}

	@Override
	protected void initVariables() {
		// The adapter must exist before initListener runs, because that method attaches the click
		// listener to it.
		mAdapter = new RoomAdapter(getItemBean());
		rv.setLayoutManager(new GridLayoutManager(this, 3));
		rv.setAdapter(mAdapter);
		siName.setItemContent(getString(R.string.key_0281));
	}

	/**
	 * Builds six entries, "A" to "F", each followed by the same string resource. The second
	 * constructor argument is true for indices 0 to 3 and false for 4 and 5.
	 */
	private List<ItemBean> getItemBean() {
		String[] names = {"A", "B", "C", "D", "E", "F"};
		List<ItemBean> itemBeans = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			itemBeans.add(new ItemBean(names[i] + getString(R.string.key_0423), i < 4));
		}
		return itemBeans;
	}

	@Override
	protected void initListener() {
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Each tap goes to the adapter's checkItem, which is what getCheckItemList later
				// reflects.
				mAdapter.checkItem(position);
			}
		});
	}

	@OnClick({R.id.tb_menu, R.id.si_name})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.si_name:
                showNameDialog();
				break;
			case R.id.tb_menu:
				save();
				break;
		}
	}

    private void showNameDialog() {
        // The dialog is seeded with the current name, so reopening it shows the last accepted
        // value.
        AlertEditDialog alertEditDialog = new AlertEditDialog(mContext, getString(R.string.key_0024), siName.getContent());
        alertEditDialog.setClickOkCancel(false);
        alertEditDialog.setEditListener(new AlertEditDialog.onEditListener() {
            @Override
            public void onText(String text) {
                // Input that is null, empty or only whitespace is refused with a toast, and the
                // dialog stays open.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                    Matcher emojiMatcher = emoji.matcher(text);
                    // A single emoji or symbol anywhere in the text rejects the whole name;
                    // returning before dismiss keeps the dialog open for correction.
                    if (emojiMatcher.find()) {
                        Toast.makeText(App.getApp(), getString(R.string.key_0415), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The name is only stored in siName here; nothing is persisted until save
                    // runs.
                    alertEditDialog.dismiss();
                    siName.setItemContent(text);
                } else {
                    ToastUtils.show(R.string.key_0024);
                }
            }
        });
        alertEditDialog.setView(new EditText(mContext));
        alertEditDialog.show();

    }

    private void save() {
		String name = siName.getContent();
		// Repeats the dialog's blank check, because siName may still hold its initial
		// placeholder-free content or an untouched value.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
			ToastUtils.show(R.string.key_0024);
			return;
		}
		showProgress(getString(R.string.key_0125));
		// New ids are one above the current stored maxima. For example, if the largest home id is
		// 5 and the largest room id is 12, the home gets 6 and the default room 13.
		int hid = DB.getInstance().getHomeMax() + 1;
		HomeModel homeModel = HomeModel.build(hid, name);
		// The home is added before any room so that every room built below refers to an existing
		// home id.
		HomeDataManager.getInstance().addHome(homeModel);
		int rid = DB.getInstance().getRoomMax() + 1;
		RoomModel normal = RoomModel.build(hid, rid, getString(R.string.key_0108));
		// Only this default room is given room type 1; rooms for checked items keep whatever
		// RoomModel.build assigns.
		normal.setRoomType(1);
		List<ItemBean> itemBeans = mAdapter.getCheckItemList();
		RoomDataManager.getInstance().addRoomNotCurrentHome(hid, normal);
		// Room ids continue from the default room's id. With the default room at 13 and two
		// checked items, those rooms get 14 and 15. With nothing checked, only the default room is
		// created.
		for (ItemBean itemBean : itemBeans) {
			rid = rid + 1;
			RoomModel roomModel = RoomModel.build(hid, rid, itemBean.itemTitle);
			RoomDataManager.getInstance().addRoomNotCurrentHome(hid, roomModel);
		}
		// All the writes above run synchronously on this thread, so the progress indicator is
		// dismissed right after them.
		dismissProgress();
		finish();
	}
}
