/*
 * Keeps SDK-wide static state: the current Activity, the version number, plugin init flags,
 * channel ids, bind and fcm switches and a shared TokenInfo. It also holds fixed key strings
 * grouped under the SP and imei headings, plus request codes. Every mutable field is static and
 * public, so a value written in one place is what every other reader sees.
 */
package com.evrolix.gamesdk.constant;

import android.app.Activity;

import com.evrolix.gamesdk.common.model.protocol.bean.TokenInfo;

public class AwSdkConstant {
    /**
     * Held statically, so the same Activity reference is returned by context() until it is
     * replaced; it is null before the first assignment.
     */
    public static Activity context;
    public static int SDK_VER;
    public static String REFERER = "";
    /**
     * The plugin init flags all start false, so a plugin reads as uninitialised until code sets
     * its flag.
     */
    public static boolean isPluginInit = false;
    public static boolean isAdPluginInit = false;
    public static boolean isJLAdPluginInit = false;
    public static boolean isFusionPluginInit = false;
    /**
     * Each id defaults to "1" until it is overwritten.
     */
    public static String cid = "1";
    public static String aid = "1";
    public static String tcid = "1";
    public static boolean isPay;

    public static String H5URL;

    public static boolean AWIsBindPhone=false;
    /*************** AW应用申请权限 start ****************/

    public static final int REQUEST_PERMISSION_BELOW_29 = 1915;
    /**
     * Distinct from 1915 above and from 1917 and 1918 in AwChannelConstant, so each result code
     * maps to one request.
     */
    public static final int PAY_WEB_SUCCESS_REQUEST = 1916;


    /*** SP固定key值start**/
    public static final String AW_AD_FIRST_ACTIVE = "aw_ad_first_active";
    public static final String AW_CHANGE_ADID = "aw_change_adid";
    /**=================imei============**/
    public static final String AW_XML = "aw_xml";
    //imei
    public static final String AW_IMEI = "aw_imei";
    //oaid
    public static final String AW_OAID = "aw_oaid";
    //android_id
    public static final String AW_ANDROID_ID = "aw_android_id";
    //android_mac
    public static final String AW_ANDROID_MAC = "aw_android_mac";
    //android_mac_time
    public static final String AW_ANDROID_MAC_TIME = "aw_android_mac_time";
    //device_info
    public static final String AW_DEVICE_INFO = "aw_device_info";
    //条款阅读标志
    public static final String AW_HAS_READ_USER_AGREEMENT = "aw_has_read_user_agreement";
    /**======账号===password====**/
    //accounts
    public static final String AW_ACCOUNT = "account";
    //password
    public static final String AW_PASSWORD = "password";
    //自动登陆标志符
    public static final String AW_AUTO_TOKEN = "auto_token";
    //是否为账号登陆
    public static final String AW_IS_ACCOUNT_LOGIN = "aw_is_account_login";
    //账号登陆时读取
    public static final String AW_ACCOUNT_READ_USER_AGREEMENT = "aw_account_read_user_agreement";

    public static final String AW_IS_SIMULATION = "aw_is_simulation";


    /**
     * Both are ints and read 0 until assigned.
     */
    public static int needFcm;
    public static int needBind;
    public static String UID;
    /**
     * Plain accessor for the static field above; it does no null check and no lazy creation.
     */
    public static Activity context() {
        return context;
    }

    /**
     * Created eagerly, so readers get a non-null object unless the field is reassigned to null.
     */
    public static TokenInfo tokenInfo = new TokenInfo();
    public static String AUTO_TOKEN;
}
