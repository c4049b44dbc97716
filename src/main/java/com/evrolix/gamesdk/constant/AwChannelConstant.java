/*
 * Holds process-wide channel settings as mutable static flags and strings, next to fixed key
 * strings and request codes. The non-final fields start at Java defaults (false or null) unless
 * given a value here, and any code can change them. The request codes 1917 and 1918 differ from
 * the 1915 and 1916 in AwSdkConstant, so results can be told apart by code.
 */
package com.evrolix.gamesdk.constant;

public class AwChannelConstant {

    /**
     * These static booleans are shared by the whole process and read false until something sets
     * them.
     */
    public static boolean isLoginView;
    public static boolean isAgreeProtocol;
    public static boolean isUpdate;
    public static boolean isFirstLogin;
    public static boolean isBindPhone;
    public static boolean isFcm;
    public static String gzhService;
    public static String userCenter;
    public static String AwToWechatText;
    public static String AwToWechatUrl;
    public static String AwtoWechatKf;
    public static String QQService;
    public static String AwToFloatWindow;
    /**
     * Unlike most strings here it starts with a value, but since it is not final that value can be
     * replaced at runtime.
     */
    public static String weChatService = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
    public static String telService;
    public static String archival;
    public static String phoneNumber;
    public static String shanyanSecret;
    public static String show_phone;
    /**
     * Written as start-end in 24-hour time and kept as one plain string, so nothing here parses or
     * checks it.
     */
    public static String serviceTime = "09:30-20:00";
    /**
     * 注册标识
     */
    public static final String FIRST_REGISTER = "first_register";
    /**
     * 首次激活标识
     */
    public static final String FIRST_ACTIVATE = "first_activate";
    /**
     * 首次登录标识
     */
    public static final String FIRST_LOGIN = "fist_login";
    public static final String SAVE_ACCOUNT = "saving_accounts";

    public static final String AW_DENY_WRITE_EXTERNAL_PERMISSION = "aw_deny_write_external_permission";

    public static final int REQUEST_CALL_PHONE_CODE = 1917;
    //申请写权限标识符
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 1918;
}
