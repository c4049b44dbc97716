/*
 * Mutable user and pass pair with plain getters and setters and no validation; each value is
 * stored exactly as it is passed in.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 本地保存的一条登录记录
 */
public class AWLoginInfoBean {

    private String user;
    private String pass;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
