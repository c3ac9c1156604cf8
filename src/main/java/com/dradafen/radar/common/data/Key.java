/*
 * Holds shared string constants used as names for stored or passed values, plus one helper that
 * derives a per-type MQTT info key. The constants carry no logic. Lookups match the exact string,
 * so changing a value cuts it off from whatever was stored or passed under the old one.
 * CacheKeys.getShowLoadingKey builds its keys on DATA_DEVICE_NEED_SHOW_LOADING_FLAG, so changing
 * that value also changes those derived keys.
 */
package com.dradafen.radar.common.data;

public class Key {

    public static final String DATA_USER_TOKEN = "data_user_token";
    public static final String DATA_USER_HID = "data_user_hid";
    public static final String DATA_USER_RID = "data_user_rid";
    public static final String DATA_USER_UID = "data_user_uid";
    public static final String DATA_USER_COUNTRY = "data_user_country";
    public static final String DATA_USER_CITY = "data_user_city";
    public static final String DATA_USER_RESOURCES = "data_user_resources";
    public static final String DATA_USER_CAMERAS = "data_user_cameras";

    /**
     * The value repeats the identifier in upper case, unlike the lower-case values around it.
     * String keys are compared exactly, so the case must stay as written.
     */
    public static final String DATA_USER_OSS_TOKEN = "DATA_USER_OSS_TOKEN";

    /**
     * The value is "data_user_email", not a form of the constant's own name, so stored data is
     * found under that string.
     */
    public static final String DATA_USER_ACCOUNT = "data_user_email";

    /**
     * This value and the MQTT and HTTP URL values below also copy their identifiers in upper case,
     * so the same exact-case rule holds.
     */
    public static final String DATA_INIT_MESH = "DATA_INIT_MESH";

    public static final String DATA_MQTT_URL = "DATA_MQTT_URL";

    public static final String DATA_HTTP_URL = "DATA_HTTP_URL";

    public static final String DATA_MQTT_INFO = "data_mqtt_info";
    public static final String DATA_CLIENT_ID = "DATA_CLIENT_ID";

    public static final String FLAG_GROUP_TAB_LAST = "FLAG_GROUP_TAB_LAST";


    public static final String DATA_BLE_SCAN_DEVICE = "data_ble_scan_device";
    public static final String DATA_BLE_MESHS_ADDRESS = "data_ble_meshs_address";
    public static final String DATA_HEADER_SEQ = "data_header_seq";
    public static final String DATA_CLOCK_UPDATE = "data_clock_update";
    public static final String DATA_USER_CLEAR_TOKEN = "data_user_clear_token";



    //特效信息 暖光 白光 颜色

    public static final String DATA_ALL_CYCLE = "DATA_ALL_CYCLE";
    public static final String DATA_ALL_INTERVAL = "DATA_ALL_INTERVAL";

    public static final String DATA_ALL_LIGHT = "DATA_ALL_LIGHT";
    public static final String DATA_ALL_CW = "DATA_ALL_CW";


    public static final String DATA_CLEAR_FLASH = "DATA_CLEAR_FLASH";
    public static final String DATA_AUTO_INFO = "data_auto_info";
    public static final String DATA_AUTO_DEST_DEVICE_ID = "data_auto_dest_device_id";
    public static final String DATA_AUTO_DEST_DEVICE_CLASS = "data_auto_dest_device_class";

    public static final String DATA_CMD_DEVICE_ID = "data_cmd_device_id";
    public static final String DATA_CMD_TYPE = "data_cmd_type";
    public static final String DATA_CMD_DEST = "data_cmd_dest";
    public static final String DATA_CMD_HINT = "data_cmd_hint";
    public static final String DATA_CMD_CHECK = "data_cmd_check";
    /**
     * The value is "data_device_position", which does not follow the data_cmd_ prefix of its
     * neighbours.
     */
    public static final String DATA_CMD_CLICK_POSITION = "data_device_position";

    public static final String DATA_PRODUCT_LIST = "data_product_list";

    public static final String DATA_CONDITION_DEST = "data_condition_dest";
    public static final String DATA_CONDITION_LIST = "data_condition_data";
    public static final String DATA_EXECUTE_DEST = "data_execute_dest";
    public static final String DATA_EXECUTE_LIST = "data_execute_data";

    //首页选定背景色index
    public static final String DATA_HOME_BG_INDEX = "data_home_bg_index";
    //房间id
    public static final String DATA_EDIT_ROOM_ID = "data_room_edit_id";
    //房间图索引
    public static final String DATA_EDIT_ROOM_ICON_INDEX = "data_room_edit_icon_index";
    //插座图索引 新建
    public static final String DATA_SOCKET_ICON_INDEX = "data_socket_icon_index";

    //home当前id
    public static final String HOME_CURRENT_RID = "home_current_rid";

    public static final String DATA_TIMER_TIME = "data_timer_time";

    public static final String DATA_TIMER_REPEAT_VALUE = "data_timer_repeat_value";

    public static final String DATA_TIMER_REPEAT_HINT = "data_timer_repeat_hint";
    public static final String DATA_SAVE_WIFI_SSID = "data_save_wifi_ssid";

    public static final String DATA_SAVE_WIFI_PWD = "data_save_wifi_pwd";
    public static final String DATA_UDP_SCAN_DEVICE = "data_udp_scan_device";
    public static final String DATA_COMMON_DEVICE_DATA = "data_common_device_data";
    public static final String DATA_COMMON_QUESTION_DETAIL = "data_common_question_detail";

    public static final String DATA_DEVICE_DAYLIGHT = "data_device_daylight";

    public static final String DATA_HOME_KEY = "data_home_key";
    public static final String DATA_HOME_LIMITER = "data_home_limiter";
    /**
     * Holds the same string as CacheKeys.DATA_SERVER_RES_LIST, so the two constants name one entry
     * when used on the same store.
     */
    public static final String DATA_SERVER_RES_LIST = "data_server_res_list";
    public static final String DATA_EDGE_ENABLE = "data_edge_enable";


    public static final String STATE_SIGMESH_CONFIG = "state_sigmesh_config";
    public static final String STATE_SIGMESH_QUERY = "state_sigmesh_query";

    public static final String MMKV_SERVER_REQUEST = "server_request_key";

    public static final String DATA_EDGE_FLAG_SWITCH = "data_edge_flag_switch";

    public static final String FLAG_GET_VERSION = "FLAG_GET_VERSION";

    public static final String DATA_DEVICE_NEED_SHOW_LOADING_FLAG = "data_device_need_show_loading_flag";

    public static String getMqttInfoForType(int type) {
        // Appends an underscore and the type, giving one key per type; type 2 gives
        // "data_mqtt_info_2".
        return DATA_MQTT_INFO + "_" + type;
    }

    public static final String MENU_CHECK_DEVICES = "menu_check_devices";

    public static final String FRAGMENT_ROOM_INDEX = "fragment_room_index";
    public static final String FRAGMENT_ROOM_ID = "fragment_room_id";
    public static final String FRAGMENT_DATA_TYPE = "fragment_data_type";

}
