/*
 * Shows a bottom dialog that lists ItemBean entries in a vertical RecyclerView above a cancel row.
 * The adapter is built in the constructor from the caller's list, but views are found and wired
 * only when onCreate runs init. A tapped row is passed to the listener, if one was given, with the
 * dialog, the item and its position, and the dialog then dismisses itself. Cancel only dismisses.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.List;

public class AlertBottomActionDialog extends BaseDialog {
    protected ListDialogListener listDialogListener;

    public interface ListDialogListener {
        void onItemClick(AlertBottomActionDialog dialog, ItemBean item, int position);
    }

    protected Context mContext;
    protected ItemAdapter mAdapter;

    public AlertBottomActionDialog(Context context, List<ItemBean> alertItems, ListDialogListener listDialogListener) {
        super(context);
        this.listDialogListener = listDialogListener;
        mContext = context;
        mAdapter = new ItemAdapter(R.layout.item_bean, alertItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.alert_dialog_bottom_list);
        RecyclerView rv = (RecyclerView) findViewById(R.id.alert_list);
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv.setAdapter(mAdapter);
        // Only lists of seven or more items get the adapter's limit call with 5 and 65. Shorter
        // lists keep the RecyclerView size from the XML layout.
        if (mAdapter.getData().size() > 6) {
            mAdapter.notifyWithLimitItemNumb(5, 65, rv);
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listDialogListener != null) {
                    // The item is read back from the adapter by position, so it is the row the
                    // user tapped. The listener runs before dismiss, so it can still use the
                    // dialog.
                    listDialogListener.onItemClick(AlertBottomActionDialog.this, mAdapter.getItem(position), position);
                }
                dismiss();
            }
        });

        findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
