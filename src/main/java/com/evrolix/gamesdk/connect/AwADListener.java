package com.evrolix.gamesdk.connect;

/**
 * 广告回调, 由广告插件使用 (本构建不含该插件)
 */
public interface AwADListener {
}
