/*
 * Process-wide holder for one floating icon. show builds a new AwFloatPopup on the given context
 * and displays it, the other calls forward to that popup when one exists, and destroy releases it
 * and clears the singleton so the next getInstance starts fresh.
 */
package com.evrolix.gamesdk.ui.weight;

import android.content.Context;

/**
 * 浮标按钮
 */
public class AwFloatButton {
    private static AwFloatButton instance;
    private AwBaseFloatPopup floatPopup;

    public static AwFloatButton getInstance() {
        if (instance == null) {
            instance = new AwFloatButton();
        }
        return instance;
    }

    public void show(Context context) {
        // The context must be an Activity, because AwFloatPopup casts it; any earlier popup
        // reference is replaced here without being dismissed.
        floatPopup = new AwFloatPopup(context);
        floatPopup.show();
    }

    public void toAlphaState() {
        if (null != floatPopup) {
            floatPopup.hideHalf();
        }
    }

    public void hide() {
        if (null != floatPopup) {
            floatPopup.hide();
        }
    }

    public void dismiss() {
        if (null != floatPopup) {
            floatPopup.dismiss();
            floatPopup = null;
        }
    }

    public synchronized void destroy() {
        if (null != floatPopup) {
            floatPopup.release();
        }
        floatPopup = null;
        instance = null;
    }
}
