/*
 * Builds the string keys under which cached data is stored, each by joining a fixed prefix with
 * ids, a language code or values read at call time. Many keys put the result of
 * getServerEncodeString between the prefix and the ids, and a few pass the joined parts through
 * MD5.MD5Encode instead of appending them raw. Several keys also read the current home id and user
 * id from SpData or AppHelper, so the same call returns a different key once those values change.
 * The class holds no state, and callers get keys only through its static getters.
 */
package com.dradafen.radar.common.data;

import com.dradafen.radar.common.MD5;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.manager.SpData;
import com.telink.ble.mesh.util.LogUtil;

public class CacheKeys {
    private static final String TAG = "CacheKeys";
    public static final String DATA_EDGE_DEVICE_ENABLE = "edge_enable";
    public static final String DATA_EDGE_DEVICE_CURRENT = "edge_current";
    public static final String DATA_EDGE_DEVICE = "edge";

    public static final String DATA_SHARED_DEVICE_CACHE = "shared";
    public static final String DATA_SHARED_MEMEBER_CACHE = "shared_member";
    public static final String DATA_DEVICE_AUTO_CACHE = "dauto";
    public static final String DATA_USER_AUTO_CACHE = "uauto";
    public static final String DATA_USER_HOME_AUTO_CACHE = "uhauto";

    public static final String DATA_TIMER_CACHE = "timer";
    public static final String DATA_DEVICE_BIND_DEVICE_CACHE = "bind";
    public static final String DATA_MUSIC_BIND_WISDOM_CACHE = "music_wisdom";
    public static final String DATA_FEEDBACK_CACHE = "feedback";
    public static final String DATA_SERVER_RES_LIST = "data_server_res_list";
    public static final String DATA_USER_ACCOUNT_CACHE = "data_user_account_cache";
    public static final String DATA_LOGIN_SECRET = "data_login_secret";
    public static final String DATA_LOGIN_IS_REMEMBER_PASSWORD = "data_login_is_remember_password";
    public static final String DATA_PRODUCT_CACHE = "data_product_cache";
    public static final String DATA_PRODUCT_VERSION_NUMBER_CACHE = "data_product_version_number_cache";
    public static final String DATA_PRODUCT_ITEM_CACHE = "data_product_item_cache";
    public static final String DATA_AUTO_ITEM_SORT_CACHE = "data_auto_item_sort_cache";
    public static final String DATA_THIRD_SERVICE_CACHE = "data_third_service_cache";
    public static final String DATA_COUNTDOWN_CACHE = "data_countdown_cache";
    public static final String DATA_LOGINED_CACHE = "data_logined_cache";
    public static final String DATA_GROUP_ONFF_CACHE = "data_group_onff_cache";
    public static final String DATA_GROUP_STATE_CACHE = "data_group_state_cache";
    public static final String DATA_DEVICE_VERSION_CACHE = "data_device_version_cache";
    public static final String DATA_DEVICE_RECODE = "data_device_recode";//设备记录
    public static final String DATA_DEVICE_RECODE_7DAYS = "data_device_recode_7days";//设备最近7天的记录
    public static final String DATA_DEVICE_CUSTOM_SCENE_CACHE = "data_device_custom_scene_cache";//自定义情景风
    public static final String DATA_GROUP_CUSTOM_SCENE_CACHE = "data_device_group_scene_cache";//自定义情景风
    public static final String DATA_SUPPORT_VENDORS_CACHE = "data_support_vendors_cache";//支持的厂家

    public static final String DATA_LOGIN_FLAG_RESET = "data_login_flag_reset";//重置标识
    public static final String DATA_PRIVATE_FLAG_KEY = "data_private_flag_key";//隐私弹窗


    public static final String DATA_IR_TYPE_LIST = "ir_type_list";
    public static final String DATA_QUESTION_LIST = "question_list";


    /**
     * Depends only on the server string, so there is one entry per server rather than per user or
     * device.
     */
    public static String getThirdServiceCacheKey() {
        return DATA_THIRD_SERVICE_CACHE + getServerEncodeString();
    }

    /**
     * Returns the bare prefix with no server string or ids, so the same flag is read whatever the
     * server or account.
     */
    public static String getLoginSuccessKey() {
        return DATA_LOGINED_CACHE;
    }


    public static String getDeviceAutoCacheKey(int did) {
        // The device id goes after the server string; device 42 gives "dauto", then the server
        // string, then "42".
        return DATA_DEVICE_AUTO_CACHE + getServerEncodeString() + did;
    }


    public static String getUserAutoCacheKey() {
        // Home id and user id are read from SpData on each call and joined with an underscore.
        // Home 5 and user 9 end the key with "5_9", and the underscore keeps home 1 with user 23
        // apart from home 12 with user 3.
        return DATA_USER_AUTO_CACHE + getServerEncodeString() + SpData.getInstance().getHomeId() + "_" + SpData.getInstance().getUserId();
    }

    public static String getHomeAutoCacheKey() {
        // Uses the same parts as getUserAutoCacheKey under the "uhauto" prefix, so the two lists
        // for one home and user stay in separate entries.
        return DATA_USER_HOME_AUTO_CACHE + getServerEncodeString() + SpData.getInstance().getHomeId() + "_" + SpData.getInstance().getUserId();
    }

    public static String getIRTypeList(int idx) {
        return DATA_IR_TYPE_LIST + getServerEncodeString() + idx;
    }

    public static String getQuestionListCacheKey() {
        // Unlike the other server-scoped keys, the server string goes through MD5.MD5Encode before
        // it is appended, so the key does not contain it raw.
        return DATA_QUESTION_LIST + MD5.MD5Encode(getServerEncodeString());
    }

    public static String getServerResourceCacheKey() {
        return DATA_SERVER_RES_LIST;
    }


    public static String getTimerCacheKey(int deviceId) {
        return DATA_TIMER_CACHE + getServerEncodeString() + deviceId;
    }


    public static String getBindDevicesCacheKey(int deviceId) {
        return DATA_DEVICE_BIND_DEVICE_CACHE + getServerEncodeString() + deviceId;
    }

    public static String getBindDevicesCacheKey(int deviceId, int type) {
        // The type goes right after the prefix and before the server string. Device 7 with type 2
        // gives "bind2", the server string, then "7", so each type has an entry apart from the
        // one-argument overload.
        return DATA_DEVICE_BIND_DEVICE_CACHE + type + getServerEncodeString() + deviceId;
    }


    public static String getMusicWisdomCacheKey(int deviceId) {
        return DATA_MUSIC_BIND_WISDOM_CACHE + getServerEncodeString() + deviceId;
    }

    public static String getEdgeDevicesCacheKey(int deviceId) {
        return DATA_EDGE_DEVICE + getServerEncodeString() + deviceId;
    }

    public static String getEdgeEnableCacheKey(int deviceId) {
        return DATA_EDGE_DEVICE_ENABLE + getServerEncodeString() + deviceId;
    }

    public static String getEdgeCurrentKey() {
        return DATA_EDGE_DEVICE_CURRENT + getServerEncodeString();
    }


    public static String getLoginSecretCacheKey(String account) {
        // The account comes first and the prefix after it, the reverse of most keys here, giving
        // one stored secret per account.
        return account + DATA_LOGIN_SECRET + getServerEncodeString();
    }

    /**
     * Shared part inserted into many keys; changing what it returns renames every key built with
     * it, so entries saved under the old keys are no longer found.
     */
    private static String getServerEncodeString() {
        return "";
    }

    public static String getUserAccountCacheKey() {
        String key = DATA_USER_ACCOUNT_CACHE;
        // Logs the fixed key at debug level on every call.
        LogUtil.d(TAG, "getUserAccountCacheKey() called with: key = [" + key + "] ");
        return key;
    }

    public static String getLoginRememberCacheKey(String account) {
        // Built like getLoginSecretCacheKey with a different constant, so the two per-account
        // entries differ only in the middle part; the key and server string are then logged at
        // debug level.
        String key = account + DATA_LOGIN_IS_REMEMBER_PASSWORD + getServerEncodeString();
        LogUtil.d(TAG, "getLoginRememberCacheKey() called with: key = [" + key + "]  url=[" + getServerEncodeString() + "]");
        return key;
    }

    public static String getSharedDevicesCacheKey(int homeId) {
        return DATA_SHARED_DEVICE_CACHE + getServerEncodeString() + homeId;
    }

    public static String getSharedMemberCacheKey(int deviceId) {
        return DATA_SHARED_MEMEBER_CACHE + getServerEncodeString() + deviceId;
    }

    public static String getFeedbackCacheKey(int userId) {
        return DATA_FEEDBACK_CACHE + getServerEncodeString() + userId;
    }

    public static String getFeedbackDetailCacheKey(int userId, int feedbackId) {
        // User id and feedback id are joined with no separator; user 12 and feedback 3 end the key
        // with "123".
        return DATA_FEEDBACK_CACHE + getServerEncodeString() + userId + feedbackId;
    }

    public static String getProductCacheKey(String lan) {
        return DATA_PRODUCT_CACHE + MD5.MD5Encode(getServerEncodeString() + lan);
    }

    public static String getProductVersionCodeKey(String lan) {
        return DATA_PRODUCT_VERSION_NUMBER_CACHE + MD5.MD5Encode(getServerEncodeString() + lan);
    }

    public static String getProductItemCacheKey(String pid, String lan) {
        // The language goes before the product id in the hashed text, so lan "en" with pid "p1"
        // hashes the server string followed by "enp1".
        return DATA_PRODUCT_ITEM_CACHE + MD5.MD5Encode(getServerEncodeString() + lan + pid);
    }


    public static String getAutoItemSortCacheKey(int homeId) {
        // Hashes the server string, the current user id from SpData and the home id together, so
        // the sort order is kept per user and per home.
        return DATA_AUTO_ITEM_SORT_CACHE + MD5.MD5Encode(getServerEncodeString() + SpData.getInstance().getUserId() + homeId);
    }

    public static String getCountDownKey(int curDeviceId) {
        // No server string here; device 15 gives "data_countdown_cache15".
        return DATA_COUNTDOWN_CACHE + curDeviceId;
    }

    public static String getGroupSkipSuccessKey(int groupId, int skipVersion) {
        // Starts with the current user id rather than a prefix; user 7, group 3 and version 2 give
        // "7DATA_GROUP_SKIP3_2".
        return SpData.getInstance().getUserId() + "DATA_GROUP_SKIP" + groupId + "_" + skipVersion;
    }

    public static String getGroupOnoffCache(int ebody) {
        return DATA_GROUP_ONFF_CACHE + ebody;
    }

    public static String getGroupStateCache(int controlModelId) {
        return DATA_GROUP_STATE_CACHE + controlModelId;
    }

    public static String getDeviceVersionCodeCache(int controlModelId) {
        return DATA_DEVICE_VERSION_CACHE + controlModelId;
    }

    public static String getDeviceCustomSceneCacheKey(int controlModelId, int deviceId) {
        // The underscore separates model id and device id; model 4 and device 21 give
        // "data_device_custom_scene_cache4_21".
        return DATA_DEVICE_CUSTOM_SCENE_CACHE + controlModelId + "_" + deviceId;
    }

    public static String getGroupCustomSceneCacheKey(int controlModelId, int deviceId) {
        // Its prefix holds "data_device_group_scene_cache", which differs from the device prefix,
        // so group and device scenes with the same ids get separate entries.
        return DATA_GROUP_CUSTOM_SCENE_CACHE + controlModelId + "_" + deviceId;
    }


    public static String getSupportVendorsKey() {
        return DATA_SUPPORT_VENDORS_CACHE;
    }

    public static String getDataLoginFlagResetKey() {
        return DATA_LOGIN_FLAG_RESET;
    }

    public static String getDataPrivateFlagKey() {
        return DATA_PRIVATE_FLAG_KEY;
    }


    public static String getShowLoadingKey(int controlModelId) {
        // The prefix comes from Key.DATA_DEVICE_NEED_SHOW_LOADING_FLAG; model 6 gives
        // "data_device_need_show_loading_flag6".
        return Key.DATA_DEVICE_NEED_SHOW_LOADING_FLAG + controlModelId;
    }


    public static String getDeviceSlowOnKey(int controlModelId) {
        // A literal prefix, then AppHelper's current home id and the model id with no separator;
        // home 2 and model 15 give "setting_slow_on215".
        return "setting_slow_on" + AppHelper.getCurrentHomeId() + controlModelId;
    }

    public static String getDeviceSlowOffKey(int controlModelId) {
        return "setting_slow_off" + AppHelper.getCurrentHomeId() + controlModelId;
    }

    public static String getDevicePowerKey(int controlModelId) {
        // Same form as the slow on and slow off keys; the three setting keys differ only in the
        // literal prefix.
        return "setting_power" + AppHelper.getCurrentHomeId() + controlModelId;
    }


    public static String getCurrentUser() {
        // A constant key with no server string or ids.
        return "user_model";
    }

}
