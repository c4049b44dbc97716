/*
 * Two initialization callbacks, each of which receives an int code.
 */
package com.evrolix.gamesdk.connect;

/**
 * 初始化结果
 */
public interface AwInitListener {
    void onInitSuccess(int code);

    void onInitFail(int code);
}
