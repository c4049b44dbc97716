/*
 * Callback that receives an identifier string; AwOaidHelper calls it only with a non-empty OAID.
 */
package com.evrolix.gamesdk.utils.oaid;

public interface AppIdsUpdater {
    void onIdsAvalid(String ids);
}
