/*
 * Hosts two SearchModelFragment pages under tabs, plus a status banner for the Bluetooth and mesh
 * connection. The pages are built in onFragmentFirstVisible: page 0 is type 2 and page 1 is type
 * 1, a mapping repeated by the titles, onPageSelected and the help button. Selecting a page stores
 * its type in ViewDataHelper and its index in SpData, and that index is restored as the opening
 * page. Bluetooth state events from the bus, and a resume while logged in with the banner hidden,
 * all go through initStateView to choose the banner text and coloured dot.
 */
package com.dradafen.radar.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.clj.fastble.BleManager;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.NoScrollViewPager;
import com.dradafen.radar.ui.dialog.AlertSearchDialog;
import com.dradafen.radar.ui.tablayout.TabLayout;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends BaseActionFragment {
    
    @BindView(R.id.iv_help)
    ImageView   ivHelp;
    @BindView(R.id.tab_title)
    TabLayout   tabTitle;
    @BindView(R.id.vp_view)
    NoScrollViewPager vpView;
    @BindView(R.id.iv_state)
    ImageView         ivState;
    @BindView(R.id.tv_state)
    TextView          tvState;
    @BindView(R.id.rl_state)
    RelativeLayout    rlState;
    @BindView(R.id.rl_bar)
    RelativeLayout    rlBar;
    
    Unbinder unbinder;
    
    /**
     * Stays empty until onFragmentFirstVisible, so dispatchUserVisibleHint has no pages to update
     * before then.
     */
    List<Fragment> views = new ArrayList<>();
    
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_search, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }
    
    @Override
    protected void initVariables() {
        registerEventBus();
    }
    
    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The order here fixes the index-to-type mapping: index 0 is type 2 and index 1 is type 1.
        views.add(new SearchModelFragment(2));
        views.add(new SearchModelFragment(1));
        // The pager uses the activity's fragment manager rather than this fragment's child
        // manager.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getActivityCustom().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return views.get(i);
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
                return getString(position == 0 ? R.string.key_0133 : R.string.key_0134);
            }
        };
        vpView.setAdapter(pagerAdapter);
        tabTitle.setupWithViewPager(vpView);
        
        vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
            }
            
            @Override
            public void onPageSelected(int position) {
                // Maps the index to the page type, where 0 gives 2 and 1 gives 1. It saves the raw
                // index separately so it can be restored.
                ViewDataHelper.getInstance().setSearchCurrent(position == 0 ? 2: 1);
                SpData.getInstance().setSearchCurrent(position);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            
            }
        });
        // Opens on the index that onPageSelected last saved in SpData.
        vpView.setCurrentItem(SpData.getInstance().getSearchCurrent());
        vpView.setNoScroll(false);
        
        
    }
    
    @Override
    protected void initListener() {
        
    }
    
    
    @OnClick(R.id.iv_help)
    public void onClick() {
        // A tap that isFastDoubleClick flags is dropped before any dialog opens.
        if (ButtonFastUtil.isFastDoubleClick(R.id.iv_help))
            return;
        int type = vpView.getCurrentItem() == 0 ? 2 : 1;
        new AlertSearchDialog(mContext, type).show();
        
    }
    
    
    @Override
    public void onFragmentResume() {
        LogUtil.d(TAG, "onFragmentResume ");
        super.onFragmentResume();
        // If the banner was hidden but MeshManager reports a login, the banner is redrawn as
        // connected.
        if (rlState.getVisibility() == View.GONE&&MeshManager.getInstance().isLogin()){
            initStateView(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_CONNECTED));
        }
        
    }
    
    @Override
    protected void dispatchUserVisibleHint(boolean isVisibleToUser) {
        super.dispatchUserVisibleHint(isVisibleToUser);
        
        // Each page must be a BaseFragment for this cast; the pages' visible state follows this
        // fragment's.
        for (Fragment view : views) {
            ((BaseFragment) view).currentVisibleState = isVisibleToUser;
        }
        
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject obj) {
        LogUtil.v(TAG, "onEventMainThread() called with: event = [" + obj + "]");
        if (obj == null)
            return;
        // Only these state codes update the banner; every other event is ignored.
        switch (obj.what) {
            case EventMsgObject.STATE_BLE_ENABLEING:
            case EventMsgObject.STATE_BLE_DISABLE:
            case EventMsgObject.STATE_BLE_SCAN:
            case EventMsgObject.STATE_BLE_CONNECTING:
            case EventMsgObject.STATE_BLE_CONNECTED:
            case EventMsgObject.STATE_BLE_DISCONNECT:
            case EventMsgObject.STATE_BLE_EMPTY:
                initStateView(obj);
                break;
        }
    }
    
    private void initStateView(EventMsgObject obj) {
        LogUtil.d(TAG, "initStateView() called with: event = [" + obj+ "]");
        
        // The banner is made visible first, and the empty-mesh branch below hides it again.
        rlState.setVisibility(View.VISIBLE);
        // Check order matters. Enabling shows red, then Bluetooth being off overrides any event,
        // then an empty mesh hides the banner. For example, a connected event while isMeshEmpty is
        // true hides the banner instead of showing green.
        if (obj.what == EventMsgObject.STATE_BLE_ENABLEING) {
            tvState.setText(getString(R.string.key_0444));
            ivState.setImageResource(R.drawable.shape_small_red);
        }else if (!BleManager.getInstance().isBlueEnable()) {
            tvState.setText(getString(R.string.key_0335));
            ivState.setImageResource(R.drawable.shape_small_red);
        
        } else if (obj.what == EventMsgObject.STATE_BLE_EMPTY || obj.what == EventMsgObject.STATE_BLE_ENABLE || MeshManager.getInstance().isMeshEmpty()) {
            // STATE_BLE_ENABLE never arrives through onEventMainThread, because it is not one of
            // its cases.
            rlState.setVisibility(View.GONE);
        
        } else if (obj.what == EventMsgObject.STATE_BLE_DISCONNECT) {
            tvState.setText(getString(R.string.key_0340));
            ivState.setImageResource(R.drawable.shape_small_red);
        
        } else if (obj.what == EventMsgObject.STATE_BLE_SCAN) {
            tvState.setText(getString(R.string.key_0337));
            ivState.setImageResource(R.drawable.shape_small_yellow);
        
        } else if (obj.what == EventMsgObject.STATE_BLE_CONNECTING) {
            tvState.setText(getString(R.string.key_0338));
            ivState.setImageResource(R.drawable.shape_small_yellow);
        } else if(obj.what == EventMsgObject.STATE_BLE_CONNECTED){
            tvState.setText(getString(R.string.key_0339));
            ivState.setImageResource(R.drawable.shape_small_green);
        
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
