/*
 * Static helpers that read the current home, room, device and group state from the data-manager
 * singletons and stored settings, ask ManifestManager what each product supports, build localized
 * or HTML-marked text from App resources, check user input with toasts, and adjust views. There
 * are no instances; the only shared state is the public static date format and service URL, and
 * the funcsTitle array, which is filled from App resources when the class first loads. switchHome
 * is the one multi-step flow: it switches the home and mesh, reloads rooms, groups and devices,
 * then announces the change on the EventBus.
 */
package com.dradafen.radar.common.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.AbstractDeviceManifest;
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.config.MqttInfo;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.HomeDataManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.dradafen.radar.manager.SpData;
import com.telink.ble.mesh.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppHelper {
    public static final int DEVICE_STATE_DELETE_ING = 3;
    public static final int DEVICE_STATE_DELETE_FAILED = 4;


    public static final String TAG = "AppHelper";

    public static final int VERSION_TYPE_RELEASE = 1;
    public static final int VERSION_TYPE_TEST = 2;
    public static final int VERSION_TYPE_APP = 3;

    //ui show format
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:sss");
    /**
     * Fallback base URL that getHttpURL returns when no "DATA_HTTP_URL" setting is stored; it is
     * public and non-final, so any caller can replace it.
     */
    public static String service_url = "https://iot-service.example";

    /**
     * True when the default locale lays text out right to left, as decided by TextUtilsCompat.
     */
    public static boolean isRTLLayout() {

        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == ViewCompat.LAYOUT_DIRECTION_RTL;
    }


    public static String getRoomName(int rId) {
        return RoomDataManager.getInstance().getRoomNameForId(rId);
    }

    public static int getCurrentHomeId() {
        // The current home is identified only by the id persisted in SpData, not by
        // HomeDataManager's current model.
        int currentHomeId = SpData.getInstance().getHomeId();
        return currentHomeId;
    }

    public static String getCurrentHomeName() {
        // Starts as an empty string, so callers get "" rather than null when no current home is
        // set.
        String currentHomeName = "";
        HomeModel homeModel = HomeDataManager.getInstance().getHomeCurrent();
        if (null != homeModel) {
            currentHomeName = homeModel.getHomeName();
        }
        return currentHomeName;
    }

    public static boolean isDefaultRoom(int rId) {
        // Despite the variable name, this holds the stored default room id, and the room passed in
        // is compared against it.
        int currentHomeId = SpData.getInstance().getDefaultRoomId();
        return currentHomeId == rId;
    }

    public static String getDeviceName(DeviceModel knxDeviceModel) {
        return knxDeviceModel.getDeviceName();
    }

    public static boolean isDeviceOnLine(DeviceModel knxDeviceModel) {
        // A null model counts as offline.
        if (knxDeviceModel == null) {
            return false;
        }
        try {
            // Remote-control products are reported online whatever the model's own flag says. Any
            // exception from the lookup or from the model is swallowed and falls through to false.
            AbstractDeviceManifest deviceManifest = ManifestManager.getInstance().getManifest(knxDeviceModel.getProductId());
            // 设备是否在线
            if (deviceManifest != null && deviceManifest.isRemoteControlDevice()) {
                return true;
            }

            return knxDeviceModel.isOnline();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getDeviceCardIcon(String productId, boolean onOff, int typeDevice) {

        // A type of 2 selects the product's device icon; every other value selects the group icon
        // for the same product. The on/off flag plays no part in the choice.
        if (typeDevice == 2) {
            return ManifestManager.getInstance().getDeviceIcon(productId);
        } else {
            return ManifestManager.getInstance().getGroupIcon(productId);
        }
    }

    public static int getDeviceCardStateIcon(String productId, boolean isOn) {
        return 0;
    }

    public static AbstractDeviceManifest getDeviceManifest(String productId) {
        return ManifestManager.getInstance().getManifest(productId);
    }

    public static String format(Locale locale, String format, int num) {
        // If the pattern is invalid for an int argument, the exception is printed and the pattern
        // is returned unchanged. For example, "%d rooms" with 3 gives "3 rooms", but "%s %s" with
        // 3 gives back "%s %s".
        try {
            format = String.format(locale, format, num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    public static boolean isBleMeshDevice(DeviceModel knxDeviceModel) {
        return knxDeviceModel.isMeshDevice();
    }


    public static String getDeviceStateHint(String product, boolean swvEnable, boolean online) {
        // Offline always gives key_0216. Online with no manifest, or a manifest without on/off or
        // with a switch count other than 1, gives key_0217. Only single-switch on/off products
        // show the open or close hint for swvEnable.
        if (online) {
            BaseDeviceManifest deviceManifest = AppHelper.getDeviceManifest(product);
            if (null != deviceManifest) {
                boolean isHaveOnOff = deviceManifest.getDeviceConfig().isHaveOnOff();
                if (isHaveOnOff && deviceManifest.getDeviceConfig().getDeviceSwitchNum() == 1) {
                    if (swvEnable) {
                        int type = ManifestManager.getInstance().getDeviceOpenHint(product);
                        // A hint resource id of 0 means the product has no hint, so an empty
                        // string is shown instead of looking up resource 0.
                        if (type == 0) {
                            return "";
                        } else {
                            return App.getApp().getString(type);
                        }
                    } else {
                        int type = ManifestManager.getInstance().getDeviceCloseHint(product);
                        if (type == 0) {
                            return "";
                        } else {
                            return App.getApp().getString(type);
                        }
                    }
                } else {
                    return App.getApp().getString(R.string.key_0217);
                }
            } else {
                return App.getApp().getString(R.string.key_0217);
            }


        } else {
            return App.getApp().getString(R.string.key_0216);
        }
    }

    public static int getColor(int color) {
        return App.getApp().getResources().getColor(color);
    }

    public static boolean isBleMeshGroup(GroupModel group) {
        return group.isMeshGroup();
    }

    public static List<DeviceModel> getDevicesInGroup(GroupModel group) {
        // Devices are looked up by id in the group's member order. A null member list yields an
        // empty list, not null.
        List<DeviceModel> devices = new ArrayList<>();
        if (group.getGroupDeviceList() != null) {
            for (GroupDevice gd : group.getGroupDeviceList()) {
                devices.add(DeviceDataManager.getInstance().getDeviceForId(gd.getDid()));
            }
        }
        return devices;
    }

    public static boolean isBleMeshDevice(int deviceId) {
        // The id is resolved through DeviceDataManager before the mesh flag is read; there is no
        // null check on the lookup result.
        DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(deviceId);
        return deviceModel.isMeshDevice();
    }

    public static boolean isDebug() {
        return true;
    }

    /**
     * 判断是否联网
     */
    public static boolean checkNetConnect(Context cx) {
        ConnectivityManager mConnectivityManager;
        NetworkInfo mNetworkInfo;
        // The toast at the end is shown both for a null context and for no active network. When a
        // network exists but is not available, false is returned with no toast.
        if (cx != null) {
            mConnectivityManager = (ConnectivityManager) cx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        ToastUtils.show(R.string.key_0264);
        return false;
    }

    /**
     * 截取子串，end 为 0 时截取到末尾
     */
    public static String getSubHexString(String source, int start, int end) {
        // Returns "" for a null, empty or blank source, a negative start, or an end past the
        // trimmed length. The bound uses the trimmed length, while the substring is cut from the
        // untrimmed source. For example, "A1B2C3" with 2 and 4 gives "B2", and with 2 and 0 gives
        // "B2C3".
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(source.trim())
                || start < 0 || end > source.trim().length()) {
            return "";
        }
        return source.substring(start, end == 0 ? source.length() : end);
    }


    /**
     * 检查密码是否符合规则
     */
    public static boolean checkPasswordFormat(String password) {
        // The result is inverted: true means the password was rejected and a toast explains why,
        // false means it passed. It is rejected when empty or outside 6 to 16 characters, so
        // length 6 passes and length 17 fails.
        if (password.isEmpty()) {
            ToastUtils.show(App.getApp().getString(R.string.key_0047));
            return true;
        }

        if (password.length() < 6 || password.length() > 16) {
            ToastUtils.show(App.getApp().getString(R.string.key_0048));
            return true;
        }

        return false;
    }

    /**
     * 检查账号是否符合规则
     */
    public static boolean checkAccountFormat(String password) {
        // Same inverted convention as checkPasswordFormat: true means rejected, with a toast. A
        // non-empty value must also pass isPhoneSimple.
        if (password.isEmpty()) {
            ToastUtils.show(App.getApp().getString(R.string.key_0045));
            return true;
        }

        if (!isPhoneSimple(password)) {
            ToastUtils.show(App.getApp().getString(R.string.key_0487));
            return true;
        }
        return false;
    }

    /**
     * 简单检验手机号码
     */
    public static boolean isPhoneSimple(String account) {
        // Eleven digits in all, the first 1 and the second 3 to 9. "13800000000" matches;
        // "12800000000" and "1380000000" (ten digits) do not.
        String regex = "^[1][3-9][0-9]{9}$";
        return account.matches(regex);
    }


    public static String convertHomeModelToHomeBean(int homeId) {
        // Builds "<rooms>/<count> <word>" for a home. The device word comes from
        // getDeviceTranslate, so a count of 1 picks key_0500 and any other count key_0501.
        String room = getRoomFromHomeStr(homeId);
        int deviceNum = DeviceDataManager.getInstance().getDeviceListForHome(homeId).size();
        String device = deviceNum + App.getApp().getString(R.string.blank_space) +
                AppHelper.getDeviceTranslate(deviceNum);
        return room + "/" + device;

    }

    public static String getRoomFromHomeStr(int homeId) {
        // One is subtracted from the home's room-list size before formatting, so a home with 4
        // rooms in the list is shown as 3. The room string is used as a format pattern; format
        // returns it unchanged if it rejects the int.
        int roomNum = RoomDataManager.getInstance().getRoomList(homeId).size() - 1;
        String room = AppHelper.format(Locale.ENGLISH, getRoomTranslate(roomNum), roomNum);
        return room;
    }


    public static boolean isBleDevice(String productId) {
        // A null manifest ends in the catch through a NullPointerException, so unknown products
        // give false. isBleGroup and isSupportRelationGroup behave the same way, while isBleRCAdd
        // checks for null explicitly.
        try {
            AbstractDeviceManifest deviceManifest = ManifestManager.getInstance().getManifest(productId);
            return deviceManifest.isSupportBleDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBleRCAdd(String productId) {
        try {
            AbstractDeviceManifest deviceManifest = ManifestManager.getInstance().getManifest(productId);
            if (null != deviceManifest) {
                return deviceManifest.isSupportBleRCAdd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBleGroup(String productKey) {
        try {
            AbstractDeviceManifest deviceManifest = ManifestManager.getInstance().getManifest(productKey);
            return deviceManifest.isSupportBleGroup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSupportRelationGroup(String productKey) {
        try {
            AbstractDeviceManifest deviceManifest = ManifestManager.getInstance().getManifest(productKey);
            return deviceManifest.isSupportRelationGroup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getDeviceTranslate(int num) {
        String s = App.getApp().getString(R.string.key_0500);
        String ss = App.getApp().getString(R.string.key_0501);
        // Exactly 1 selects key_0500; 0, negative and larger counts all select key_0501.
        if (num == 1) {
            return s;
        }
        return ss;
    }

    public static String getRoomTranslate(int num) {
        String s = App.getApp().getString(R.string.key_0474);
        String ss = App.getApp().getString(R.string.key_0474);
        if (num == 1) {
            return s;
        }
        return ss;
    }


    public static int getRandomNetId() {
        // Math.random() is in [0, 1), so the product is in [0, 0x7fffffff) and truncates to 0
        // through 2147483646. Adding 1 gives 1 through 2147483647 with no overflow, so the id is
        // never 0 or negative.
        int netKeyId = (int) (Math.random() * 0x7fffffff) + 1;
        return netKeyId;
    }


    public static String getNetId() {
        // A fresh random id is drawn on each call, turned into bytes and then hex text through
        // BitUtil, and logged before returning.
        int netKeyId = AppHelper.getRandomNetId();
        byte[] netKeyBytes = BitUtil.intToByteArray(netKeyId);
        String netKeyString = BitUtil.bytesToHexString(netKeyBytes, "");
        LogUtil.d(AppHelper.TAG, "getNetId() called netKeyId = " + netKeyId);
        return netKeyString;
    }

    public static void buildNormalHome() {
        // Replaces the home list and the room list with whatever HomeModel.build and
        // RoomModel.build produce; the home list is updated before the room list.
        List<HomeModel> homeList = HomeModel.build();
        HomeDataManager.getInstance().updateHomeList(homeList);
        List<RoomModel> roomList = RoomModel.build();
        RoomDataManager.getInstance().updateRoomList(roomList);
    }

    public static int getLinkGroupAddress() {
        return 0xD000;
    }

    public static String getGroupTypeName(int type) {
        // Types 4, 5 and 6 each have their own label; any other value, including 0 and negatives,
        // falls back to key_0014.
        if (4 == type) {
            return App.getApp().getString(R.string.key_0015);
        } else if (5 == type) {
            return App.getApp().getString(R.string.key_0016);
        } else if (6 == type) {
            return App.getApp().getString(R.string.key_0570);
        } else {
            return App.getApp().getString(R.string.key_0014);
        }
    }

    /**
     * Action codes are plain ints and do not follow declaration order; for example ALL is 0x06 and
     * TEMP is 0x07.
     */
    public static final int ACTION_TYPE_ALL = 0x06;
    public static final int ACTION_TYPE_LIGHTNESS = 0x01;
    public static final int ACTION_TYPE_HSL = 0x04;
    public static final int ACTION_TYPE_TEMP = 0x07;
    public static final int ACTION_TYPE_SLOW_ON = 0x08;
    public static final int ACTION_TYPE_SLOW_OFF = 0x09;
    public static final int ACTION_TYPE_SPEED = 0x03;
    public static final int ACTION_TYPE_SATUATION = 0x02;
    public static final int ACTION_TYPE_HSLS = 0x05;

    public static int[] getSceneIconList() {
        // Position k in this array, counting from 0, is scene icon number k + 1. It must stay
        // parallel to getSceneIconListCheck, so both need 15 entries in the same order.
        return new int[]{R.mipmap.ic_garage_lamp_01,
                R.mipmap.ic_garage_lamp_02,
                R.mipmap.ic_garage_lamp_03,
                R.mipmap.ic_garage_lamp_04,
                R.mipmap.ic_garage_lamp_05,
                R.mipmap.ic_garage_lamp_06,
                R.mipmap.ic_garage_lamp_07,
                R.mipmap.ic_garage_lamp_08,
                R.mipmap.ic_garage_lamp_09,
                R.mipmap.ic_garage_lamp_10,
                R.mipmap.ic_garage_lamp_11,
                R.mipmap.ic_garage_lamp_12,
                R.mipmap.ic_garage_lamp_13,
                R.mipmap.ic_garage_lamp_14,
                R.mipmap.ic_garage_lamp_15};
    }

    public static int[] getSceneIconListCheck() {
        return new int[]{R.mipmap.ic_garage_lamp_01_choose,
                R.mipmap.ic_garage_lamp_02_choose,
                R.mipmap.ic_garage_lamp_03_choose,
                R.mipmap.ic_garage_lamp_04_choose,
                R.mipmap.ic_garage_lamp_05_choose,
                R.mipmap.ic_garage_lamp_06_choose,
                R.mipmap.ic_garage_lamp_07_choose,
                R.mipmap.ic_garage_lamp_08_choose,
                R.mipmap.ic_garage_lamp_09_choose,
                R.mipmap.ic_garage_lamp_10_choose,
                R.mipmap.ic_garage_lamp_11_choose,
                R.mipmap.ic_garage_lamp_12_choose,
                R.mipmap.ic_garage_lamp_13_choose,
                R.mipmap.ic_garage_lamp_14_choose,
                R.mipmap.ic_garage_lamp_15_choose};
    }

    public static int getSceneIcon(int iconPos) {
        // Icon positions count from 1. Values 1 to 15 map to array index pos - 1, so 15 gives
        // ic_garage_lamp_15, while 0, negatives and 16 or more give the add-mode icon.
        if (iconPos <= 0 || iconPos > 15) {
            return R.mipmap.ic_cwdownlight_add_mode;
        }
        return getSceneIconList()[iconPos - 1];
    }

    public static int getSceneIconCheck(int iconPos, boolean isCheck) {
        if (iconPos <= 0 || iconPos > 15) {
            // Same 1 to 15 range and fallback as getSceneIcon; isCheck only chooses between the
            // two parallel arrays.
            return R.mipmap.ic_cwdownlight_add_mode;
        }
        if (isCheck) {
            return getSceneIconListCheck()[iconPos - 1];
        } else {
            return getSceneIconList()[iconPos - 1];
        }
    }

    /**
     * 选项列表：首项为默认文本，其余按 5 递增至 240
     */
    public static String[] getDelayString() {
        int numMax = 240;
        int numMin = 5;
        // 240 / 5 + 1 = 49 slots. Index 0 holds the key_0198 text, and index i holds 5 * i, so
        // index 1 is "5" and index 48 is "240".
        int length = numMax / numMin + 1;
        String[] speedStrings = new String[length];
        speedStrings[0] = App.getApp().getString(R.string.key_0198);
        for (int i = 1; i < speedStrings.length; i++) {
            speedStrings[i] = "" + (numMin * i);
        }
        return speedStrings;
    }

    /**
     * 选项列表：首项为默认文本，其余按 5 递增至 1200
     */
    public static String[] getSleep2String() {
        int numMax = 1200;
        int numMin = 5;
        // 1200 / 5 + 1 = 241 slots. Index 240 holds "1200".
        int length = numMax / numMin + 1;
        String[] speedStrings = new String[length];
        speedStrings[0] = App.getApp().getString(R.string.key_0198);
        for (int i = 1; i < speedStrings.length; i++) {
            speedStrings[i] = "" + (numMin * i);
        }
        return speedStrings;
    }

    public static String[] getSpeedString() {
        int numMax = 5;
        int numMin = 1;
        // 5 / 1 = 5 slots filled with 1 * i for i from 0, so the entries are "0" to "4"; there is
        // no leading text entry here, unlike the two lists above.
        int length = numMax / numMin;
        String[] speedStrings = new String[length];
        for (int i = 0; i < speedStrings.length; i++) {
            speedStrings[i] = "" + (numMin * i);
        }
        return speedStrings;
    }


    public static boolean haveRemoteControl() {
        List<DeviceModel> deviceList = DeviceDataManager.getInstance().getDeviceList();
        boolean haveRC = false;
        for (DeviceModel deviceModel : deviceList) {
            String productId = deviceModel.getProductId();
            // The loop stops at the first device whose product id contains this fixed substring;
            // an empty device list gives false.
            if (productId.contains("020C000301")) {
                haveRC = true;
                break;
            }
        }
        return haveRC;
    }

    public static String getStrongString(String hint) {
        // Returns an HTML fragment; the hint is inserted as is, without escaping.
        String strong = "<strong>" + hint + "</strong>";
        return strong;
    }

    public static int getNetKey() {
        HomeModel homeModel = HomeDataManager.getInstance().getHomeCurrent();
        if (null != homeModel) {
            // The network key is narrowed to int; 0 is returned when no current home exists.
            return (int) homeModel.getNetworkKey();
        }
        return 0;
    }

    public static String getRedString(String hint) {
        String strong = "<font color='red'>" + hint + "</font>";
        return strong;
    }

    public static String getOfflineString(String hint) {
        // The red-marked, bracketed key_0165 text comes before the hint, giving HTML that starts
        // with a font tag.
        return getRedString("[" + App.getApp().getString(R.string.key_0165) + "]") + hint;
    }

    /**
     * 获取分组状态描述
     */
    public static String getGroupStateDescription(GroupModel group) {
        // key_0326 text directly followed by the number of member entries, with no separator
        // added.
        return App.getApp().getString(R.string.key_0326) + group.getGroupDeviceList().size();
    }

    public static void startRotate(ImageView direction_view, int duration) {
        // Rotates a full turn about the view's own center (0.5, 0.5 relative to itself). The
        // linear interpolator keeps the speed constant, duration is one turn in milliseconds, and
        // the animation repeats until the view's animation is cleared.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
        direction_view.startAnimation(rotate);
    }

    public static void SelectDeviceView(TextView AD_select_device_num, TextView AD_select_device_all, int num, boolean isSelectAll) {
        // key_0184 is used as a format pattern with the selected count as its argument.
        AD_select_device_num.setText(String.format(App.getApp().getString(R.string.key_0184), num));  //已选择0个设备
        AD_select_device_all.setText(isSelectAll ? R.string.key_0150 : R.string.key_0151);
        Drawable alertNo = App.getApp().getResources().getDrawable(isSelectAll ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; without this the icon would have empty bounds.
        alertNo.setBounds(0, 0, alertNo.getMinimumWidth(), alertNo.getMinimumHeight());
        // The select-all state icon is placed on the right side only.
        AD_select_device_all.setCompoundDrawables(null, null, alertNo, null);
    }

    public static int getGroupMax() {
        return 8;
    }

    public static int getLinkGroupDeviceMax() {
        return 32;
    }

    public static int getRoadGroupDeviceMax() {
        return 20;
    }

    /**
     * 获取 APP 的 meshAddress
     */
    public static int getAppMeshAddress() {
        // Math.random() * 690 + 10 lies in [10, 700), so the truncated address is 10 to 699 and
        // changes on every call.
        int aValidRandomNum = (int) (Math.random() * 690 + 10);
        return aValidRandomNum;
    }


    /**
     * 获取 OTA 文件夹路径
     *
     * @param otaFolderName OTA 文件夹名称
     * @return OTA 文件夹路径
     */
    public static String getOtaPath(String otaFolderName) {
        // The folder sits under the app-specific external files directory with a "/" separator;
        // the directory is not created here.
        return App.getApp().getExternalFilesDir(null).getPath() + "/" + otaFolderName;
    }

    public static void switchHome(HomeModel homeModel) {
        // The home and its mesh are switched before the rooms, groups and devices are reloaded
        // from the database. checkDeviceData runs after all three have loaded, and the
        // DATA_LOAD_HOME event is posted only after all of these steps.
        HomeDataManager.getInstance().switchHome(homeModel);
        MeshManager.getInstance().switchMesh(homeModel.getMeshInfo());
        RoomDataManager.getInstance().initDBRoom();
        GroupDataManager.getInstance().initDBGroup();
        DeviceDataManager.getInstance().initDBDevice();

        GroupDataManager.getInstance().checkDeviceData();
        EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.DATA_LOAD_HOME));
    }

    //    初始化控件状态,禁用控件
    public static void disableSubControls(ViewGroup layout) {

        // Walks the tree depth first. Plain ViewGroups are recursed into; Spinner and ListView are
        // disabled as a whole without visiting their children.
        int count = layout.getChildCount();

        for (int i = 0; i < count; i++) {

            View view = layout.getChildAt(i);

            if (view instanceof ViewGroup) {

                if (view instanceof Spinner) {
                    ((Spinner) view).setClickable(false);
                    ((Spinner) view).setEnabled(false);
                } else if (view instanceof ListView) {
                    ((ListView) view).setClickable(false);
                    ((ListView) view).setEnabled(false);
                } else {
                    disableSubControls((ViewGroup) view);
                }
            } else if (view instanceof EditText) {
                ((EditText) view).setEnabled(false);
                ((EditText) view).setClickable(false);
            } else if (view instanceof Button) {
                ((Button) view).setEnabled(false);
            }
        }
    }


    public static String getHttpURL() {
        // The stored "DATA_HTTP_URL" setting wins; service_url is read only as the default.
        String httpUrl = (String) SPUtil.getSetting("DATA_HTTP_URL", AppHelper.service_url);
        return httpUrl;
    }

    public static MqttInfo getMqttInfo(boolean isLine) {
        // Stored connection details are kept as JSON under "data_mqtt_info". When that setting is
        // empty, a fixed address, port 8883 and fixed credentials are built; otherwise the JSON is
        // parsed with GsonUtils. The isLine argument does not affect the result.
        String service = (String) SPUtil.getSetting("data_mqtt_info", "");
        MqttInfo mqttInfo;
        if (TextUtils.isEmpty(service)) {
            mqttInfo = new MqttInfo();
            mqttInfo.setAddr("203.0.113.10");
            mqttInfo.setPort("8883");
            mqttInfo.setUsername("YOUR_MQTT_USERNAME");
            mqttInfo.setPassword("YOUR_MQTT_PASSWORD");
        } else {
            mqttInfo = GsonUtils.getGson().fromJson(service, MqttInfo.class);
        }
        return mqttInfo;
    }

    public static boolean isHaveCW(String productId) {
        // True only when the product id contains this fixed substring anywhere in it.
        if (productId.contains("0204002401")) {
            return true;
        }
        return false;
    }

    public static String checkGroupExistOvertake(List<DeviceModel> deviceModels) {
        try {
            // Counts devices per product id. For each counted product, a manifest limit of -1
            // means no limit; otherwise the first product whose count is over the limit is
            // returned. For example, three devices of one product with a limit of 2 return that
            // product's id. HashMap order decides which product is returned when several are over.
            // Null means none is over, or an exception was swallowed.
            Map<String, Integer> map = new HashMap<>();
            for (DeviceModel deviceModel : deviceModels) {
                if (map.containsKey(deviceModel.getProductId())) {
                    Integer num = map.get(deviceModel.getProductId());
                    num++;
                    map.put(deviceModel.getProductId(), num);
                } else {
                    map.put(deviceModel.getProductId(), 1);
                }
            }
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String productId = iterator.next();
                AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(productId);
                if (manifest.getGroupExistMax() != -1 && map.get(productId) > manifest.getGroupExistMax()) {
                    return productId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String checkRelationGroupExistOvertake(List<DeviceModel> deviceModels) {
        try {
            // Same counting as checkGroupExistOvertake, but checked against the manifest's
            // relation-group limit, where -1 again means unlimited.
            Map<String, Integer> map = new HashMap<>();
            for (DeviceModel deviceModel : deviceModels) {
                if (map.containsKey(deviceModel.getProductId())) {
                    Integer num = map.get(deviceModel.getProductId());
                    num++;
                    map.put(deviceModel.getProductId(), num);
                } else {
                    map.put(deviceModel.getProductId(), 1);
                }
            }
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String productId = iterator.next();
                AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(productId);
                if (manifest.getRelationGroupExistMax() != -1 && map.get(productId) > manifest.getRelationGroupExistMax()) {
                    return productId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean[] getGroupHaveFuncs(int groupId) {
        GroupModel groupModel = GroupDataManager.getInstance().getGroupForId(groupId);
        // Flags are ORed across all group members: index 0 for scene light, 1 for scene relay, 2
        // for scene light sensor. Every member must resolve to a device and a manifest, because
        // neither lookup is checked for null.
        boolean[] haves = {false, false, false};
        for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
            DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(groupDevice.getDid());
            AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(deviceModel.getProductId());
            if (manifest.isHaveSceneLight()) {
                haves[0] = true;
            }
            if (manifest.isHaveSceneRelay()) {
                haves[1] = true;
            }
            if (manifest.isHaveSceneLightSensor()) {
                haves[2] = true;
            }
        }
        return haves;
    }

    public static boolean[] getDeviceHaveFuncs(int deviceId) {
        // Same three flags and the same index order as getGroupHaveFuncs, for a single device.
        boolean[] haves = {false, false, false};
        DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(deviceId);
        AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(deviceModel.getProductId());
        if (manifest.isHaveSceneLight()) {
            haves[0] = true;
        }
        if (manifest.isHaveSceneRelay()) {
            haves[1] = true;
        }
        if (manifest.isHaveSceneLightSensor()) {
            haves[2] = true;
        }
        return haves;
    }

    public static int getFuncsNum(boolean[] funcs) {
        int num = 0;
        for (boolean afunc : funcs) {
            if (afunc) {
                num++;
            }
        }
        return num;
    }

    /**
     * Returns the array index of the pos-th true flag, counting pos from 1. For {true, false,
     * true} with pos 2: i=0 makes num 1, i=1 leaves it at 1, and i=2 makes it 2, so 2 is returned.
     * A pos larger than the number of true flags returns 0.
     */
    public static int getFuncsType(boolean[] funcs, int pos) {
        int num = 0;
        for (int i = 0; i < funcs.length; i++) {
            if (funcs[i]) {
                num++;
            }
            if (num == pos) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Built once, when the class is first loaded, so App.getApp() must already return a usable
     * application at that moment. Index order matches the flag order of getGroupHaveFuncs.
     */
    private static String[] funcsTitle = {App.getApp().getString(R.string.key_0026),
            App.getApp().getString(R.string.key_0549), App.getApp().getString(R.string.key_0550)};

    public static String getFuncsTitle(int type) {
        // Types 0 to 2 return a title; 3 or more returns null.
        if (funcsTitle.length > type) {
            return funcsTitle[type];
        } else {
            return null;
        }

    }

    public static int getGroupSensorDid(int groupId) {
        GroupModel groupModel = GroupDataManager.getInstance().getGroupForId(groupId);
        boolean[] haves = {false, false, false};
        // Returns the device id of the first member, in list order, whose manifest has a scene
        // light sensor, or -1 when no member has one.
        for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
            DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(groupDevice.getDid());
            AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(deviceModel.getProductId());
            if (manifest.isHaveSceneLightSensor()) {
                return deviceModel.getDeviceId();
            }
        }
        return -1;
    }

    public static boolean checkAllCancel(CheckBox[] checkBoxes) {
        // True when no box is checked, including for an empty array.
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkClassMath(Object a, Object b) {
        // Compares exact runtime class names, so a subclass and its parent do not match; null
        // arguments are not handled.
        String s1 = a.getClass().getName();
        String s2 = b.getClass().getName();
        if (s1.equals(s2)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkDeviceMax(int DeviceId) {
        // True once the device's group count from GroupHelper reaches getGroupMax (8). For
        // example, 7 gives false and 8 gives true.
        int num = GroupHelper.getInGroupNum(DeviceId);
        if (num >= AppHelper.getGroupMax()) {
            return true;
        } else {
            return false;
        }
    }

}
