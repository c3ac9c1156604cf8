/*
 * Hosts the Home, Search and My pages in a pager that the radio group drives, and lays a
 * multi-select menu over the tab bar that sends its actions to the Home page. The base onCreate
 * calls initView (layout and binding), then initVariables (pager adapter and guide), then
 * initListener. DeviceListFragment opens the menu through showMenu and reports selection counts
 * through updateMenu. Those calls store the menu's card kind and select-all state, which the menu
 * clicks later read. The guide is built and shown only while its stored flag is unset, and closing
 * it sets the flag.
 */
package com.dradafen.radar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.fragment.GuideFragment;
import com.dradafen.radar.fragment.HomeFragment;
import com.dradafen.radar.fragment.MyFragment;
import com.dradafen.radar.fragment.SearchFragment;
import com.dradafen.radar.ui.ScrollViewpager;

/**
 * 主界面: the Home, Search and My tabs (rg_tab over vp_main), the multi-select menu of the Home
 * tab's device cards, and the guide shown on the first start.
 */
public class MainActivity extends BaseActionActivity {

    /**
     * Set once the guide has been closed, so it shows on the first start only.
     */
    private static final String GUIDE_FLAG_KEY = "data_guide_flag_key";
    /**
     * The length of this array also sets how many guide pages and indicator dots there are.
     */
    private static final int[] GUIDE_PAGES = {R.layout.guide_page_1, R.layout.guide_page_2,
            R.layout.guide_page_3};

    @BindView(R.id.rg_tab)
    RadioGroup rgTab;
    @BindView(R.id.vp_main)
    ScrollViewpager vpMain;
    @BindView(R.id.rl_menu_top)
    RelativeLayout rlMenuTop;
    @BindView(R.id.rl_menu_bottom)
    RelativeLayout rlMenuBottom;
    @BindView(R.id.menu_all)
    TextView menuAll;
    @BindView(R.id.menu_select_hint)
    TextView menuHint;
    @BindView(R.id.menu_delete)
    TextView menuDelete;
    @BindView(R.id.menu_move)
    TextView menuMove;
    @BindView(R.id.rl_main)
    RelativeLayout mRlMain;
    @BindView(R.id.ll_msg_placeholder)
    LinearLayout mLlMsgPlaceholder;
    @BindView(R.id.rb_home)
    RadioButton mRbHome;
    @BindView(R.id.rb_search)
    RadioButton mRbAuto;
    @BindView(R.id.rb_my)
    RadioButton mRbMy;
    @BindView(R.id.rl_guide)
    RelativeLayout mRlGuide;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.vp_guide)
    ViewPager2 mVpGuide;
    @BindView(R.id.rg_indicate)
    RadioGroup mRgIndicate;

    /**
     * instantiateItem replaces this reference with the fragment the fragment manager really holds,
     * so menu calls reach the page on screen.
     */
    private HomeFragment mHomeFragment;
    /**
     * 1 devices, 2 groups: the kind of card the open menu selects.
     */
    private int mMenuType;
    /**
     * Written by updateMenu; menu_all sends its inverse, so a tap when every card is checked
     * unchecks them all.
     */
    private boolean isAllCheck;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base setContentView also wires the back button, and binding must follow it because
        // the views exist only after inflation.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initBlackStatusBar();
    }

    @Override
    protected void initVariables() {
        mHomeFragment = new HomeFragment();
        // Each array index is the pager position that initListener maps the tab ids to: 0 Home, 1
        // Search, 2 My.
        Fragment[] pages = {mHomeFragment, new SearchFragment(), new MyFragment()};
        // The legacy adapter reports each page's visibility through setUserVisibleHint, which
        // BaseFragment turns into onFragmentFirstVisible/onFragmentResume.
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super returns the fragment that is already attached at this position when one
                // exists, for example after the activity is recreated, rather than the entry of
                // pages.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    mHomeFragment = (HomeFragment) item;
                }
                return item;
            }
        });
        // A limit of 2 keeps all three pages alive, so switching tabs never destroys the Home page
        // that the menu relies on.
        vpMain.setOffscreenPageLimit(pages.length - 1);
        initGuide();
    }

    @Override
    protected void initListener() {
        // rb_search goes to page 1 and rb_my to page 2; any other id goes to page 0. Passing false
        // jumps to the page without the scroll animation.
        rgTab.setOnCheckedChangeListener((group, checkedId) ->
                vpMain.setCurrentItem(checkedId == R.id.rb_search ? 1 : (checkedId == R.id.rb_my ? 2 : 0), false));
    }

    /**
     * Another screen returning here (launchMode singleTask) comes back to the Home tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getStartType and getControlType read the new extras.
        setIntent(intent);
        rgTab.check(R.id.rb_home);
    }

    private void initGuide() {
        // The default is false, so on a first start the guide is built and shown.
        if ((boolean) SPUtil.getSetting(GUIDE_FLAG_KEY, false)) {
            mRlGuide.setVisibility(View.GONE);
            return;
        }
        mRlGuide.setVisibility(View.VISIBLE);
        for (int i = 0; i < GUIDE_PAGES.length; i++) {
            RadioButton dot = new RadioButton(this);
            // RadioGroup.check selects a dot by its id, so each dot needs its own generated id.
            dot.setId(View.generateViewId());
            // The dots only follow the pager and cannot be tapped to change pages.
            dot.setClickable(false);
            mRgIndicate.addView(dot);
        }
        // Checks the first dot so the indicator is right before the first page change is reported.
        mRgIndicate.check(mRgIndicate.getChildAt(0).getId());
        mVpGuide.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return GuideFragment.newInstance(GUIDE_PAGES[position]);
            }

            @Override
            public int getItemCount() {
                return GUIDE_PAGES.length;
            }
        });
        mVpGuide.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Page i checks dot i; both counts come from GUIDE_PAGES.length.
                mRgIndicate.check(mRgIndicate.getChildAt(position).getId());
            }
        });
        mTvNext.setOnClickListener(v -> {
            // On the last page (index 2 of 3), next is 3, which is not below 3, so the guide
            // closes.
            int next = mVpGuide.getCurrentItem() + 1;
            if (next < GUIDE_PAGES.length) {
                mVpGuide.setCurrentItem(next);
            } else {
                closeGuide();
            }
        });
        mTvSkip.setOnClickListener(v -> closeGuide());
    }

    private void closeGuide() {
        // The flag is stored before hiding, so initGuide returns early on every later start.
        SPUtil.putSetting(GUIDE_FLAG_KEY, true);
        mRlGuide.setVisibility(View.GONE);
    }

    /**
     * Opens the multi-select menu over the tab bar (a long press on a card of DeviceListFragment).
     */
    public void showMenu(int menuType) {
        // Kept so that select-all in onViewClicked checks cards of the same kind.
        mMenuType = menuType;
        rlMenuTop.setVisibility(View.VISIBLE);
        rlMenuBottom.setVisibility(View.VISIBLE);
        // The bottom menu bar takes the place of the tab bar until hideMenu brings it back.
        rgTab.setVisibility(View.GONE);
        mHomeFragment.showMenu();
    }

    /**
     * counts: {cards of the menu's kind, cards checked}.
     */
    public void updateMenu(int[] counts) {
        // With {3, 3} it is true, with {3, 2} false; counts[1] > 0 keeps {0, 0} from counting as
        // all checked.
        isAllCheck = counts[1] > 0 && counts[1] == counts[0];
        menuAll.setText(isAllCheck ? R.string.key_0150 : R.string.key_0151);
        // The hint shows the number of checked cards, counts[1].
        menuHint.setText(String.format(getString(R.string.key_0184), counts[1]));
    }

    public void hideMenu() {
        rlMenuTop.setVisibility(View.GONE);
        rlMenuBottom.setVisibility(View.GONE);
        rgTab.setVisibility(View.VISIBLE);
        mHomeFragment.hideMenu();
    }

    @OnClick({R.id.rl_menu_top, R.id.rl_menu_bottom, R.id.menu_all, R.id.menu_delete, R.id.menu_move, R.id.menu_cancel})
    public void onViewClicked(View view) {
        // The menu bars themselves only keep taps from reaching the views under them.
        switch (view.getId()) {
            case R.id.menu_all:
                // If every card is checked this unchecks them all; otherwise it checks every card
                // of mMenuType.
                mHomeFragment.checkAll(!isAllCheck, mMenuType);
                break;
            case R.id.menu_delete:
                mHomeFragment.deleteDevice();
                break;
            case R.id.menu_move:
                mHomeFragment.moveDevices();
                break;
            case R.id.menu_cancel:
                hideMenu();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the menu is open, back closes the menu and the screen stays.
        if (rlMenuTop.getVisibility() == View.VISIBLE) {
            hideMenu();
            return;
        }
        super.onBackPressed();
    }
}
