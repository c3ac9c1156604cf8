/*
 * Base class for control screens tied to one model id and one control type. onCreate registers for
 * EventBus, reads the id and type, and builds an IControlModel through the factory, all before
 * super.onCreate, so the base creation work already sees these fields. The startControlActivity
 * helpers pass the same id and type on to child screens. The main-thread event handler calls the
 * subclass's notifyDeviceChange when device data changes.
 */
package com.dradafen.radar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.common.Constant;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.ControlModelCreateFactory;
import com.dradafen.radar.common.manifest.IControlModel;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.telink.ble.mesh.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseControlActivity extends BaseActionActivity {

    /**
     * 2 is also the fallback used when the intent carries no CONTROL_TYPE extra.
     */
    public int mControlType = 2;

    protected int modelId;

    public IControlModel mIControlModel;
    protected Handler mHandler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.registerEventBus();
        modelId = getStartType();
        mControlType = getIntent().getIntExtra("CONTROL_TYPE", 2);
        // The factory may return null, for example for an unmatched id and type pair, so
        // subclasses must null-check this field.
        mIControlModel = ControlModelCreateFactory.createControlModel(modelId, mControlType);
        if (mIControlModel != null) {
            mIControlModel.initWithModelId(modelId);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getModelId() {
        return modelId;
    }

    @Override
    public int getModelType() {
        return mControlType;
    }

    public void startControlActivity(Class<?> cls, int intentCode) {

        // Taps that come too quickly for the same target class are dropped; the class hash code is
        // the debounce key.
        if (ButtonFastUtil.isFastDoubleClickClass(cls.hashCode())) {
            return;
        }

        Intent intent = null;
        try {
            intent = new Intent(mContext, cls);
            // The current modelId goes out as "intentCode" and the caller's code as "intentCode1".
            // With modelId 5, type 2 and intentCode 3, the extras are intentCode=5, CONTROL_TYPE=2
            // and intentCode1=3.
            intent.putExtra("intentCode", modelId);
            intent.putExtra("CONTROL_TYPE", mControlType);
            intent.putExtra("intentCode1", intentCode);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument overload, plus a second caller code under "intentCode2".
     */
    public void startControlActivity(Class<?> cls, int intentCode, int intentCode2) {

        if (ButtonFastUtil.isFastDoubleClickClass(cls.hashCode())) {
            return;
        }

        Intent intent = null;
        try {
            intent = new Intent(mContext, cls);
            intent.putExtra("intentCode", modelId);
            intent.putExtra("CONTROL_TYPE", mControlType);
            intent.putExtra("intentCode1", intentCode);
            intent.putExtra("intentCode2", intentCode2);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject event) {
        LogUtil.v(TAG, "onEventMainThread() called with: event = [" + event + "]");
        if (event == null) {
            return;
        }
        switch (event.what) {
            // A change to the whole device list always triggers a refresh.
            case EventMsgObject.STATE_DEVICES_INFORM:
                notifyDeviceChange();
                break;
            case EventMsgObject.STATE_DEVICE_INFORM:
                if (mControlType == Constant.TYPE_DEVICE) {

                        // The payload must be a non-null Integer; anything else throws when it is
                        // cast or unboxed.
                        int did = (int) event.object;
                        DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(did);
                        if (deviceModel == null) {
                            break;
                        }
                        // A refresh happens only for this screen's own device. With modelId 7, an
                        // event for device 9 is ignored.
                        if (did == modelId) {
                            notifyDeviceChange();
                        }


                }
                break;
        }
    }

    /**
     * Runs on the main thread, called from the event subscriber.
     */
    protected abstract void notifyDeviceChange();
}
