/*
 * Sends Wi-Fi credentials with one EsptouchTask on the AsyncTask background thread. The caller can
 * stop it through cancelEsptouch, which cancels the AsyncTask and interrupts the inner task.
 */
package com.dradafen.radar.iot.config;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.dradafen.radar.App;
import com.telink.ble.mesh.util.LogUtil;

public class EsptouchAsyncTask extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "EsptouchAsyncTask";
    private IEsptouchTask mEsptouchTask;
    private final Object mLock = new Object();

    /**
     * If this is called before doInBackground has created mEsptouchTask, only the AsyncTask is
     * cancelled.
     */
    public void cancelEsptouch() {
        cancel(true);
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Params must be, in order, SSID, BSSID, password and a send time string parsed as an
        // integer. The lock guards only the creation of the task, not executeForResult.
        synchronized (mLock) {
            String apSsid = params[0];
            String apBssid = params[1];
            String apPassword = params[2];
            String sendTime = params[3];
            if (TextUtils.isEmpty(apBssid)) {
                LogUtil.e(TAG, "apBssid ==[" + apBssid + "] apBssid赋值为aa:bb:cc:dd:ee:ff");
                apBssid = "aa:bb:cc:dd:ee:ff";
            }
            mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, Integer.valueOf(sendTime), App.getApp());
            mEsptouchTask.setPackageBroadcast(false);
        }
        mEsptouchTask.executeForResult();
        // Returns true once executeForResult returns; its return value is not read.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }
}
