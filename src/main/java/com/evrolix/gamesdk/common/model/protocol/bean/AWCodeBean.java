/*
 * Read-only holder for the single token that an SMS check returns.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

/**
 * 短信验证结果
 */
public class AWCodeBean {

    private String sms_token;

    public String getSms_token() {
        return sms_token;
    }
}
