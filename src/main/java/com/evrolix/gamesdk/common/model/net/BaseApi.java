/*
 * Holds the request URLs used by the SDK's network layer. Most are final constants built by
 * appending a ct and ac query pair to one private base prefix ending in "?", so those endpoints
 * differ only in these two values. A few are standalone full URLs. The CP_ and GF_ groups are
 * mutable static strings, so callers such as AwApi read their current values whenever they build a
 * request.
 */
package com.evrolix.gamesdk.common.model.net;

public class BaseApi {

    /**
     * Each BASE_API-derived constant is concatenated onto this prefix when the class initialises;
     * changing it moves all of them together, but not AD_UPLOAD_LOG, CP_INIT or GF_INIT.
     */
    private static final String BASE_API = "https://sdk3.platform.example/common/?";
    //初始化
    public static final String AW_INIT = BASE_API + "ct=system&ac=init";
    //默认注册
    public static final String AW_DEFAULT_REGISTER = BASE_API + "ct=user&ac=register";
    //注册上报通道
    public static final String AW_REGISTER_REPORT = BASE_API + "ct=user&ac=registerReport";
    //快速注册
    public static final String AW_QUICK_REGISTER = BASE_API + "ct=user&ac=openLogin";
    //账号登录
    public static final String AW_ACCOUNT_LOGIN = BASE_API + "ct=user&ac=login";
    //手机登录
    public static final String AW_PHONE_LOGIN = BASE_API + "ct=user&ac=freeLogin";
    //闪验登录
    public static final String AW_FLASH_LOGIN = BASE_API + "ct=user&ac=flashLogin";
    //自动登录
    public static final String AW_AUTO_LOGIN = BASE_API + "ct=user&ac=tokenLogin";
    //绑定手机号码
    public static final String AW_BIND_PHONE = BASE_API + "ct=user&ac=bind";
    //修改密码
    public static final String AW_MODIFY_PASS_PHONE = BASE_API + "ct=user&ac=editPassword";
    //短信接口
    public static final String AW_SMS_SEND = BASE_API + "ct=sms&ac=send";
    //支付平台选择
    public static final String AW_PAY_PLATFORM = BASE_API + "ct=pay&ac=coinPlatformPay";
    //实名认证
    public static final String AW_REAL_NAME = BASE_API + "ct=user&ac=realName";
    //订单支付地址
    public static final String AW_PAY_ORDER = BASE_API + "ct=pay&ac=order";
    //查询订单状态
    public static final String AW_PAY_STATUS = BASE_API + "ct=pay&ac=statusNew";
    //查询广告日志状态
    public static final String AD_ADVLOG_POST = BASE_API + "ct=system&ac=apiAdvLog";

    public static final String AW_QUERY_PRODUCT = BASE_API + "ct=pay&ac=product";
    //绑定回调
    public static final String DY_BIND_POST = BASE_API + "ct=user&ac=fusionSdkCallback";
    //实名认证状态接口
    public static final String AW_REAL_NAME_STATE = BASE_API + "ct=user&ac=realNameState";
    //渠道激活上报
    public static final String AW_APP_ACTIVATE = BASE_API + "ct=system&ac=activate";
    //渠道激活上报—登陆时
    public static final String AW_LOGIN_ACTIVATE = BASE_API + "ct=system&ac=activateLogin";
    //游戏崩溃上报
    public static final String AW_CRASH_REPORT = BASE_API + "ct=system&ac=crash";
    //角色创建上传
    public static final String AW_ROLE_CREATE = BASE_API + "ct=role&ac=create";
    //用户进入游戏后上传
    public static final String AW_ROLE_LOGIN = BASE_API + "ct=role&ac=login";
    //角色升级上传
    public static final String AW_ROLE_LEVEL = BASE_API + "ct=role&ac=level";
    //广告参数接口
    public static final String AD_ADVINFO_POST = BASE_API + "ct=info&ac=advParams";
    //上传广告日志
    public static final String AD_UPLOAD_LOG = "https://adsdk.report.example/gamelog2";
    //获取游戏配置接口
    public static final String AW_CONFIG_INFO = BASE_API + "ct=info&ac=externalArgs";
    //获取游戏版本更新信息
    public static final String AW_CHECK_UPDATE = BASE_API + "ct=info&ac=forceUpdate";
    //渠道上报
    public static final String AW_CHANNEL_REPORT = BASE_API + "ct=system&ac=adReport";
    //获取优惠券列表
    public static final String AW_GET_CASH_COUPON_LIST = BASE_API + "ct=pay&ac=couponList";
    //熔合初始化
    public static final String AW_FUSION_INIT = BASE_API + "ct=system&ac=fusionInit";
    //熔合登录
    public static final String AW_FUSION_LOGIN = BASE_API + "ct=user&ac=fusionLogin";
    //熔合下单
    public static final String AW_FUSION_ORDER = BASE_API + "ct=pay&ac=fusionOrder";
    //熔合SDK
    public static final String AW_FUSION_SDK = BASE_API + "ct=response&ac=fusionSdk";
    /**
     * AW_PAY_PLATFORM_SHOW uses the same ac value as AW_PAY_PLATFORM, so those two constants
     * resolve to the same URL.
     */
    public static final String AW_PAY_PLATFORM_COST = BASE_API + "ct=pay&ac=coinPlatformCost";
    public static final String AW_PAY_PLATFORM_SHOW = BASE_API + "ct=pay&ac=coinPlatformPay";

    /**
     * A full URL built without BASE_API and kept final, unlike the CP_ fields below it.
     */
    public static final String CP_INIT = "https://cpsdk.report.example/init2";

    /**
     * The CP_ fields are public, static and non-final, so their values can be reassigned at
     * runtime; AwApi reads CP_LOGIN in login and CP_BUY_ORDER in buyOrder each time they run,
     * because non-final fields are not inlined as compile-time constants.
     */
    public static String CP_CHECK_LOGIN = "";
    public static String CP_CREATE_ORDER = "";
    public static String CP_USER_INFO_UP = "";
    public static String CP_LOGIN = "";
    public static String CP_BUY_ORDER = "";

    /**
     * Like CP_INIT, a standalone final URL that does not use BASE_API.
     */
    public static final String GF_INIT = "https://adsdk.report.example/init2";

    /**
     * The GF_ fields follow the CP_ pattern: non-final statics that can be reassigned at runtime
     * and are read at the moment of use; AwApi references none of them.
     */
    public static String GF_LOGIN = "";
    public static String GF_SEND_CODE = "";
    public static String GF_TO_PAY = "";
    public static String GF_CHECK_ORDER = "";
    public static String GF_REAL_IDCARD = "";
    public static String GF_CREATE_ORDER = "";
    public static String GF_USER_INFO_UP = "";
    public static String GF_LOGOUT = "";
    public static String GF_QUICK_REG = "";
    public static String GF_REG_GET_ACCOUNT = "";
    public static String GF_REPASSWORD = "";
    public static String GF_BIND_PHONE = "";
    public static String GF_CODE_VERIFY = "";
    public static String GF_PHONE_REPASSWORD = "";
    public static String GF_PHONE_MODIFY_PWD = "";
    public static String GF_HEARTBEAT_UP = "";
}
