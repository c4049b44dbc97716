// Stand-in for Huawei Mobile Services' game services entry point: a plain replacement that lets the
// SDK's code run; not Huawei's code.
package com.huawei.hms.jos.games;

import android.app.Activity;

public class Games {

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
