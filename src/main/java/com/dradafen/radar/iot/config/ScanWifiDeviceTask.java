/*
 * Scans for Wi-Fi access points whose SSIDs fit a device naming pattern and reports them
 * repeatedly until a deadline. startScan checks Wi-Fi and GPS state, stores the pattern, callback
 * and duration, registers a scan-results receiver and starts a Timer. That Timer triggers system
 * scans, periodic result delivery and a final end callback. Both the timer's result task and the
 * broadcast receiver call callbackWifiResult, which filters the system's latest scan list through
 * filterWifiResult and refreshes the shared gtScanResults list. stopScan must run before another
 * startScan, because isScaning rejects a second start; static helpers read fields out of a device
 * SSID and open system settings pages.
 */
package com.dradafen.radar.iot.config;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dradafen.radar.App;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanWifiDeviceTask implements IScanDeviceTask {
    private static final String TAG = "ScanWifiDeviceTask";

    private int mScanTime = DEFAULT_SCAN_TIME;
    /**
     * Seven underscore-separated alphanumeric groups of 1 to 6, 2, 4, 2, 4, 6 and 2 characters;
     * because match uses matches(), the whole SSID must fit, e.g. "AB_12_3456_78_9ABC_DEF012_0F".
     */
    public static final String DEFAULT_SCAN_MATCH_REX = "^[0-9A-Za-z]{1,6}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{6}_[0-9A-Za-z]{2}";
    private String mMatchRex = DEFAULT_SCAN_MATCH_REX;
    /**
     * Appended after the last underscore of a given SSID, so only that SSID's final two-character
     * group may differ.
     */
    private static final String SCAN_MATCH_APPOINT_REX = "[0-9A-Za-z]{1}[0-9A-Za-z]{1}";
    /**
     * Set in startScan and cleared in stopScan; a start while it is true throws instead of
     * starting a second timer and receiver.
     */
    private AtomicBoolean isScaning = new AtomicBoolean(false);
    /**
     * Once set by startScanByDeviceSSID, filterWifiResult keeps every matching SSID instead of
     * dropping error variants.
     */
    private boolean scanSameDevice = false;

    /**
     * Latest filtered list: replaced by callbackWifiResult, emptied by each scan tick, and handed
     * to end() when the deadline task runs.
     */
    private List<GTScanResult> gtScanResults = new ArrayList<>();
    private Timer mTimer;
    private static int DEFAULT_SCAN_INTERVAL_TIME = 6 * 1000;
    private static int DEFAULT_GET_RESULT_INTERVAL_TIME = 6 * 1000;
    private TimerTask mScanTask;
    private TimerTask mGetResultTask;
    private TimerTask mEndTask;
    private static final int DEFAULT_SCAN_TIME = 60 * 1000;
    private ScanResultCallback mCallback;
    private WifiManager wifiManager;
    private boolean excludeDeviceSSID;

    static {
        //安卓8.1之后,统一为21000ms
        if (Build.VERSION.SDK_INT > 27) {
            // Applies on API 28 and above; only the scan period changes, while results are still
            // polled every 6 s.
            DEFAULT_SCAN_INTERVAL_TIME = 21 * 1000;
            LogUtil.d(TAG, "static initializer() called DEFAULT_SCAN_INTERVAL_TIME=" + DEFAULT_SCAN_INTERVAL_TIME);
        }
    }

    @Override
    public int startScan(String matchRex, int scanTime,
                         Context context, ScanResultCallback callback) {
        // Return codes are -1 when Wi-Fi is unusable, -3 when GPS is off, and 0 once the timer has
        // started.
        if (!WiFiUtil.getInstance(context).checkStateCanUse()) {
            return -1;
        }
        if (!isGpsOpen(context)) {
            return -3;
        }
        if (context == null) {
            throw new IllegalArgumentException("ScanDeviceApTask startScan context=null");
        }
        if (isScaning.get()) {
            throw new IllegalStateException("当前扫描task已经在执行中，请先停止之后再调用");
        }
        // Clears results from an earlier run, so a new run starts without devices left over from
        // it.
        gtScanResults.clear();
        isScaning.set(true);
        this.mCallback = callback;
        this.mMatchRex = matchRex;
        this.mScanTime = scanTime;
        wifiManager = (WifiManager) (context.getApplicationContext()).getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered on the application object, so stopScan unregisters it from that same object.
        App.getApp().registerReceiver(mReceiver, filter);


        startTimerTask();
        return 0;
    }

    private void startTimerTask() {
        mTimer = new Timer();
        mScanTask = new TimerTask() {
            @Override
            public void run() {
                scanWifiList();
            }
        };
        mGetResultTask = new TimerTask() {
            @Override
            public void run() {
                callbackWifiResult();
            }
        };
        mEndTask = new TimerTask() {
            @Override
            public void run() {
                // Stops the timer and the receiver first, then hands the last filtered list to
                // end().
                stopScan();
                if (mCallback != null) {
                    mCallback.end(gtScanResults);
                }
            }
        };

        //按扫描间隔 开启一次扫描
        mTimer.schedule(mScanTask, 0, DEFAULT_SCAN_INTERVAL_TIME);
        //延迟一个间隔之后 每间隔一次 返回一次结果
        mTimer.schedule(mGetResultTask, DEFAULT_GET_RESULT_INTERVAL_TIME, DEFAULT_GET_RESULT_INTERVAL_TIME);
        //设置结束时间
        if (mScanTime != Integer.MAX_VALUE) {
            // Integer.MAX_VALUE means no deadline, so the scan runs until stopScan. Example:
            // scanTime 60000 gives about ten result callbacks 6 s apart before end().
            mTimer.schedule(mEndTask, mScanTime);
        }
    }

    private void scanWifiList() {

        // Emptied before each system scan; callbackWifiResult refills it on the next broadcast or
        // poll.
        gtScanResults.clear();

        // Only requests a scan; results arrive later through the SCAN_RESULTS_AVAILABLE broadcast
        // or the 6 s poll, and the boolean is only logged.
        boolean scanResult = wifiManager.startScan();
        LogUtil.d(TAG, "scanWifiList() calledscanResult: " + scanResult);
    }


    public int startScan(Context context, int scanTime, ScanResultCallback callback) {
        return startScan(DEFAULT_SCAN_MATCH_REX, scanTime, context, callback);
    }

    /**
     * 扫描设备配网热点
     * 默认扫描60秒
     */
    @Override
    public int startScan(Context context, ScanResultCallback callback) {
        return startScan(DEFAULT_SCAN_MATCH_REX, DEFAULT_SCAN_TIME, context, callback);
    }


    /**
     * 扫描指定设备SSID的配网热点
     * -1WiFi不可用
     * -3定位未开启
     * -5参数有误
     *
     * @param appointSSID
     * @param scanTime
     * @param context
     * @param callback
     * @return 扫描结果
     */
    public int startScanByDeviceSSID(String appointSSID, int scanTime, Context context, ScanResultCallback callback) {
        // Set before validation, so it stays set even when -5 is returned.
        scanSameDevice = true;
        if (TextUtils.isEmpty(appointSSID)) {
            return -5;
        }
        if (!match(DEFAULT_SCAN_MATCH_REX, appointSSID)) {
            return -5;
        }
        try {
            // Example: "AB_12_3456_78_9ABC_DEF012_0F" becomes "AB_12_3456_78_9ABC_DEF012_" plus
            // two alphanumerics, which matches that device with any final group.
            mMatchRex = appointSSID.substring(0, appointSSID.lastIndexOf("_") + 1) + SCAN_MATCH_APPOINT_REX;
            LogUtil.i(TAG, "开始扫描的指定ssid的格式为");
        } catch (Exception e) {
            e.printStackTrace();
            return -5;
        }
        return startScan(mMatchRex, scanTime, context, callback);
    }

    /**
     * Reads the final group as hexadecimal, so "..._0F" gives 15; -5 for an empty or non-matching
     * SSID, and a final group with letters past F makes parseInt throw NumberFormatException.
     */
    public static int getErrorCodeInDeviceSSID(String deviceSSID) {
        if (TextUtils.isEmpty(deviceSSID)) {
            return -5;
        }
        if (!match(DEFAULT_SCAN_MATCH_REX, deviceSSID)) {
            return -5;
        }
        return Integer.parseInt(deviceSSID.substring(
                deviceSSID.lastIndexOf("_") + 1,
                deviceSSID.lastIndexOf("_") + 3
        ), 16);
    }

    /**
     * 根据 gt 设备名获取产品类型
     *
     * @param deviceSSID
     * @return
     */
    public static String getProductTypeInDeviceSSID(String deviceSSID) {
        if (TextUtils.isEmpty(deviceSSID)) {
            return "";
        }
        if (!match(DEFAULT_SCAN_MATCH_REX, deviceSSID)) {
            return "";
        }
        // Joins the second and third groups: "AB_12_3456_..." yields "123456".
        String[] items = deviceSSID.split("_");
        return items[1] + items[2];
    }

    @Override
    public void stopScan() {

        // Cancelling the Timer discards all its scheduled tasks, the end task included; a task
        // already running still finishes.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mScanTask != null) {
            mScanTask.cancel();
        }
        if (mGetResultTask != null) {
            mGetResultTask.cancel();
        }
        isScaning.set(false);
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, e.g. on a second stopScan; the catch absorbs it.
            App.getApp().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LogUtil.i(TAG, "未开启扫描成功,取消注册mReceiver失败");
        }
    }

    /**
     * 判断gps 是否打开
     *
     * @param context
     * @return ture 打开
     */
    public final static boolean isGpsOpen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }
        return false;
    }

    /**
     * 打开 定位页面
     */
    public final static void startLocationSettingPage(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 0 comes back to the Activity's onActivityResult; exceptions, such as a
            // missing settings screen, are only printed.
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开系统 手动连接wifi页面
     *
     * @param activity
     */
    public final static void startWifiSettingPage(Activity activity) {
        try {
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            activity.startActivity(wifiSettingsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PATTERN.MATCHER(STR).matches()为最严格的匹配方式，SSID必须完全满足正则字符串
     *
     * @param regex 完全匹配的 正则
     * @param str   被匹配的字串
     * @return
     */
    public static boolean match(String regex, final String str) {
        // Compiled on every call; filterWifiResult calls this once per scanned SSID.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    private void callbackWifiResult() {
        try {
            List<GTScanResult> list = new ArrayList<>();
            List<ScanResult> scanList = wifiManager.getScanResults();
            // With null results the callback still runs with an empty list, while gtScanResults
            // keeps its contents.
            if (scanList != null) {
                filterWifiResult(list, scanList);
                gtScanResults.clear();
                gtScanResults.addAll(list);
            }
            if (mCallback != null) {
                // Runs on the Timer thread for polls and on the main thread for broadcasts.
                mCallback.onSuccess(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从获取的ssid列表中筛选配网模式的ssid
     *
     * @param list           存储结果
     * @param originScanList 系统原始的扫描结果
     */
    private void filterWifiResult(List<GTScanResult> list, List<ScanResult> originScanList) {
        // Keyed by SSID, so several access points sharing one SSID collapse into the last one
        // seen.
        HashMap<String, GTScanResult> map = new HashMap<>();
        LogUtil.v(TAG, "BroadcastReceiver 扫描到的原始的ssid  --------------------------" + "start");
        for (int i = 0; i < originScanList.size(); i++) {
            String s = originScanList.get(i).SSID;
            if (!TextUtils.isEmpty(s)) {
                LogUtil.v(TAG, "BroadcastReceiver 扫描到的原始的ssid =" + s);
                //排除设备名的 筛选条件, 只保留不符合设备名格式的ssid
                if (excludeDeviceSSID) {
                    // Exclude mode adds straight to the list, so repeated SSIDs stay repeated and
                    // the error-code pass below is skipped.
                    if (!match(mMatchRex, s)) {
                        GTScanResult gtScanResult = new GTScanResult(originScanList.get(i));
                        list.add(gtScanResult);
                    }
                } else {
                    //保留符合 设备名格式的ssid
                    if (match(mMatchRex, s)) {
                        GTScanResult gtScanResult = new GTScanResult(originScanList.get(i));
                        map.put(originScanList.get(i).SSID, gtScanResult);
                    }
                }
            }
        }
        LogUtil.v(TAG, "BroadcastReceiver 扫描到的原始的ssid  --------------------------" + "end");

        //处理筛选后的数组 将 错误码不为0 的情况 和 错误码为 0 的对比, 排除 已存在正常状态的 错误ssid
        if (!excludeDeviceSSID) {
            Iterator<Map.Entry<String, GTScanResult>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, GTScanResult> next = iterator.next();
                // HashMap iteration order is unspecified, so the output need not follow the scan
                // order.
                int errorCode = next.getValue().getErrorCode();
                if (scanSameDevice) {
                    //指定扫描时 符合的ssid 全部放入
                    if (!list.contains(next.getValue())) {
                        list.add(next.getValue());
                    }
                } else {
                    //非指定id, 只要错误码为0 即可, 其他过滤
                    if (errorCode != 0) {
                        String noErrorCodeSSID = next.getValue().getNoErrorCodeSSID();
                        //如果map 包含 这个 没错误码 的ssid,说明这个ssid 是正常状态,故过滤掉错误状态的 这个设备
                        if (map.containsKey(noErrorCodeSSID)) {
                            continue;
                        }
                        //不包含 说明就是只存在错误设备 ssid, 所以放入返回集合, 将错误码传出去
                        else {
                            list.add(next.getValue());
                            continue;
                        }
                    }
                    list.add(next.getValue());
                }
            }
        }
    }

    /**
     * Takes effect at the next filtering pass, even during a running scan.
     */
    public void setFilterExcludeDeviceSSID(boolean excludeDeviceSSID) {
        this.excludeDeviceSSID = excludeDeviceSSID;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action; the check also guards against a null action.
            if (intent.getAction() == null || !intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                return;
            }
            LogUtil.i(TAG, "BroadcastReceiver action=" + intent.getAction());
            callbackWifiResult();
        }
    };


}
