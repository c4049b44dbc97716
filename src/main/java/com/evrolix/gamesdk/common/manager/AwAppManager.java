/*
 * Keeps a list of live SDK screens, which the base activities add in onCreate and remove in
 * onDestroy, so finishActivity can find them.
 */
package com.evrolix.gamesdk.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 SDK 页面，可按类关闭
 */
public class AwAppManager {

    private static AwAppManager instance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static AwAppManager getInstance() {
        if (instance == null) {
            instance = new AwAppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates aren't checked, and one removeActivity call removes one occurrence.
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭该类的所有存活页面
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy so the list can change during the loop. The class must match
        // exactly, so subclasses of cls are not finished.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }
}
