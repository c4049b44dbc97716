package com.evrolix.gamesdk.fusion.bean;

import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 融合登录回包, rid 即 uid; the fields of the login reply that the fusion login reads
 * (token, rid, vsign, time, username, game_model)
 */
public class AwFusionLoginBean extends AwLoginBean {
}
