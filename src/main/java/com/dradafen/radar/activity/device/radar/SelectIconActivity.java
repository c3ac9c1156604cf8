/*
 * Shows the scene icons in a three-column grid so the user can pick one for the scene being
 * edited, which SceneHelper holds. The stored icon number counts from 1, while grid positions
 * count from 0, so the value is shifted by one on the way in and on the way out. Tapping an icon
 * only moves the highlight. The menu action writes the choice back to the scene, updates it
 * through SceneHelper and closes the screen.
 */
package com.dradafen.radar.activity.device.radar;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.SceneHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectIconActivity extends BaseActionActivity {


    @BindView(R.id.rv_icon)
    RecyclerView rvIcon;
    /**
     * The same scene object SceneHelper returns as the edit scene; the icon change is applied to
     * it directly.
     */
    SceneModel mModel;

    int curSelect;
    IconAdapter iconAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_icon);
        ButterKnife.bind(this);

        setTitleAndMenu(getString(R.string.key_0025), getString(R.string.key_0145));
        initBlackStatusBar();
    }

    @Override
    protected void initVariables() {
        mModel = SceneHelper.getInstance().getEditScene();
        // Turns the 1-based icon into a grid position; for example, icon 3 selects position 2, and
        // icon 0 gives -1.
        curSelect = mModel.getIcon() - 1;
        iconAdapter = new IconAdapter(getItemBeans(), curSelect);
        rvIcon.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvIcon.setAdapter(iconAdapter);
        ((SimpleItemAnimator) rvIcon.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private List<ItemBean> getItemBeans() {
        List<ItemBean> itemList = new ArrayList<>();
        // Adds one item per resource, in list order, so the list index matches the grid position
        // that the icon numbering relies on.
        int[] res = AppHelper.getSceneIconList();
        for (int i = 0; i < res.length; i++) {
            itemList.add(new ItemBean(res[i]));
        }
        return itemList;
    }

    @Override
    protected void initListener() {
        // Uses iconAdapter, which is created in initVariables. A tap only records the position;
        // nothing is written back to the scene until the menu action runs.
        iconAdapter.setOnItemClickListener((adapter, view, position) -> iconAdapter.setClickPosition(position));
    }

    @OnClick(R.id.tv_menu)
    public void onViewClicked() {
        // Shifts the position back to 1-based; for example, position 2 stores icon 3.
        mModel.setIcon(iconAdapter.getClickPosition() + 1);
        SceneHelper.getInstance().setEditScene(mModel);
        // Runs after the edit scene is stored with the new icon, then the screen closes.
        SceneHelper.getInstance().updateScene(mModel);
        finish();
    }

}
