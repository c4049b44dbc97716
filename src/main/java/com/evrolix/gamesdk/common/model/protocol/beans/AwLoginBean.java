/*
 * Read-only reply for login and registration; AwFusionLoginBean extends it without adding fields.
 * isnew is a string rather than a boolean, so callers must compare its text.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 账号/手机/闪验登录与注册的回包, rid 即 uid
 */
public class AwLoginBean {

    private String token;
    private String rid;
    private String vsign;
    private String time;
    private String username;
    private String game_model;
    private String isnew;
    /**
     * Primitive int: it reads 0 both when it is unset and when the reply says 0.
     */
    private int age;
    private String phone;

    public String getToken() {
        return token;
    }

    public String getRid() {
        return rid;
    }

    public String getVsign() {
        return vsign;
    }

    public String getTime() {
        return time;
    }

    public String getUsername() {
        return username;
    }

    public String getGame_model() {
        return game_model;
    }

    public String getIsnew() {
        return isnew;
    }

    public int getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }
}
