/*
 * Lists every home and routes to the detail screen for a tapped home or to the add screen from the
 * toolbar menu. The adapter starts empty and is refilled from stored data on each onResume.
 * Because of that, changes made on the add or detail screens appear when the user comes back.
 */
package com.dradafen.radar.activity.area;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;

import java.util.ArrayList;

public class AreaListActivity extends BaseActionActivity {

    @BindView(R.id.rv)
    RecyclerView rv;
    private AreaListAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_area_manager, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleAndMenu(getString(R.string.key_0066), getString(R.string.key_0233));
    }

    @Override
    protected void initVariables() {
        // An empty list is enough here, because onResume runs after creation and loads the real
        // data.
        mAdapter = new AreaListAdapter(new ArrayList<>());
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(((adapter, view, position) -> {
            // The home id becomes the start value that AreaInfoActivity reads back as curHid.
            startActivity(AreaInfoActivity.class, mAdapter.getItem(position).id);
        }));
    }

    @OnClick({R.id.tb_menu})
    public void onClick() {
        startActivity(AreaAddActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-querying on every resume is what picks up homes that were added, renamed or deleted
        // on screens opened from here.
        mAdapter.refresh();
    }
}
