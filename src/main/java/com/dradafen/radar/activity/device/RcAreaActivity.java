/*
 * Lists the homes whose network keys a mesh device holds and marks the one whose key is the
 * current network key. initVariables looks up the device by the id from getStartType and turns its
 * comma-separated key list into ItemBean rows named after the matching homes. It then hands those
 * rows, together with the current key, to RcAreaAdapter. The screen closes when the device is not
 * found or authorization is lost.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.HomeDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mesh雷达区域
 */
public class RcAreaActivity extends BaseActionActivity {

    protected Object model;
    protected int modelId;
    protected int modelType;

    @BindView(R.id.rv)
    RecyclerView rvRoom;
    RcAreaAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0373));
    }

    @Override
    protected void initVariables() {
        this.modelId = getStartType();
        DeviceModel model = DeviceDataManager.getInstance().getDeviceForId(modelId);
        // With no device for this id, the screen closes instead of showing an empty list.
        if (model == null) {
            finish();
            return;
        }
        try {
            int curKey = AppHelper.getNetKey();
            List<ItemBean> list = new ArrayList<>();
            if (!TextUtils.isEmpty(model.getNetKeyList())) {
                // Keys are turned into strings the same way as the split entries so that lookups
                // match; an entry "7" finds the home whose network key is 7.
                Map<String, String> map = new HashMap<>();
                List<HomeModel> homeList = HomeDataManager.getInstance().getHomeList();
                for (HomeModel home : homeList) {
                    map.put("" + home.getNetworkKey(), home.getHomeName());
                }
                String[] ss = model.getNetKeyList().split(",");
                for (int i = 0; i < ss.length; i++) {
                    String hId = ss[i];
                    long key = Long.parseLong(hId);
                    ItemBean bean = new ItemBean();
                    // A key with no matching home in the loaded list still gets a row, titled
                    // UNKOWN.
                    bean.itemTitle = map.containsKey(hId) ? map.get(hId) : "UNKOWN";
                    // Narrowed to int because the adapter compares it with the int current key.
                    bean.id = (int) key;
                    list.add(bean);
                }
            } else {
                // With no key list, a single row is shown for the current home, and that row is
                // always the checked one.
                ItemBean bean = new ItemBean();
                bean.itemTitle = AppHelper.getCurrentHomeName();
                bean.id = curKey;
                list.add(bean);
            }
            mAdapter = new RcAreaAdapter(curKey, list);
            rvRoom.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvRoom.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onAuthChanged(boolean authorize) {
        super.onAuthChanged(authorize);
        // Losing authorization closes the screen; gaining it changes nothing here.
        if (!authorize) {
            finish();
        }
    }
}
