/*
 * Holds the shared keys, server paths and flags the SDK works from: broadcast action names,
 * preference keys, manifest metadata names, and request paths that sit beside the base URL fields
 * kept here. Most members are final, but the base URLs, several paths, sessionId, TAG and the init
 * flags are plain statics, so any code can reassign them at run time and every reader sees the
 * change. InitSdkUrl reads TAG, MAIN_SERVICES, GET_SERVICES and IS_AGREE_LOGIN_SCHEME from here.
 */
package com.sp.sdk.logic;

public class Constant {
    public static final String BOX_PACKAGE_NAME = "com.sp.helper";
    /**
     * Evaluates to 60000; the L suffix makes the multiplication run in long arithmetic.
     */
    public static final long CHECK_CODE_INSTANCE = 60 * 1000L;
    public static final String LOGIN_FILE = "cslogin";
    public static final String REGISTER_FILE = "csregister";
    /**
     * Kept as a String, so a matching status must be compared as text with equals, not as a
     * number.
     */
    public static final String SUCCESS = "0";
    public static final String SAVE_DIR = "SPSDK";
    public static final String LOGIN_PAGE_RECEIVER = "com.sp.loginpage";
    public static final String USER_PAGE_RECEIVER = "com.sp.userpage";
    //广告配置
    public static final String ADVERTISE_CONFIG = "/advertise/config";
    public static final String AD_SEND_RECEIVER = "com.sp.ad";//发送广告事件类型使用
    public static final String AD_TYPE = "ad_type";
    public static final String AD_PARAMS = "ad_params";
    /**
     * 广告事件类型
     */
    public static final String AD_REGISTER = "ad_register";
    public static final String AD_LOGIN = "ad_login";
    public static final String AD_ENTER_GAME = "ad_enter_game";
    public static final String AD_PURCHASE = "ad_purchase";


    public static final String MSG_RECEIVER = "com.sp.msg";
    public static final String BCR_DOMAIN_UPDATE = "com.sp.domainupdate";//动态域名配置广播类型
    /**
     * Preference key whose stored value InitSdkUrl.getJsonArr prefers over main.json when asked
     * for the main service list; an empty stored value falls back to the asset.
     */
    public static final String MAIN_SERVICES = "main_services";
    /**
     * Same role for the get service list, with domain.json as the fallback asset.
     */
    public static final String GET_SERVICES = "get_services";
    /**
     * Not final, unlike its neighbours. InitSdkUrl.addParams reads this preference as a Boolean
     * and adds its device fields to the request only when it is true.
     */
    public static String IS_AGREE_LOGIN_SCHEME = "isAgreeLoginScheme";

    public static final String META_DEVELOPER_SERVER = "developer_server";//开发者配置专服的key

    /**
     * AndroidMainfest配置项
     */
    public static final String META_CHANNELS = "SP_CHANNEL";
    /**
     * Lookup names for manifest metadata; lookups match the exact text, and case varies here
     * (GAME_ID against game_name), so each one must be copied as it stands.
     */
    public static final String META_URL = "SDK_URL";
    public static final String META_TEST_URL = "SDK_TEST_URL";
    public static final String META_WS_URL = "WS_URL";
    public static final String META_GAME_ID = "GAME_ID";
    public static final String META_GAME_NAME = "game_name";
    public static final String META_TAG = "DEBUG_TAG";
    public static final String META_ENVIRONMENT = "ENVIRONMENT";
    public static final String META_PLATFORM = "platform";
    public static final String META_AD_PARAM = "ad_param";
    public static final String META_IS_REVIEW = "IS_REVIEW";
    public static final String META_AGREEMENT_KEY = "agreement_confirmation_switch";
    //域名配置
    public static String BASE_H5_URL = "https://m.portal.example";
    /**
     * Not final and empty here, so it holds a usable base only after some code assigns it.
     */
    public static String BASE_URL = "";
    public static String BASE_MALL_HOME_URL = "";
    /**
     * No leading slash, unlike most paths in this class; GAME_GIFT, SCROLL_TEXT_URL,
     * CUSTOMER_AGREEMENT, VALID_USER and IS_HAD_VOUCHER share this, so joining any of them to a
     * base needs a separator that the slash-led paths already carry.
     */
    public static String IMG_CODE_URL = "index/captcha";
    public static String BASE_BOX_DOWN_URL = "";
    public static String BASE_BOX_MSG_URL = "";
    public static String BASE_BOX_HOME_URL = "";
    public static String BASE_BOX_URL = "https://i.boxservice.example";
    public static String WEBSOCKET_URL = "";

    public static String FIND_PASSWORD = "/getpass.php";
    /**
     * Ends with a slash after its last segment name, so a value can be appended directly to this
     * text.
     */
    public static String GAME_GIFT = "game_gift/card/list/game_id/";
    public static String SCROLL_TEXT_URL = "form/item/get/model/game_announcement";//跑马灯
    /**
     * Already carries a query string, so any further parameter must be added with an ampersand,
     * not a question mark; the same holds for USER_CENTER, GET_PASSWORD_PAGE, CUSTOMER_SERVICE and
     * TASK_CENTER_URL.
     */
    public static String LOGIN_H5 = "/login?sdk=3";
    public static String USER_CENTER = "/user/center/index?sdk=3";
    public static String GET_PASSWORD_PAGE = "/user/center/get_pass?sdk=3";
    public static String CUSTOMER_SERVICE = "/kefu/kefu.html?sdk=3";
    public static String CUSTOMER_AGREEMENT = "err_page/agreement.html";
    public static String TASK_CENTER_URL = "/api/taskSystem.php?do=taskList";



    public static final String SDK_CONFIG = "/sdk/config";//SDK配置

    public static final String SDK_PAY_SWITCH = "/sdk/yapsw";//渠道支付SDK API开关
    public static final String SDK_FILTER_SWITCH = "/sdk/filter_data";//我方开关

    /**
     * Ends with a question mark so query parameters follow directly; not final, unlike the login
     * socket path below.
     */
    public static String WEBSOCKET_URLDATA = "/pay/order/socket_connect?";//支付websocket URL 地址
    public static final String WEBSOCKET_LOGIN_URLDATA = "/user/qrcode_auth/socket_connect?";//扫码登录websocket URL 地址
    public static final String LOGIN = "/login";
    public static final String REGISTER = "/register";
    /**
     * Starts as null and stays so until some code assigns it.
     */
    public static String sessionId;

    /**
     * InitSdkUrl passes this to LogUtil, but its own Log calls use the literal tag, so changing
     * this value does not retag those lines.
     */
    public static String TAG =  "SPSDK";
    private static boolean isInit;
    public static boolean JLibraryInit;

    public static final String ENTER_GAME = "/sdk/enter_game";//入口埋点
    public static final String ENTER_ROLE = "/reward/reward/create_role";//角色埋点
    public static final String ENTER_LEVEL = "/reward/reward/game_level";//等级埋点

    //扫码登录
    public static final String QR_MOBLIE_URL = "https://s.portal.example";

    //代币接口
    public static String MIDAS_PAY  = "/api/combine_sdk/pay.php";

    //设备激活上报接口
    public static final String DEVICE_ACTIVE = "/sdk/device_active";

    //登陆状态
    public static final String VALID_USER = "sdk/valid_user";

    /**
     * Holds the same text as QR_MOBLIE_URL; the two are separate fields, so changing one leaves
     * the other as it is.
     */
    public static final String SP_MOBLIE_URL = "https://s.portal.example";

    public static final String START_TIMES = "start_times";

    public static final int SPF_KEY_SDKVERSION_DEFVALUE = 100;//运营联运适用版本号

    //我方登录接口
    public static final String COMBINE_SDK_LOGIN = "/game/combine_sdk/login";

    //我方支付接口
    public static final String COMBINE_SDK_PAY = "/game/combine_sdk/pay";

    //手机号登录-获取openid
    public static final String PHONE_LOGIN = "/login/openid/!/type/cellphone";

    //第三方OPENID登录接口 cp
    public static final String PLATFORM_SDK_LOGIN = "/login/open_auth/!/platform/";

    //第三方OPENID登录接口 sp 支付接口
    public static final String CHANNEL_SDK_PAY = "/pay/open_auth/order/!/platform/";

    //第三方OPENID登录接口 sp 支付通知接口
    public static final String CHANNEL_SDK_PAY_RESULT = "/pay/open_auth/callback/!/platform/";


    /**
     * These three carry a versioned /api/v1 prefix, unlike the other server paths here.
     */
    public static final String BOX_LOGIN = "/api/v1/login";

    public static final String BOX_SP_SESSION_LOGIN = "/api/v1/login/sp_session";

    public static final String BOX_REFRESH_TOKEN = "/api/v1/auth/refresh";

    //绑定手机号
    public static final String BIND_CELLPHONE = "/user/phone/bind_cellphone";

    /**
     * Paired with BIND_PHONE_CHANGE (2) as distinct int codes for a first binding and for a number
     * change, so the two values must stay different.
     */
    public static final int BIND_PHONE = 1;

    public static final int BIND_PHONE_CHANGE = 2;

    //发送绑定验证码
    public static final String SEND_BIND_CAPTCHA = "/user/phone/send_bind_captcha";

    //发送更换手机号短信-- 发送旧手机号验证
    public static final String SEND_USER_PHONE_CAPTCHA = "/user/phone/send_user_phone_captcha";

    public static final String CHECK_USER_PHONE_CAPTCHA = "/user/phone/check_user_phone_captcha";

    //发送更换手机号短信-- 发送新手机号验证（更换手机号）
    public static final String SEND_NEW_PHONE_CAPTCHA = "/user/phone/send_new_phone_captcha";

    //更换手机号
    public static final String CHANGE_CELLPHONE = "/user/phone/change_cellphone";

    //设置密码
    public static final String SET_PASS_BY_PHONE_LOGIN = "/user/center/set_pass_by_phone_login";

    //修改密码
    public static final String CHANGE_PASSWORD = "/user/center/edit_pass";

    //找回密码
    public static final String GET_PASSWORD = "/user/center/get_pass";

    //扫码第一步 请求条形码信息
    public static final String PRODUCE_QRCODE = "/user/qrcode_auth/produce_qrcode";

    //扫码第二步 确认登录
    public static final String VERIFY_QRCODE = "/user/qrcode_auth/verify_qrcode";

    /**
     * SP相关参数
     */
    public static final String BINDING_PHONE = "/user/center/cellphone";
    /**
     * Same path text as WEBSOCKET_PAYMSG_URL; they are separate fields, and only that one can be
     * reassigned.
     */
    public static final String CALLBACK_PAY_LOG = "/sdk/callback_pay_log";

    public static final String PAY_SUBMIT = "/pay/order/submit";

    public static final String PAY_STATUS_QUERY = "/pay/order/sdk_query";

    public static final String BEHAVIOR_RECORD_LOGIN = "/user/behavior_record/login";

    public static final String GET_PUSH_ORDERS = "/pay/order/get_push_orders";

    public static String WEBSOCKET_PAYMSG_URL = "/sdk/callback_pay_log";

    public static final String BEHAVIOR_RECORD_LOOUT = "/user/behavior_record/logout";//行为记录

    //行为检测(防沉迷)
    public static final String ANTI_ADDICTION = "/user/center/anti_addiction";

    //实名认证
    public static final String REAL_NAME_AUTHENTICATION = "/user/center/certification";

    /**
     *大厅
     */
    //标准的请求接口
    public static final String NATIVE_INTERFACE = "Native";

    //代金券
    public static final String URL_CASHCOUPON = "/user/voucher/index";

    //判断玩家是否有可用的代金券
    public static final String IS_HAD_VOUCHER = "user/voucher/is_had_available_voucher";

    public static final String WEBVIEW_ISMALLS = "webview_ismalls";

    //弹窗高度设置
    public static final String WEBVIEW_LAYOUT = "weblayout";

    //成就,任务，测试
    public static final String REWARD_CONFIG = "/reward/reward/config";

    //领取记录，状态
    public static final String REWARD_RECEIVE = "/reward/reward/receive";

    //领取任务
    public static final String REWARD_DETAIL = "/reward/reward/receive_detail";//获得完成阶段奖励 （成就）
}
