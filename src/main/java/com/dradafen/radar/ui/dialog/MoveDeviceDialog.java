/*
 * Shows a list of rooms through RoomChangeAdapter, built with the device's current room id, plus a
 * cancel button. Tapping a room marks it checked, reports the position and room id to the listener
 * and closes the dialog, while cancel just closes it. Touches outside the dialog do not close it.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.activity.room.RoomChangeAdapter;

import java.util.List;

public class MoveDeviceDialog extends BaseDialog {
    private RecyclerView rvRoom;
    private Context mContext;
    private DialogListener mDialogListener;
    private TextView tvCancel;
    private List<ItemBean> beans;
    /**
     * Read only once, in onCreate, to build the adapter.
     */
    private int curId;
    private RoomChangeAdapter mAdapter;

    public MoveDeviceDialog(Context context,int curId, DialogListener listener){
        super(context);
        mContext=context;
        mDialogListener=listener;
        this.curId=curId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_move_device);
        rvRoom=findViewById(R.id.rv_room);
        tvCancel=findViewById(R.id.tv_cancel);
        mAdapter = new RoomChangeAdapter(curId);
        rvRoom.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        rvRoom.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener the tap only closes the dialog, without marking or reporting
                // the room.
                if (mDialogListener != null) {
                    ItemBean bean = (ItemBean) adapter.getItem(position);
                                    // The check mark is updated before the callback, even though
                                    // the dialog is cancelled right after.
                                    mAdapter.check(bean.id);
                    mDialogListener.onItemClick(position,bean.id);

                }
                // cancel runs any OnCancelListener before dismissing, on every room tap.
                cancel();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Only the cancel button or a room tap can close the dialog from its own content.
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    public interface DialogListener {
        void onItemClick(int position,int roomId);
    }

}
