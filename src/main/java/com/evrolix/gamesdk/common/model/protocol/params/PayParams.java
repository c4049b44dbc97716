/*
 * Order details the game supplies for a purchase, held as thirteen string fields. Ten of those
 * fields can be written through two setters: a camelCase one, and a snake_case alias such as
 * setAmount, setGoods_id, setPlayer_id or setCallback that writes the same field. For those
 * fields, whichever setter is called last wins. rolePower and vipLevel have setters but no
 * getters, so nothing in this class reads them back.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

public class PayParams {

    private String uid;
    private String productId;
    private String productName;
    private String productAmount;
    private String gameCno;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String rolePower;
    private String vipLevel;
    private String extraData;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getGameCno() {
        return gameCno;
    }

    public void setGameCno(String gameCno) {
        this.gameCno = gameCno;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Alias of setProductAmount that writes productAmount; the value stays a string, so "6.00" and
     * "6" are stored as different text.
     */
    public void setAmount(String amount) {
        this.productAmount = amount;
    }

    /**
     * Writes productId, the same field that setProductId writes.
     */
    public void setGoods_id(String goods_id) {
        this.productId = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.productName = goods_name;
    }

    /**
     * Alias that writes roleLevel: calling setRoleLevel("10") and then setLevel("12") leaves
     * getRoleLevel returning "12".
     */
    public void setLevel(String level) {
        this.roleLevel = level;
    }

    /**
     * Writes vipLevel, which has no getter, so the value is stored but cannot be read back through
     * this class.
     */
    public void setVip_level(String vip_level) {
        this.vipLevel = vip_level;
    }

    public void setPlayer_id(String player_id) {
        this.roleId = player_id;
    }

    public void setPlayer_name(String player_name) {
        this.roleName = player_name;
    }

    public void setServer_id(String server_id) {
        this.serverId = server_id;
    }

    /**
     * Writes serverName, the same field that setServerName writes, although this alias is spelled
     * service_name rather than server_name.
     */
    public void setService_name(String service_name) {
        this.serverName = service_name;
    }

    // the H5 page's pass-through parameter
    public void setCallback(String callback) {
        // The value lands in extraData, so getExtraData returns it just as if setExtraData had
        // been called.
        this.extraData = callback;
    }
}
