package com.evrolix.gamesdk.fusion.bean;

/**
 * 融合登录回包, rid 即 uid
 */
public class AwFusionLoginBean {

    private String token;
    private String rid;
    private String vsign;
    private String time;
    private String username;
    private String game_model;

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
}
