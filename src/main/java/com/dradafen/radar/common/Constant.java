/*
 * Holds the shared integer and string codes for homes, rooms, device and gateway states, scene and
 * automation command types, condition types and device return codes. A value is meaningful only
 * within its own group, since the same number recurs across groups (1 is HOME_CURRENT, HOME_ADMIN,
 * TYPE_GROUP, TYPE_SCENE and more), so compare a code only with constants of the matching group.
 * MAX_ROOM_NUM, MAX_HOME_NUM and the DATA_SELECT_TYPE codes are not final, so any code can change
 * them at run time, and they cannot be used as switch case labels.
 */
package com.dradafen.radar.common;

/**
 * 常量
 */
public class Constant {

    public static final int HOME_CURRENT = 1;//当前
    public static final int HOME_NOT_CURRENT = 0;//非当前

    /**
     * Role codes are not ordered by rank (super administrator 0, administrator 1, member 9), so
     * test them for equality rather than with < or >.
     */
    public static final int HOME_ADMIN = 1;//管理员
    public static final int HOME_SUPER_ADMIN = 0;//超级管理员
    public static final int HOME_MEMBER = 9;//成员

    public static final int ROOM_TYPE_DEFAULT = 1;//默认的房间
    public static final int ROOM_TYPE_ADD = 2;//用户添加的房间

    public static final int DEVICE_STATE_UNINIT = 0;//未初始化的

    public static final int DEVICE_STATE_ONLINE = 1;//在线
    public static final int DEVICE_STATE_OFFLINE = 9;//离线
    /**
     * Intent extra key whose string equals the constant's name; sender and receiver must read and
     * write the same key.
     */
    public static final String INTENT_DEVICE_ID = "INTENT_DEVICE_ID";

    public static final int ROOM_EDIT_NEW = 3;//三级缓存, 类型3
    public static final int ROOM_EDIT_NORMAL = 2;//二级缓存, 类型2
    public static final int ROOM_EDIT_OLD = 1;//普通的编辑类型

    public static final int TYPE_DEVICE = 2;//设备
    public static final int TYPE_GROUP = 1;//组
    public static final int KEY_TYPE_SWITCH = 0;//按键开关
    public static final int KEY_TYPE_SCENE = 1;//按键场景
    public static final int TYPE_LUM_2 = 5;//渐变类型
    public static final int TYPE_LUM = 3;//灯-灯功能
    public static final int TYPE_LIGHT = 5;//radar-灯--灯颜色
    public static final int TYPE_SCENE = 1;
    //三种传感器数据类型
    public static final int TYPE_RADAR = 4;//radar-雷达控制
    public static final int TYPE_SLEEP = 2;//人体移动
    public static final int TYPE_LINK = 3;//智慧传感
    public static final int TYPE_ONOFF_DELAY = 11;//开关+梯步节能
    public static final int TYPE_SLEEP_2 = 4;//人体移动
    public static final int TYPE_CONSTANT_LUM = 13;//恒亮功能
    public static final int TYPE_BREAKER_SLEEP = 12;//断路器-休眠

    public static final int WISDOM_TOP_TYPE_0 = 0;//顶部渐变背景
    public static final int WISDOM_TOP_TYPE_1 = 1;//顶部纯色背景

    //  智能类型
    public static final int TYPE_WISDOM = 3;

    //闪绿，闪黄，白色，绿色
    public static final int TYPE_CW = 9;

    //打开
    public static final int TYPE_OPEN = 6;
    /**
     * Action codes are add 0, edit 1, open 6, close 7 and delete 8, so 2–5 are unused within this
     * set.
     */
    public static final int TYPE_CLOSE = 7;
    public static final int TYPE_DELETE = 8;//删除
    public static final int TYPE_ADD = 0;//增加
    public static final int TYPE_EDIT = 1;//编辑
    public static final String INTENT_WISDOM_NEED_NAME = "INTENT_WISDOM_NEED_NAME";
    /**
     * Step destinations are next 0, back to home 1 and jump 2. The CONDITION_DEST and EXECUTE_DEST
     * pairs below reuse the same 0 and 1.
     */
    public static final int CMD_DEST_NEXT = 0;//下一步
    public static final int CMD_DEST_BACK = 1;//返回主页
    public static final int CMD_DEST_JUMP = 2;//跳转

    //联动与公路达标情况
    public static final int TYPE_REACTION = 1;//节能感应
    public static final int TYPE_ROAD = 2;//公路扫描

    public static final int TYPE_SCENE_LIGHT = 0;//场景灯
    public static final int TYPE_SCENE_RELAY = 1;//场景继电器
    public static final int TYPE_SCENE_LIGHT_SENSOR = 2;//场景传感器

    public static final int TYPE_BREAKER_REACTION = 10;//断路器节能移动感应

    //  cmd isGroup
    public static final int GROUP_TYPE_WIFI = 0;
    /**
     * Values for a command's isGroup field; 2 is not assigned.
     */
    public static final int GROUP_TYPE_BLE = 1;
    public static final int GROUP_TYPE_SHOW = 3;
    public static final int GROUP_TYPE_LINK = 4;
    public static final int GROUP_TYPE_ROAD = 5;
    public static final int GROUP_TYPE_RELATION = 6;

    //  condition type 条件类型
    // 点击1、设备2、时间3、无线4
    public static final int CONDITION_TYPE_CLICK = 1;
    public static final int CONDITION_TYPE_DEVICE = 2;
    public static final int CONDITION_TYPE_TIMER = 3;
    public static final int CONDITION_TYPE_WIRELESS = 4;

    //  command 指令类型
    // 条件类型 0   执行类型 1   0与1  条件 于 执行关系
    public static final int CMD_TYPE_CONDITION = 0;
    /**
     * The plain condition and execute types are 0 and 1, while the on/off variants start at 10,
     * keeping the two sets apart.
     */
    public static final int CMD_TYPE_EXECUTE = 1;
    public static final int CMD_TYPE_CONDITION_ONOFF = 10;
    public static final int CMD_TYPE_EXECUTE_ONOFF = 11;
    public static final int CMD_TYPE_EXECUTE_ONOFF2 = 12;
    public static final int CMD_TYPE_EXECUTE_ONOFF_GROUP = 13;

    //  点击后继续下一步
    public static final int CONDITION_DEST_NEXT = 0;
    //  点击后返回主页
    public static final int CONDITION_DEST_BACK = 1;
    //  执行后继续下一步
    public static final int EXECUTE_DEST_NEXT = 0;
    //  执行后返回主页
    public static final int EXECUTE_DEST_BACK = 1;

    //  最多能创建的room数量
    public static int MAX_ROOM_NUM = 100;
    //  最多能创建的home数量
    public static int MAX_HOME_NUM = 30;

    //  设备返回码
    public static final int DEVICE_RESULT_SUCCESS = 0x01;

    /**
     * Same number as Error.ERROR_22132, so Error.getError(DEVICE_RESULT_NOEXIST) returns that
     * entry.
     */
    public static final int DEVICE_RESULT_NOEXIST = 22132;

    //射频按键进入配置页面跳转（主页面-主页面）
    public static int DATA_SELECT_TYPE_EDGE = 1;
    //射频按键进入配置页面跳转（主页面-详情页）
    public static int DATA_SELECT_TYPE_BLE_REMOTE_CONTROL = 2;
    //八开面板进入配置页面跳转（主页面-详情页）
    public static int DATA_SELECT_TYPE_8KEY_CONTROL = 3;
    //recommand mode
    public static final int RECOMMEND_MODE_SLEEP = 3;
    public static final int RECOMMEND_MODE_HOME_GO = 4;
    public static final int RECOMMEND_MODE_HOME_LEAVE = 5;
    public static final int RECOMMEND_MODE_HOME_BACK = 5;

    //state device admin
    public static final int STATE_DEVICE_TYPE_ADD_DEVICE_SUCCESS = 9;//添加设备成功
    /**
     * The gateway state codes cover 1 to 13 without gaps: local AP events 1–4, remote platform
     * events 5–8, add and init results 9–11, and the MQTT link 12–13.
     */
    public static final int STATE_DEVICE_TYPE_ADD_DEVICE_FAILED = 10;//添加设备失败
    public static final int STATE_DEVICE_TYPE_INIT_DEVICE_TIMEOUT = 11;//设备初始化超时
    public static final int STATE_DEVICE_TYPE_INIT_MQTT_CONNECT = 12;//网关已经连接至MQTT服务器
    public static final int STATE_DEVICE_TYPE_INIT_MQTT_DISCONNECT = 13;//网关与MQTT服务器断开连接

    public static final int STATE_DEVICE_TYPE_LOCAL_CONNECT = 1;//本地已经连接AP
    public static final int STATE_DEVICE_TYPE_LOCAL_DISCONNECT = 2;//本地连接AP断开
    public static final int STATE_DEVICE_TYPE_LOCAL_STATE_INFORM = 3;//设备主动告知的本地状态信息
    public static final int STATE_DEVICE_TYPE_LOCAL_STATE_GET = 4;//查询获取的本地状态信息

    public static final int STATE_DEVICE_TYPE_REMOTE_LOGIN = 5;//远程连接服务器/登录平台
    public static final int STATE_DEVICE_TYPE_REMOTE_DISCONNECT = 6;//远程登录平台断开连接
    public static final int STATE_DEVICE_TYPE_REMOTE_INFORM = 7;//设备主动告知的远程状态信息
    public static final int STATE_DEVICE_TYPE_REMOTE_STATE_GET = 8;//查询获取的远程状态信息

    //wisdom suggest type 智能建议类型
    public static final int WISDOM_SUGGEST_TYPE_LDWS1 = 1;
    public static final int WISDOM_SUGGEST_TYPE_LDWS2 = 2;
    public static final int WISDOM_SUGGEST_TYPE_LDWS3 = 3;
    public static final int WISDOM_SUGGEST_TYPE_LDWS4 = 4;

    public static final int SMART_SCREEN_CONDITION_TYPE_TEMPERATURE = 0;//温度
    public static final int SMART_SCREEN_CONDITION_TYPE_HUMIDITY = 1;//湿度
    public static final int SMART_SCREEN_CONDITION_TYPE_LUMINANCE = 2;//光照强度

    public static final int SMART_SCREEN_BIND_TYPE_SCENE = 2;//快捷方式控制场景
    public static final int SMART_SCREEN_BIND_TYPE_DEVICE = 1;//快捷方式控制设备

    /**
     * Load states 1–3 are success, loading and error, and both 9 and 10 mark an invalid
     * automation, so a check for invalid must test both values.
     */
    public static final int AUTO_STATE_SUCCESS = 1;//智能加载成功
    public static final int AUTO_STATE_LOADING = 2;//智能加载中
    public static final int AUTO_STATE_ERROR = 3;//智能加载错误
    public static final int AUTO_STATE_INVALID = 9;//无效
    public static final int AUTO_STATE_INVALID_10 = 10;//无效10

    public static final int AUTO_TYPE_CLICK = 1;//点击触发智能
    public static final int AUTO_TYPE_ONOFF = 2;//开关触发智能
    public static final int AUTO_TYPE_DEVICE = 3;//灯联动智能

}
