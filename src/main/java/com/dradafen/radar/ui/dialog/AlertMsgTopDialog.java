/*
 * Shows a list of homes anchored to the top of the screen, plus a family management row, built
 * from HomeDataManager's home list. The constructor copies each HomeModel's name, id and current
 * flag into a new ItemBean list once. An open dialog therefore does not follow later changes to
 * the home list. onCreate binds that list to a FamilyAdapter. Tapping an item dismisses and
 * forwards the tap, tapping the parent view only dismisses, and tapping the management row
 * forwards the click and then dismisses.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.manager.HomeDataManager;

import java.util.ArrayList;
import java.util.List;

public class AlertMsgTopDialog extends BaseDialog {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener;
    private View.OnClickListener mOnClickListener;
    private List<ItemBean> mHomeBeans;
    private View parent;
    private View rlFamilyMgr;
    private FamilyAdapter mFamilyAdapter;

    /**
     * Gravity is set and the home list is read here, before onCreate inflates the content.
     */
    public AlertMsgTopDialog(Context context, BaseQuickAdapter.OnItemClickListener onItemClickListener, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        setGravity();
        this.mOnItemClickListener = onItemClickListener;
        this.mOnClickListener = onClickListener;
        mHomeBeans = new ArrayList<>();
        for (HomeModel bean : HomeDataManager.getInstance().getHomeList()) {
            ItemBean itemBean = new ItemBean();
            itemBean.itemTitle = bean.getHomeName();
            // Only a home whose current flag equals 1 is checked; for example, a flag of 0 or 2
            // leaves it unchecked.
            itemBean.itemCheck = bean.getHomeCurrent() == 1;
            itemBean.id = bean.getHomeId();
            mHomeBeans.add(itemBean);
        }
    }

    /**
     * If there is no window, the dialog keeps the default centered position.
     */
    private void setGravity() {
        Window window = this.getWindow();
        if (null != window) {
            window.setGravity(Gravity.TOP);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_msg_top);

        mRecyclerView = findViewById(R.id.rv);
        parent = findViewById(R.id.parent);
        rlFamilyMgr = findViewById(R.id.rl_family_mgr);

        mFamilyAdapter = new FamilyAdapter(R.layout.item_home, mHomeBeans);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mFamilyAdapter);
        // Dismisses before forwarding, so the caller's handler runs with the dialog closing.
        // position indexes mHomeBeans in constructor order.
        mFamilyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (null != mOnItemClickListener) mOnItemClickListener.onItemClick(adapter, view, position);
            }
        });

        // A tap on the parent view only closes the dialog, with no callback.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Forwards first and then dismisses, the reverse of the item click order.
        rlFamilyMgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) mOnClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Both setters also take effect after show, because the handlers read the fields at click
     * time.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
