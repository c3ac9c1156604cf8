/*
 * Shows a scene-control dialog with a three-column grid of scenes, brightness and cw seek bars,
 * and cycle, interval and find rows, and forwards every user action to the OnSceneListener given
 * to the constructor. onCreate binds the views, builds the scene list and wires the listeners. It
 * then restores the last values stored in SPUtil under the DATA_ALL_* keys. The cycle and interval
 * rows open a second picker dialog of the numbers 1 to 255 through showSelectDialog. Of the four
 * stored values, only cw is written back by this class; the others are only passed on to the
 * listener.
 */
package com.dradafen.radar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.activity.device.radar.SceneAdapter;
import com.dradafen.radar.activity.device.radar.SceneModel;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.iot.SceneHelper;
import com.dradafen.radar.ui.DeviceSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 信息弹框 自定义
 */
public class AlertSceneCenterDialog extends BaseDialog {
    private static final String TAG = "AlertAutoCenterDialog";
    @BindView(R.id.item_title)
    TextView mItemTitle;
    @BindView(R.id.rv_auto)
    RecyclerView mRvAuto;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.alert_ok)
    TextView mAlertOk;
    @BindView(R.id.rl_parent)
    RelativeLayout mRlParent;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;
    @BindView(R.id.sb_light)
    SeekBar sbLight;
    @BindView(R.id.ptv_light)
    TextView ptvLight;
    @BindView(R.id.sb_cw)
    SeekBar sbCw;
    @BindView(R.id.ptv_cw)
    TextView ptvCw;
    @BindView(R.id.si_interval)
    DeviceSettingItem siInterval;
    @BindView(R.id.si_cycle)
    DeviceSettingItem siCycle;
    @BindView(R.id.si_find)
    DeviceSettingItem siFind;


    /**
     * Grid adapter for the scenes; it is created in onCreate before initListener, which registers
     * its item click listener and would fail on a null adapter.
     */
    SceneAdapter autoAdapter;
    /**
     * Used for string lookups when formatting labels and as the parent context of the picker
     * dialog.
     */
    private Context mContext;
    OnSceneListener onSceneListener;

    public AlertSceneCenterDialog(Context context, OnSceneListener onSceneListener) {
        super(context);
        this.mContext = context;
        this.onSceneListener = onSceneListener;
    }

    /**
     * Codes passed to showSelectDialog to choose between the cycle picker (hours) and the interval
     * picker (minutes).
     */
    int type_cycle = 1;
    int type_interval = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_scene_center);
        // Must follow setContentView, because the generated binding looks the views up in the
        // window's decor view and fails on any required id that is missing.
        ButterKnife.bind(this);
        // 加载场景
        autoAdapter = new SceneAdapter(getItemBean());
        // Three scenes per row.
        mRvAuto.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvAuto.setAdapter(autoAdapter);

        // init
        initListener();
        // sp 读取上次选择数据
        int light = (int) SPUtil.get(App.getApp(), "DATA_ALL_LIGHT", 100);
        // Restored after the listeners are set: setProgress fires onProgressChanged, which just
        // rewrites the same label, but not onStopTrackingTouch, so restoring never calls the
        // OnSceneListener.
        ptvLight.setText(String.format(mContext.getString(R.string.key_0433), light));
        sbLight.setProgress(light);
        int cw = (int) SPUtil.get(App.getApp(), "DATA_ALL_CW", 65);
        // The label shows the stored progress times 100, so the default 65 is formatted as 6500.
        ptvCw.setText(String.format(mContext.getString(R.string.key_0441), cw * 100));
        sbCw.setProgress(cw);


        // Only the row text is restored here; showSelectDialog reads the same keys again to
        // preselect its entry.
        int cycle = (int) SPUtil.get(App.getApp(), "DATA_ALL_CYCLE", 24);
        siCycle.setItemContent(cycle + "小时");

        int interval = (int) SPUtil.get(App.getApp(), "DATA_ALL_INTERVAL", 15);
        siInterval.setItemContent(interval + "分钟");
    }

    private void initListener() {
        mAlertOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An empty listener still makes the content area clickable, so taps on it are consumed
        // here.
        mRlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Hands the dialog itself to the listener along with the clicked position; the dialog does
        // not dismiss itself on a scene tap.
        autoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onSceneListener.onListener(adapter, view, position, AlertSceneCenterDialog.this);
            }
        });
        sbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the thumb live, while the value is only reported when the drag
                // ends.
                ptvLight.setText(String.format(mContext.getString(R.string.key_0433), progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int pos = seekBar.getProgress();
                // Brightness is reported only when the touch ends and, unlike cw, is not stored in
                // SPUtil here.
                onSceneListener.onLight(pos);
            }
        });
        sbCw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ptvCw.setText(String.format(mContext.getString(R.string.key_0441), progress * 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int pos = seekBar.getProgress();
                // Stored before the callback so the next onCreate restores this position.
                SPUtil.put(App.getApp(), "DATA_ALL_CW", pos);
                onSceneListener.onCw(pos);
            }
        });
        siInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(type_interval);
            }
        });
        siCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(type_cycle);
            }
        });
        siFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSceneListener.onFind();
            }
        });

    }


    /**
     * Wraps each scene from SceneHelper.buildNormalList(-1, 1) in an ItemBean with its id, name
     * and icon, and keeps the SceneModel on the bean; an empty scene list yields an empty grid.
     */
    private List<ItemBean> getItemBean() {
        List<ItemBean> itemBeans = new ArrayList<>();
        List<SceneModel> autoBeans = new ArrayList<>();
        autoBeans.addAll(SceneHelper.getInstance().buildNormalList(-1, 1));
        for (SceneModel model : autoBeans) {

            ItemBean itemBean = new ItemBean(model.getId(), model.getName(), model.getIcon(), model);
            itemBeans.add(itemBean);
        }
        return itemBeans;
    }


    /**
     * Opens a picker of the strings "1" to "255" with the stored value preselected. target is a
     * zero-based index, so the default cycle 24 becomes index 23, which is the entry "24". Any
     * other type gives an empty list, null titles and index 0.
     */
    public void showSelectDialog(int type) {
        List<ItemBean> itemBeans = new ArrayList<>();

        String title = null;
        String itemTitle = null;
        int target = 0;
        if (type == type_cycle) {
            title = mContext.getString(R.string.key_0563);
            itemTitle = "小时";
            target = (int) SPUtil.get(App.getApp(), "DATA_ALL_CYCLE", 24) - 1;
            for (int j = 1; j <= 255; j++) {
                ItemBean itemBean = new ItemBean(String.valueOf(j));
                itemBeans.add(itemBean);
            }

        } else if (type == type_interval) {
            title = mContext.getString(R.string.key_0564);
            itemTitle = "分钟";
            target = (int) SPUtil.get(App.getApp(), "DATA_ALL_INTERVAL", 15) - 1;
            for (int j = 1; j <= 255; j++) {
                ItemBean itemBean = new ItemBean(String.valueOf(j));
                itemBeans.add(itemBean);

            }
        }

        new AlertDelayForItemDialog(mContext, itemBeans, target, title, itemTitle, new AlertDelayForItemDialog.NumDialogListener() {
            @Override
            public void onItemClick(ItemBean item, int pos) {
                // Every entry text is a decimal number built above, so parsing succeeds; the
                // picked value updates the row and goes to the listener but is not written to
                // SPUtil here.
                int p = Integer.valueOf(item.itemTitle);
                if (type == type_cycle) {
                    siCycle.setItemContent(p + "小时");
                    onSceneListener.onCycle(p);
                } else if (type == type_interval) {
                    siInterval.setItemContent(p + "分钟");
                    onSceneListener.onInterval(p);
                }
            }
        }).show();
    }

    /**
     * Callbacks for every user action in the dialog; each setting value arrives as a plain int.
     */
    public interface OnSceneListener {
        void onListener(BaseQuickAdapter adapter, View view, int position, AlertSceneCenterDialog alertSceneCenterDialog);

        void onLight(int light);

        void onCw(int cw);

        void onFind();

        void onCycle(int cycle);

        void onInterval(int interval);
    }
}
