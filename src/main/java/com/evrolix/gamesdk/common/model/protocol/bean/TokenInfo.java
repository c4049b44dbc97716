/*
 * Read-only pair of an auto-login token and its uid, nested in LoginBean as token_info.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * token_info: 自动登录 token
 */
public class TokenInfo {

    private String auto_token;
    private String uid;

    public String getAuto_token() {
        return auto_token;
    }

    public String getUid() {
        return uid;
    }
}
