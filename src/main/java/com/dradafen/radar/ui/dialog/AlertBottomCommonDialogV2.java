/*
 * Bottom list dialog with an extra action button beside the item list and a cancel row. Item taps,
 * the button and cancel all end in dismiss; item taps and the button first report to the listener
 * when it is non-null. The list, the button label and the listener come from the constructor.
 * Views exist only after onCreate runs init, which also sizes the RecyclerView through
 * notifyWithLimitItemNumb using the shared cmdAdapter.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.ScreenUtils;

import java.util.List;

public class AlertBottomCommonDialogV2 extends BaseDialog {
    protected ListDialogListener listDialogListener;

    public interface ListDialogListener {
        void onItemClick(AlertBottomCommonDialogV2 dialog, int position, ItemBean item);

        void onButtonClick(AlertBottomCommonDialogV2 dialog);
    }

    protected Context mContext;
    protected BottomAdapter cmdAdapter;
    /**
     * Label for the extra button; null hides the button, so onButtonClick cannot fire.
     */
    protected String btName;

    public AlertBottomCommonDialogV2(Context context, List<ItemBean> models, String btName, ListDialogListener listDialogListener) {
        super(context);
        this.listDialogListener = listDialogListener;
        mContext = context;
        this.btName = btName;
        cmdAdapter = new BottomAdapter(models);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.alert_dialog_bottom_list2);
        RecyclerView rv = (RecyclerView) findViewById(R.id.alert_list);
        TextView tvBt = (TextView) findViewById(R.id.item_bt);
        if (btName != null) {
            tvBt.setText(btName);
        }else {
            tvBt.setVisibility(View.GONE);
        }
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv.setAdapter(cmdAdapter);
        cmdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listDialogListener != null) {
                    listDialogListener.onItemClick(AlertBottomCommonDialogV2.this, position, cmdAdapter.getItem(position));
                }
                dismiss();
            }
        });
        // Uses a limit of 6 slots at 65 dp each: a list of 5 items wraps its content, while 6 or
        // more items get a fixed height of 6 × 65 = 390 dp in pixels and scroll inside it. Runs
        // after setContentView and setAdapter, so the view's layout params and the adapter data
        // both exist.
        notifyWithLimitItemNumb(6,65, rv);
        findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.item_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listDialogListener != null) {
                    listDialogListener.onButtonClick(AlertBottomCommonDialogV2.this);
                }
                dismiss();
            }
        });
    }

    /**
     * Makes the list full width and chooses its height from the adapter's item count. Below
     * limitNumb the height wraps the content; otherwise it is dpHeight converted to pixels by
     * ScreenUtils.dp2px, times limitNumb. The params are written back with setLayoutParams so the
     * new size is applied, and then the adapter is notified. rv must come from an inflated layout
     * so that getLayoutParams is non-null.
     */
    public void notifyWithLimitItemNumb(
            int limitNumb, int dpHeight, RecyclerView rv) {
        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (cmdAdapter.getData().size() < limitNumb) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int height = ScreenUtils.dp2px(App.getApp(), dpHeight) * limitNumb;
            layoutParams.height = height;
        }
        rv.setLayoutParams(layoutParams);
        cmdAdapter.notifyDataSetChanged();
    }
}
