/*
 * Read-only update reply; isforceupdate is an int, so an unassigned value reads 0, which matches
 * neither 1 nor 2.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 版本更新信息, isforceupdate: 1 强制更新, 2 可跳过
 */
public class AwUpdateBean {

    private int isforceupdate;
    private String url;
    private String content;

    public int getIsforceupdate() {
        return isforceupdate;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
