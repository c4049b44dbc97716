/*
 * PopupWindow base for floating icons; AwFloatButton drives an implementation through show,
 * hideHalf, hide and release.
 */
package com.evrolix.gamesdk.ui.weight;

import android.widget.PopupWindow;

/**
 * 用于不同形式浮标的封装
 */
public abstract class AwBaseFloatPopup extends PopupWindow {
    public abstract void show();

    public abstract void hideHalf();/*隐藏一边*/
    public abstract void hide();
    public abstract void release();
}
