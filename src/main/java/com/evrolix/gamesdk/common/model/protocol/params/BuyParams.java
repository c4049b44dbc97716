/*
 * Write-only holder: three string setters and no getters. Because submission goes by field,
 * renaming a field also renames the submitted key.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 下单参数, 以字段表单提交
 */
public class BuyParams {

    private String top_game_id;
    private String game_id;
    private String is_install;

    public void setTop_game_id(String top_game_id) {
        this.top_game_id = top_game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setIs_install(String is_install) {
        this.is_install = is_install;
    }
}
