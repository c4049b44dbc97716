package com.evrolix.gamesdk.fusion.bean;

import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * The fusion login's reply, whose rid is the uid: the fields of the login reply that the fusion
 * login reads (token, rid, vsign, time, username, game_model)
 */
public class AwFusionLoginBean extends AwLoginBean {
}
