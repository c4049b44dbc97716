package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 支付参数. 两套字段名: SDK 下单读的 uid/productId/... 与 H5 页面 pay(json) 填的 amount/goods_id/...
 */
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
    private String amount;
    private String goods_id;
    private String goods_name;
    private String level;
    private String vip_level;
    private String player_id;
    private String player_name;
    private String server_id;
    private String service_name;
    private String callback;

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

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
