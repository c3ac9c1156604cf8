/*
 * Defines the integer ids that tag events passed around the app, and a small mutable message
 * object that carries one event. Each instance gets its id in `what` from a constructor. The
 * one-argument constructor fills `hint` from a static id-to-text table that is filled once when
 * the class loads; the two-argument constructor takes the caller's text instead. Payload is then
 * attached through chained append calls, each of which sets one public field and returns the same
 * instance. toString renders every field for logging. Ids that are never put in the table leave
 * `hint` null.
 */
package com.dradafen.radar.common.event;

import android.util.SparseArray;

public class EventMsgObject {
    /*
     * requestId 规范，以区间为区别
     * 10000~10099设备常量
     * 20000~20099请求数据常量
     * 21000~21099udp数据常量
     * 22000~22099JSON数据常量
     * 30000~30099view更新数据常量
     * 40000~40099闹钟/倒计时/定时view数据操作常量
     * 50000~50099显示消息常量
     * 60000~60099通用事件消息常量
     *  */
    /**
     * 数据加载
     **/
    public static final int DATA_LOAD_DEVICE_NORMAL = 10000;
    public static final int DATA_LOAD_DEVICE_STRIP = 10001;
    public static final int DATA_LOAD_ROOM = 10002;
    public static final int DATA_LOAD_CLOCK = 10003;
    public static final int DATA_LOAD_CONDITION_DATA = 10004;
    public static final int DATA_LOAD_CAMERA_DATA = 10005;
    /**
     * The DATA_LOAD_ ids run consecutively from 10000. DATA_LOAD_HOME (10006) is the only one of
     * them with no entry in the hint table, so an event built with the one-argument constructor
     * for it gets a null hint.
     */
    public static final int DATA_LOAD_HOME = 10006;

    /**
     * The view refresh ids occupy 30000 to 30006, and all seven of them receive hint text in the
     * static block.
     */
    public static final int VIEW_REFRESH_DEVICE_NORMAL = 30000;
    public static final int VIEW_REFRESH_DEVICE_STRIP = 30001;
    public static final int VIEW_REFRESH_ROOM = 30002;
    public static final int VIEW_REFRESH_CLOCK = 30003;
    public static final int VIEW_REFRESH_TIMER = 30004;
    public static final int VIEW_REFRESH_NORMAL_ROOM = 30005;
    public static final int VIEW_REFRESH_DEVICE_VERSION = 30006;
    /**
     * 请求数据
     */
    public static final int REQUEST_HOME_LIST = 20000;
    /**
     * REQUEST_ROOM_LIST, REQUEST_DEVICE_LIST, REQUEST_DEVICE_ADD and REQUEST_DEVICE_GATEWAY_ADD
     * are deprecated, so each use draws a compiler warning. They still get hint text in the static
     * block. REQUEST_DEVICE_DELETE is not deprecated.
     */
    @Deprecated
    public static final int REQUEST_ROOM_LIST = 20001;
    @Deprecated
    public static final int REQUEST_DEVICE_LIST = 20002;
    @Deprecated
    public static final int REQUEST_DEVICE_ADD = 20003;
    public static final int REQUEST_DEVICE_DELETE = 20004;
    @Deprecated
    public static final int REQUEST_DEVICE_GATEWAY_ADD = 20005;
    // 视图操作数据
    public static final int VIEW_TIME_REPEAT = 40000;// 闹钟重复时间
    /**
     * The alarm and time selection ids run from 40000 to 40004, and every one of them has hint
     * text.
     */
    public static final int VIEW_TIME_REPEAT_DIV = 40001;
    public static final int VIEW_TIME_START = 40002;
    public static final int VIEW_TIME_END = 40003;
    public static final int VIEW_TIME_REPEAT_SELECT = 40004;
    /**
     * The airkiss and gateway ids take 21007 to 21012, interleaved with the udp ids 21001 to 21003
     * and the reply ids from 21014. In this class, 21004 to 21006 and 21013 are held by no name.
     */
    public static final int VIEW_AIRKISS_ADD = 21007;
    public static final int VIEW_AIRKISS_END = 21008;
    public static final int VIEW_AIRKISS_NO = 21009;
    /**
     * 网关添加
     **/
    public static final int GATEWAY_ADD_DEVICE = 21010;
    public static final int GATEWAY_CONFIG_END = 21011;
    public static final int VIEW_GATEWAY_NO = 21012;
    //udp消息
    public static final int UDP_CONFIG_AIRKISS = 21001;
    public static final int UDP_CONFIG_SET_ID = 21002;
    public static final int UDP_SCAN_DEVICE_INFO = 21003;
    /**
     * udp 返回数据
     */
    public static final int STATE_SCAN_DEVICE_INFO = 21014;
    /**
     * The udp reply ids 21014 to 21019 all have hint text in the static block.
     */
    public static final int STATE_SCAN_DEVICE_END = 21015;
    public static final int STATE_GATEWAY_CONFIG_ID = 21016;
    public static final int STATE_GATEWAY_CONFIG_MSG = 21017;
    public static final int STATE_UPDATE_DEVICE_SUCCESS = 21018;
    public static final int STATE_UPDATE_DEVICE_FAIL = 21019;
    /**
     * MQTT相关
     */
    public static final int STATE_MQTT_CONNECT = 21020;
    /**
     * Of the three MQTT-related ids, only STATE_MQTT_CONNECT and STATE_OSS_INIT_SUCCESS are put in
     * the hint table. STATE_MQTT_DISCONNECT gets a null hint from the one-argument constructor.
     */
    public static final int STATE_OSS_INIT_SUCCESS = 21021;
    public static final int STATE_MQTT_DISCONNECT = 21022;
    /**
     * app 状态
     */
    public static final int APP_FOREGROUND = 60000;
    /**
     * APP_SERVICE_DESTROY has no hint entry, unlike APP_FOREGROUND and APP_NETWORK.
     */
    public static final int APP_NETWORK = 60001;
    public static final int APP_SERVICE_DESTROY = 60002;
    // 房间模式数据
    public static final int DATA_CHANGE_EXECUTE_ROOM = 22000;
    // 设备类型设备数据
    public static final int DATA_CHANGE_EXECUTE_TYPE = 22001;
    // 智能数据
    public static final int DATA_CHANGE_AUTO_NEW_DATA = 22002;
    // 更新房间设备
    public static final int DATA_UPDATE_ROOM_DEVICE = 22003;
    // 设备类型设备数据
    public static final int DATA_CHANGE_DEVICE_INFO = 22004;
    // 家庭背景改变
    public static final int DATA_CHANGE_HOME_BG = 22005;
    // 用户信息改变
    public static final int DATA_CHANGE_USER_INFO = 22006;
    // 初始化设备状态
    public static final int DATA_INIT_DEVICE_STATE = 22007;
    // 定位数据改变
    public static final int DATA_CHANGE_LOCATION = 22008;
    // 倒计时数据改变
    public static final int DATA_CHANGE_TIMER = 22009;
    // 天气预报数据改变
    public static final int DATA_CHANGE_WEATHER = 22010;
    // 添加智能成功
    public static final int DATA_AUTO_SUCCESS = 22011;
    // 网关设备重新查询蓝牙设备列表
    public static final int DATA_GATEWAY_QUERY_BLE = 22012;
    // 查询摄像头连接参数
    public static final int DATA_QUERY_CAMERA_DEVICE = 22013;
    // 摄像头修改名称改变
    public static final int DATA_CHANGE_CAMERA_INFO = 22014;
    // 修改普通设备列表改变
    public static final int DATA_CHANGE_COMMON_DEVICE = 22015;
    // 产品数据改变
    public static final int DATA_CHANGE_PRODUCT_DATA = 22016;
    // 更新智能设备状态
    public static final int DATA_CHANGE_AUTO_STATE = 22017;
    // wifi开启时
    public static final int DATA_CHANGE_WIFI_ENABLE = 22018;
    // wifi关闭时
    public static final int DATA_CHANGE_WIFI_DISABLE = 22019;
    // 常用设备改变发送通知
    public static final int DATA_CHANGE_SELECT_COMMON_DEVICE = 22020;
    // mcuInfo发生数据变化
    public static final int DATA_CHANGE_MCU_INFO = 22021;
    // 删除智能
    public static final int DATA_AUTO_DELETE_SUCCESS = 22022;
    // 更新智能名称成功
    public static final int DATA_AUTO_UPDATE_NAME_SUCCESS = 22023;
    // 更新智能详情-更新智能成功
    public static final int DATA_AUTO_UPDATE_SUCCESS = 22024;
    // 服务器资源更新
    public static final int DATA_CHANGE_RESOURCE = 22025;
    // 定位国家信息
    public static final int DATA_CHANGE_LOCATION_COUNTRY = 22026;
    // 选择国家改变
    public static final int DATA_CHANGE_SELECT_COUNTRY = 22027;
    // 选择时区发生change
    public static final int DATA_CHANGE_SELECT_TIMEZONE = 22028;
    // 分享列表
    public static final int DATA_CHANGE_SHARED_DEVICE = 22029;
    // 切换新的家庭时数据发生变化
    public static final int DATA_CHANGE_CURRENT_HOME = 22030;
    // 家庭名称发生变化
    public static final int DATA_CHANGE_HOME_NAME = 22031;
    // 当前消息发生变化
    public static final int DATA_CHANGE_MESSAGE = 22032;
    // 智能排序发生变化
    public static final int DATA_AUTO_SORT_CHANGED = 22033;
    // Pwd编辑后发生通知变化
    public static final int DATA_PWD_CHANGE_MESSAGE = 22034;
    // 房间设备添加
    public static final int SY_DEVICE_ADD = 22220;
    // 房间设备删除
    public static final int SY_DEVICE_DELETE = 22221;
    // 房间设备更新
    public static final int SY_DEVICE_UPDATE = 22222;
    // 设备移动到另一房间
    public static final int SY_DEVICE_MOVE_TO_DEVICE = 22223;
    // 房间添加
    public static final int SY_ROOM_ADD = 22224;
    // 房间删除
    public static final int SY_ROOM_DELETE = 22225;
    // 房间更新
    public static final int SY_ROOM_UPDATE = 22226;
    // 家庭需要切换
    public static final int SY_HOME_NEED_SWITCH = 22227;
    // 家庭更新
    public static final int SY_HOME_UPDATE = 22228;
    // 家庭删除
    public static final int SY_HOME_DELETE = 22229;
    // 移除成员
    public static final int SY_MEMBER_DELETE = 22230;
    // 更新成员信息
    public static final int SY_MEMBER_UPDATE = 22231;
    /**
     * From here on several ids share a value: 22232 through 22235 are reused by the SY_DEVICES_
     * constants below, and 22236 through 22238 are reused among the update and selection ids. A
     * receiver comparing `what` matches every name that holds the same number. A switch cannot
     * list two such names as separate cases, because Java rejects duplicate case labels.
     */
    public static final int SY_DEVICE_SORT_UPDATE = 22232;
    /**
     * None of the ids from SY_MEMBER_UPDATE (22231) through SY_EDGE_DEVICE_CHANGED (22243) are put
     * in the hint table, so the one-argument constructor leaves hint null for every one of them.
     */
    public static final int SY_DEVICE_SELECT = 22233;
    public static final int SY_DEVICE_NOTIFY = 22234;
    public static final int SY_GROUP_NOTIFY = 22235;
    /**
     * This equals SY_DEVICE_SORT_UPDATE at 22232, and the next id equals SY_DEVICE_SELECT at
     * 22233. Likewise SY_DEVICES_EXECUTE_CHANGED equals SY_DEVICE_NOTIFY (22234), and
     * SY_DEVICES_EXECUTE_CHANGED_REFRESH_UI equals SY_GROUP_NOTIFY (22235).
     */
    public static final int SY_DEVICES_CONDITION_PRE_SELECTED = 22232;
    public static final int SY_DEVICES_CONDITION_SELECTED = 22233;
    // 刷新智能信息
    public static final int SY_DEVICES_EXECUTE_CHANGED = 22234;
    // 刷新UI
    public static final int SY_DEVICES_EXECUTE_CHANGED_REFRESH_UI = 22235;
    // 触发后面智能预览
    public static final int SY_DEVICES_EXECUTE_CONFIRM = 22236;
    // 智能触发时间
    public static final int SY_CONDITION_TIMING_SELECTED = 22237;
    /**
     * SY_SELECT_CHANGED_REFRESH_UI and SY_UPDATE_FAIL are both 22238, so an event with what =
     * 22238 matches either name.
     */
    public static final int SY_SELECT_CHANGED_REFRESH_UI = 22238;
    public static final int SY_UPDATE_FAIL = 22238;
    // 设备升级版本更新
    public static final int SY_UPDATE_SUCCESS = 22237;
    /**
     * SY_UPDATE_PROGRESS is 22236, the same as SY_DEVICES_EXECUTE_CONFIRM. SY_UPDATE_SUCCESS above
     * is 22237, the same as SY_CONDITION_TIMING_SELECTED.
     */
    public static final int SY_UPDATE_PROGRESS = 22236;
    /**
     * The values 22239 to 22243 are each held by exactly one name. SY_UPDATE_CONNECTING takes
     * 22240, and 22239 goes to SY_UPDATE_SCAN below.
     */
    public static final int SY_UPDATE_CONNECTING = 22240;
    /**
     * Holds its own value, distinct from SY_EDGE_DEVICE_CHANGED.
     */
    public static final int SY_UPDATE_SCAN = 22239;
    public static final int SY_UPDATE_DISCONNECT = 22241;
    public static final int SY_UPDATE_STUDY = 22242;
    public final static int SY_EDGE_DEVICE_CHANGED = 22243;

    // wifi状态改变
    public static final int STATE_WIFI_CHANGE = 100;
    // 用户他处登录
    public static final int STATE_DIFF_LOGIN = 101;
    // 服务器返回设备状态改变
    public static final int STATE_DEVICE_INFORM = 102;
    // 服务器通知设备刷新
    public static final int STATE_SERVICE_NOTIFY = 103;
    // 网络状态改变时
    public static final int STATE_NET_STATE_CHANGE = 105;
    // 设备登录服务器成功
    public static final int STATE_DEVICE_LOGIN = 106;
    // 设备状态发生变化
    private static final int STATE_DEVICE_STATE_INFORM = 107;
    // 批量设备状态发生变化
    public static final int STATE_DEVICES_INFORM = 108;

    // 蓝牙适配器已打开
    public static final int STATE_BLE_ENABLE = 200;
    // 蓝牙适配器正在打开
    public static final int STATE_BLE_ENABLEING = 201;
    // 蓝牙适配器已关闭
    public static final int STATE_BLE_DISABLE = 202;
    // 蓝牙适配器正在关闭
    public static final int STATE_BLE_DISABLEING = 203;
    // 蓝牙正在扫描
    public static final int STATE_BLE_SCAN = 204;
    // 蓝牙正在连接
    public static final int STATE_BLE_CONNECTING = 205;
    // 蓝牙已连接
    public static final int STATE_BLE_CONNECTED = 206;
    // 蓝牙断开连接
    public static final int STATE_BLE_DISCONNECT = 207;
    /**
     * The STATE_ ids 100 to 108 and the Bluetooth ids 200 to 208 sit below 10000, outside the
     * ranges the opening block lists. No name here uses 104. Only the 100 to 108 group has hint
     * text; the Bluetooth events get null. STATE_DEVICE_STATE_INFORM (107) is private, so other
     * classes cannot name it, but its hint entry still exists.
     */
    public static final int STATE_BLE_EMPTY = 208;
    // 需要更新
    public static final int MESSAGE_NEED_UPDATE = 22301;
    /**
     * MESSAGE_NOTIFY_DIALOG (22300) is the only id in the 22300 group with hint text. Ids 22301 to
     * 22305 get a null hint from the one-argument constructor.
     */
    public static final int MESSAGE_NOTIFY_DIALOG = 22300;
    // 提示用户升级-升级版本
    public static final int APP_UPDATE_EVENT = 22302;
    // 服务器推送-鉴权失败
    public static final int MESSAGE_AUTH_EVENT = 22303;
    // 服务器推送-提示的Dialog,只有确认按钮
    public static final int MESSAGE_NOTIFY_DIALOG_TYPE2 = 22304;
    // 服务器推送弹框-显示确认取消按钮
    public static final int MESSAGE_NOTIFY_DIALOG_TYPE3 = 22305;
    /**
     * 弹框消息显示
     */
    public static final int DATA_SHOW_MSG = 50000;
    /**
     * Free-text payload, set only by append(String). It stays null until that call.
     */
    public String msg;
    /**
     * Set only by appendSourceFrom; null until then.
     */
    public String sourceFrom;
    /**
     * Reference payload from append(Object). It also holds boxed primitives that match no other
     * overload.
     */
    public Object object;
    /**
     * Flag set only by append(boolean). It defaults to false.
     */
    public boolean is;
    /**
     * The constructors fix the event id, but the field is public and mutable. Assigning it later
     * does not refresh hint.
     */
    public int what;
    /**
     * Set only by appendSubType; 0 until then.
     */
    public int subType;
    /**
     * Holds the table text or the caller's text, depending on the constructor. Null is possible
     * either way.
     */
    public String hint;
    /**
     * Maps each event id to its description. SparseArray.get returns null for an absent key. Class
     * initialization runs this static block before any constructor can read the table.
     */
    private static SparseArray<String> sHintArray = new SparseArray<>();

    static {
        // Each put ties one id to its description. Because SparseArray.put replaces the value for
        // an existing key, two names sharing a number could hold only one text. None of the shared
        // 22232 to 22238 ids is put here.
        sHintArray.put(STATE_WIFI_CHANGE, "wifi状态改变");
        sHintArray.put(STATE_DIFF_LOGIN, "用户他处登录");
        sHintArray.put(STATE_DEVICE_INFORM, "设备状态上报");
        sHintArray.put(STATE_SERVICE_NOTIFY, "服务器通知设备刷新");
        sHintArray.put(STATE_NET_STATE_CHANGE, "网络状态改变");
        sHintArray.put(STATE_DEVICE_LOGIN, "设备登录服务器成功");
        sHintArray.put(STATE_DEVICE_STATE_INFORM, "设备纯状态上报");
        sHintArray.put(STATE_DEVICES_INFORM, "批量设备状态上报");

        sHintArray.put(DATA_LOAD_DEVICE_NORMAL, "加载常用设备数据");
        sHintArray.put(DATA_LOAD_DEVICE_STRIP, "加载房间设备数据");
        sHintArray.put(DATA_LOAD_ROOM, "加载房间数据");
        sHintArray.put(DATA_LOAD_CLOCK, "加载闹钟数据");
        sHintArray.put(DATA_LOAD_CONDITION_DATA, "加载智能条件数据");
        sHintArray.put(DATA_LOAD_CAMERA_DATA, "加载摄像头数据");

        sHintArray.put(REQUEST_HOME_LIST, "请求家庭列表");
        sHintArray.put(REQUEST_ROOM_LIST, "请求房间列表");
        sHintArray.put(REQUEST_DEVICE_LIST, "请求设备列表");
        sHintArray.put(REQUEST_DEVICE_ADD, "请求设备添加");
        sHintArray.put(REQUEST_DEVICE_DELETE, "请求设备删除");
        sHintArray.put(REQUEST_DEVICE_GATEWAY_ADD, "请求网关下设备添加");

        sHintArray.put(UDP_CONFIG_AIRKISS, "udp配置发送airkiss");
        sHintArray.put(UDP_CONFIG_SET_ID, "udp配置发送设备id");
        sHintArray.put(UDP_SCAN_DEVICE_INFO, "udp扫描设备信息");

        sHintArray.put(VIEW_AIRKISS_ADD, "airkiss添加单个设备完成");
        sHintArray.put(VIEW_AIRKISS_END, "airkiss添加流程完成");
        sHintArray.put(VIEW_AIRKISS_NO, "airkiss未扫描到设备");

        sHintArray.put(GATEWAY_ADD_DEVICE, "网关添加单个设备完成");
        sHintArray.put(GATEWAY_CONFIG_END, "网关添加流程完成");
        sHintArray.put(VIEW_GATEWAY_NO, "网关未扫描到设备");

        sHintArray.put(STATE_SCAN_DEVICE_INFO, "udp扫描到设备");
        sHintArray.put(STATE_SCAN_DEVICE_END, "udp扫描设备结束");
        sHintArray.put(STATE_GATEWAY_CONFIG_ID, "网关设置设备id");
        sHintArray.put(STATE_GATEWAY_CONFIG_MSG, "网关配置消息");
        sHintArray.put(STATE_UPDATE_DEVICE_SUCCESS, "更新设备成功");
        sHintArray.put(STATE_UPDATE_DEVICE_FAIL, "更新设备失败");
        sHintArray.put(STATE_MQTT_CONNECT, "MQTT连接成功");
        sHintArray.put(STATE_OSS_INIT_SUCCESS, "OSS初始化");

        sHintArray.put(DATA_CHANGE_EXECUTE_ROOM, "房间类型设备数据改变");
        sHintArray.put(DATA_CHANGE_EXECUTE_TYPE, "设备类型设备数据改变");
        sHintArray.put(DATA_CHANGE_AUTO_NEW_DATA, "智能数据改变");
        sHintArray.put(DATA_UPDATE_ROOM_DEVICE, "更新房间设备");
        // This text is identical to the one for DATA_CHANGE_EXECUTE_TYPE, so hint alone cannot
        // tell 22001 from 22004; only what distinguishes them.
        sHintArray.put(DATA_CHANGE_DEVICE_INFO, "设备类型设备数据改变");
        sHintArray.put(DATA_CHANGE_HOME_BG, "家庭背景改变");
        sHintArray.put(DATA_CHANGE_USER_INFO, "用户信息改变");
        sHintArray.put(DATA_INIT_DEVICE_STATE, "初始化设备状态");
        sHintArray.put(DATA_CHANGE_LOCATION, "定位数据改变");
        sHintArray.put(DATA_CHANGE_TIMER, "倒计时数据改变");
        sHintArray.put(DATA_CHANGE_WEATHER, "天气预报数据改变");
        sHintArray.put(DATA_AUTO_SUCCESS, "添加智能成功");
        sHintArray.put(DATA_GATEWAY_QUERY_BLE, "网关查询配置蓝牙设备");
        sHintArray.put(DATA_QUERY_CAMERA_DEVICE, "查询摄像头设备成功");
        sHintArray.put(DATA_CHANGE_CAMERA_INFO, "摄像头修改名称成功");
        sHintArray.put(DATA_CHANGE_COMMON_DEVICE, "常用设备改变成功");
        sHintArray.put(DATA_CHANGE_PRODUCT_DATA, "产品数据改变");
        sHintArray.put(DATA_CHANGE_AUTO_STATE, "智能状态更新");
        sHintArray.put(DATA_CHANGE_WIFI_ENABLE, "wifi开启通知");
        sHintArray.put(DATA_CHANGE_WIFI_DISABLE, "wifi关闭通知");
        sHintArray.put(DATA_CHANGE_SELECT_COMMON_DEVICE, "常用设备选择发生改变");
        sHintArray.put(DATA_CHANGE_MCU_INFO, "mcuInfo数据更新");
        sHintArray.put(DATA_AUTO_DELETE_SUCCESS, "删除智能成功");
        sHintArray.put(DATA_AUTO_UPDATE_NAME_SUCCESS, "更新智能名称成功");
        sHintArray.put(DATA_AUTO_UPDATE_SUCCESS, "更新智能成功");
        sHintArray.put(DATA_CHANGE_RESOURCE, "服务器资源更新");
        sHintArray.put(DATA_CHANGE_LOCATION_COUNTRY, "定位信息国家");
        sHintArray.put(DATA_CHANGE_SELECT_COUNTRY, "地区选择变更");
        sHintArray.put(DATA_CHANGE_SELECT_TIMEZONE, "时区选择变更");
        sHintArray.put(DATA_CHANGE_SHARED_DEVICE, "分享列表发生变更");
        sHintArray.put(DATA_CHANGE_CURRENT_HOME, "当前家庭发生变更");
        sHintArray.put(DATA_CHANGE_HOME_NAME, "家庭名称发生变更");
        sHintArray.put(DATA_CHANGE_MESSAGE, "当前消息发生变更");
        // The SY_ ids put here run from 22220 through 22230 and stop at SY_MEMBER_DELETE.
        sHintArray.put(SY_DEVICE_ADD, "星河设备添加");
        sHintArray.put(SY_DEVICE_DELETE, "星河设备删除");
        sHintArray.put(SY_DEVICE_UPDATE, "星河设备更新");
        sHintArray.put(SY_DEVICE_MOVE_TO_DEVICE, "星河设备移动房间");
        sHintArray.put(SY_ROOM_ADD, "星河设备房间添加");
        sHintArray.put(SY_ROOM_DELETE, "星河设备房间删除");
        sHintArray.put(SY_ROOM_UPDATE, "星河设备房间更新");
        sHintArray.put(SY_HOME_NEED_SWITCH, "家庭需要切换,用于删除家庭后指定默认的家庭");
        sHintArray.put(SY_HOME_UPDATE, "家庭更新");
        sHintArray.put(SY_HOME_DELETE, "家庭被删除");
        sHintArray.put(SY_MEMBER_DELETE, "移除成员成功");

        sHintArray.put(MESSAGE_NOTIFY_DIALOG, "接收到服务器端的消息推送");

        sHintArray.put(VIEW_REFRESH_DEVICE_NORMAL, "刷新常用设备");
        sHintArray.put(VIEW_REFRESH_DEVICE_STRIP, "刷新房间设备");
        sHintArray.put(VIEW_REFRESH_ROOM, "刷新房间");
        sHintArray.put(VIEW_REFRESH_CLOCK, "刷新闹钟");
        sHintArray.put(VIEW_REFRESH_TIMER, "刷新倒计时");
        sHintArray.put(VIEW_REFRESH_NORMAL_ROOM, "加载默认房间数据");
        sHintArray.put(VIEW_REFRESH_DEVICE_VERSION, "更新固件版本");

        sHintArray.put(VIEW_TIME_REPEAT, "闹钟重复选择");
        sHintArray.put(VIEW_TIME_REPEAT_DIV, "闹钟自定义选择");
        sHintArray.put(VIEW_TIME_START, "闹钟开始选择");
        sHintArray.put(VIEW_TIME_END, "闹钟结束选择");
        sHintArray.put(VIEW_TIME_REPEAT_SELECT, "闹钟重复选择new");
        sHintArray.put(DATA_SHOW_MSG, "发送提示消息");

        sHintArray.put(APP_FOREGROUND, "app当前是否处于前台");
        sHintArray.put(APP_NETWORK, "app当前网络是否可以");
    }

    /**
     * Package-private, so only code in this package can create events. It looks the hint up by id.
     * For example, what = 22000 yields the DATA_CHANGE_EXECUTE_ROOM text, while what = 22301
     * yields null because that id is never put in the table.
     */
    EventMsgObject(int what) {
        this.what = what;
        this.hint = sHintArray.get(what);
    }

    /**
     * Skips the table and stores the caller's hint exactly as given, null included. This can label
     * ids the table lacks or replace its text for one event.
     */
    EventMsgObject(int what, String hint) {
        this.what = what;
        this.hint = hint;
    }

    /**
     * A String argument lands here and replaces any earlier msg. A null literal also lands here,
     * because String is more specific than Object. A String held in a variable typed Object goes
     * to append(Object) instead.
     */
    public EventMsgObject append(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * Receives any reference, and also primitives other than boolean, which Java boxes when no
     * overload fits exactly. For example, append(5) stores an Integer 5 in object. A boxed Boolean
     * lands here too, because widening to Object is tried before unboxing.
     */
    public EventMsgObject append(Object obj) {
        this.object = obj;
        return this;
    }

    /**
     * Only a primitive boolean argument selects this overload. Each call overwrites the previous
     * value of is.
     */
    public EventMsgObject append(boolean is) {
        this.is = is;
        return this;
    }

    /**
     * Has its own name because a second append(String) would repeat the msg overload's signature,
     * which Java forbids.
     */
    public EventMsgObject appendSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
        return this;
    }

    /**
     * Has its own name because an append(int) overload would take the int arguments that now box
     * into object through append(Object).
     */
    public EventMsgObject appendSubType(int subType) {
        this.subType = subType;
        return this;
    }

    @Override
    public String
    toString() {
        // The buffer is local to this call, so only one thread ever touches it. Null fields print
        // as the word null. For example, a fresh event for 22301 with nothing appended renders
        // hint='null', msg='null', object=null, is=false, sourceFrom=null, subType=0.
        final StringBuffer
        sb = new StringBuffer("EventMsgObject{");
        sb.append("what=").append(what);
        sb.append(", hint='").append(hint).append('\'');
        sb.append(", msg='").append(msg).append('\'');
        // StringBuffer.append(Object) uses the payload's own toString and prints null when there
        // is no payload.
        sb.append(", object=").append(object);
        sb.append(", is=").append(is);
        sb.append(", sourceFrom=").append(sourceFrom);
        sb.append(", subType=").append(subType);
        sb.append('}');
        return sb.toString();
    }

}
