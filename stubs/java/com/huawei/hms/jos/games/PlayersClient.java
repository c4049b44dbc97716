// Stand-in for Huawei Mobile Services' players client: a plain replacement that lets the SDK's code
// run; not Huawei's code. The player's open id is the setting stub.hms.openId (default
// hms-player-1001); its access token is the setting stub.hms.accessToken (default
// hms-token-<open id>).
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayersClient {
    /** Recorded for tests: every role handed to savePlayerRole. */
    public static final List<PlayerRoleInfo> savedRoles = new ArrayList<>();

    public static String openId() {
        return System.getProperty("stub.hms.openId", "hms-player-1001");
    }

    public static String accessToken() {
        return System.getProperty("stub.hms.accessToken", "hms-token-" + openId());
    }

    public Task<Player> getGamePlayer() {
        return Task.succeeded(new Player(openId(), accessToken()));
    }

    public Task<Void> savePlayerRole(PlayerRoleInfo role) {
        savedRoles.add(role);
        return Task.succeeded(null);
    }
}
