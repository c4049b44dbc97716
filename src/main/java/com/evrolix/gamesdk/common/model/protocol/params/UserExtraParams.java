/*
 * Mutable role report filled in by the game: string fields for identity and stats plus an int
 * type. userId through server_name, and type, have both getters and setters. power, create_time,
 * currency and balance have setters only.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 角色信息上报, type: 1 创建角色, 2 进入游戏, 3 升级
 */
public class UserExtraParams {

    /**
     * userId and player_id are separate fields with separate setters; filling one never fills the
     * other.
     */
    private String userId;
    private String player_id;
    private String player_name;
    private String level;
    private String vip_level;
    private String server_id;
    private String server_name;
    private String power;
    /**
     * create_time is a free-form string, and its format is whatever the caller supplies.
     */
    private String create_time;
    private String currency;
    private String balance;
    /**
     * Primitive int: an unset type reads 0, which is none of the report kinds 1 to 3, so set it
     * before the report is sent.
     */
    private int type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
