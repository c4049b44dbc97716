/*
 * Holds the role details the H5 page reports, such as level, power, balance, currency, VIP level
 * and creation time, all as strings behind getters only. Nothing in the class sets them, so each
 * field is null unless filled from outside its own code. No field, not even type, is parsed or
 * checked here.
 */
package com.aw.mobile.h5;

/**
 * H5 页面角色信息, type: create / login / 其他为升级
 */
public class AwH5Role {

    private String power;
    private String rolecreatetime;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;
    private String servername;
    private String currency;
    private String balance;
    private String viplevel;
    private String type;

    public String getPower() {
        return power;
    }

    public String getRolecreatetime() {
        return rolecreatetime;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getCurrency() {
        return currency;
    }

    public String getBalance() {
        return balance;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getType() {
        return type;
    }
}
