/*
 * Result object handed to AwLoginListener.loginSuccess. Setters exist for token, uid, vsign, time,
 * userName and game_model. Of these, only uid, vsign and time can be read back, because token,
 * userName and game_model have setters only. clientstatus, token_info and user_info have getters
 * only, so nothing shown here assigns them.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 登录结果: 交给游戏的用户信息 (GF 登录的回包也解析成它)
 */
public class LoginBean {

    private String token;
    private String uid;
    private String vsign;
    private String time;
    private String userName;
    private String game_model;
    private String clientstatus;
    /**
     * A nested object that stays null unless the reply that built this LoginBean carried
     * token_info; callers should null-check it before calling getAuto_token.
     */
    private TokenInfo token_info;
    private UserInfo user_info;

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVsign() {
        return vsign;
    }

    public void setVsign(String vsign) {
        this.vsign = vsign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGame_model(String game_model) {
        this.game_model = game_model;
    }

    public String getClientstatus() {
        return clientstatus;
    }

    public TokenInfo getToken_info() {
        return token_info;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    /**
     * user_info: 账号信息
     */
    public static class UserInfo {

        /**
         * All four fields are strings with getters only, fcm included, so any numeric meaning
         * needs parsing by the caller.
         */
        private String fcm;
        private String phone;
        private String show_phone;
        private String pwd;

        public String getFcm() {
            return fcm;
        }

        public String getPhone() {
            return phone;
        }

        public String getShow_phone() {
            return show_phone;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
