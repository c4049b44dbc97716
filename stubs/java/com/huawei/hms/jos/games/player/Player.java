// Stand-in for Huawei Mobile Services' game player: a plain replacement that lets the SDK's code
// run; not Huawei's code.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String openId;
    private final String accessToken;

    public Player(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
