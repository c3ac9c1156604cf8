/*
 * Adapts the stored home list into rows, each showing a home's name and a hint string built from
 * the home's id. getItemBean does the conversion, and refresh replaces the whole data set with a
 * fresh conversion, so no row state carries over between loads.
 */
package com.dradafen.radar.activity.area;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.manager.HomeDataManager;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {


    public AreaListAdapter(List<ItemBean> data) {
        super(R.layout.item_area_list, data);
    }

    public AreaListAdapter() {
        // Unlike the list constructor, this one queries the stored homes immediately at
        // construction time.
        super(R.layout.item_area_list, getItemBean());
    }

    /**
     * Produces one ItemBean per home, in the order HomeDataManager returns them. The id field
     * carries the home id that click handlers pass on. An empty home list yields an empty list.
     */
    public static List<ItemBean> getItemBean() {
        List<HomeModel> list = HomeDataManager.getInstance().getHomeList();
        List<ItemBean> data = new ArrayList<>();
        for (HomeModel homeModel : list) {
            ItemBean itemBean = new ItemBean();
            itemBean.id = homeModel.getHomeId();
            itemBean.itemTitle = homeModel.getHomeName();
            itemBean.itemHint = AppHelper.convertHomeModelToHomeBean(homeModel.getHomeId());

            data.add(itemBean);
        }
        return data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        helper.setText(R.id.item_title, item.itemTitle)
                .setText(R.id.item_hint, item.itemHint);

    }

    public void refresh() {
        // Replaces the whole list rather than diffing, so positions and item objects from before
        // the call are stale afterwards.
        setNewData(getItemBean());
    }
}
