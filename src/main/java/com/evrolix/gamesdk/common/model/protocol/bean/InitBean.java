/*
 * Read-only holder for the init reply: sixteen endpoint addresses followed by service-contact and
 * channel settings, each with a getter and no setter. The trailing comment on each field names the
 * constant it corresponds to, so code that copies this bean into BaseApi, AwChannelConstant or
 * AwSdkConstant must keep that one-to-one pairing when fields are added or renamed. Object fields
 * that are never assigned stay null, while the boolean and int fields fall back to false and 0.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * GF 初始化回包: BaseApi.GF_* 接口地址与渠道配置 (AwChannelConstant / AwSdkConstant)
 */
public class InitBean {

    /**
     * These addresses end up as the urls passed to AwHttpRequestClient.sendPost, as
     * AwHeartbeatUtils does with BaseApi.GF_HEARTBEAT_UP; an empty one fails there with code -1
     * before any network call, and aw.server can replace its scheme, host and port.
     */
    private String login_url; // BaseApi.GF_LOGIN
    private String send_code_url; // BaseApi.GF_SEND_CODE
    private String to_pay_url; // BaseApi.GF_TO_PAY
    private String check_order_url; // BaseApi.GF_CHECK_ORDER
    private String real_idcard_url; // BaseApi.GF_REAL_IDCARD
    private String create_order_url; // BaseApi.GF_CREATE_ORDER
    private String user_info_up_url; // BaseApi.GF_USER_INFO_UP
    private String logout_url; // BaseApi.GF_LOGOUT
    private String quick_reg_url; // BaseApi.GF_QUICK_REG
    private String reg_get_account_url; // BaseApi.GF_REG_GET_ACCOUNT
    private String repassword_url; // BaseApi.GF_REPASSWORD
    private String bind_phone_url; // BaseApi.GF_BIND_PHONE
    private String code_verify_url; // BaseApi.GF_CODE_VERIFY
    private String phone_repassword_url; // BaseApi.GF_PHONE_REPASSWORD
    private String phone_modify_pwd_url; // BaseApi.GF_PHONE_MODIFY_PWD
    /**
     * This is the endpoint AwHeartbeatUtils posts to once a minute while a uid is set.
     */
    private String heartbeat_up_url; // BaseApi.GF_HEARTBEAT_UP
    private String shanyan_secret; // AwChannelConstant.shanyanSecret
    /**
     * Primitive: if it is never assigned it reads false, so callers cannot tell an absent value
     * from an explicit false.
     */
    private boolean agree_protocol; // AwChannelConstant.isAgreeProtocol
    private String archival; // AwChannelConstant.archival
    private String qq_service; // AwChannelConstant.QQService
    private String gzh_service; // AwChannelConstant.gzhService
    private String tel_service; // AwChannelConstant.telService
    private String service_time; // AwChannelConstant.serviceTime
    private String wechat_kf; // AwChannelConstant.AwtoWechatKf
    private String wechat_text; // AwChannelConstant.AwToWechatText
    private String wechat_url; // AwChannelConstant.AwToWechatUrl
    private String float_window; // AwChannelConstant.AwToFloatWindow
    /**
     * Primitive int: an unassigned value reads 0, which cannot be told apart from an explicit 0.
     */
    private int need_fcm; // AwSdkConstant.needFcm

    public String getLogin_url() {
        return login_url;
    }

    public String getSend_code_url() {
        return send_code_url;
    }

    public String getTo_pay_url() {
        return to_pay_url;
    }

    public String getCheck_order_url() {
        return check_order_url;
    }

    public String getReal_idcard_url() {
        return real_idcard_url;
    }

    public String getCreate_order_url() {
        return create_order_url;
    }

    public String getUser_info_up_url() {
        return user_info_up_url;
    }

    public String getLogout_url() {
        return logout_url;
    }

    public String getQuick_reg_url() {
        return quick_reg_url;
    }

    public String getReg_get_account_url() {
        return reg_get_account_url;
    }

    public String getRepassword_url() {
        return repassword_url;
    }

    public String getBind_phone_url() {
        return bind_phone_url;
    }

    public String getCode_verify_url() {
        return code_verify_url;
    }

    public String getPhone_repassword_url() {
        return phone_repassword_url;
    }

    public String getPhone_modify_pwd_url() {
        return phone_modify_pwd_url;
    }

    public String getHeartbeat_up_url() {
        return heartbeat_up_url;
    }

    public String getShanyan_secret() {
        return shanyan_secret;
    }

    public boolean isAgree_protocol() {
        return agree_protocol;
    }

    public String getArchival() {
        return archival;
    }

    public String getQq_service() {
        return qq_service;
    }

    public String getGzh_service() {
        return gzh_service;
    }

    public String getTel_service() {
        return tel_service;
    }

    public String getService_time() {
        return service_time;
    }

    public String getWechat_kf() {
        return wechat_kf;
    }

    public String getWechat_text() {
        return wechat_text;
    }

    public String getWechat_url() {
        return wechat_url;
    }

    public String getFloat_window() {
        return float_window;
    }

    public int getNeed_fcm() {
        return need_fcm;
    }
}
