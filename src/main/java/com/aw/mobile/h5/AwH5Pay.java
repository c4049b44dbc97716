/*
 * Holds a payment from the H5 page as strings: role, server, product, price and extra data,
 * exposed only through getters. The class has no setters and no constructor arguments, so every
 * field stays null unless filled from outside its own code. No value, including price, is parsed
 * or checked here.
 */
package com.aw.mobile.h5;

/**
 * H5 页面支付参数
 */
public class AwH5Pay {

    private String roleid;
    private String rolename;
    private String serverid;
    private String servername;
    private String gamecno;
    private String rolelevel;
    private String productid;
    private String viplevel;
    private String productname;
    private String price;
    private String extradata;

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getGamecno() {
        return gamecno;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getProductid() {
        return productid;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getProductname() {
        return productname;
    }

    public String getPrice() {
        return price;
    }

    public String getExtradata() {
        return extradata;
    }
}
