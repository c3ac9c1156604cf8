/*
 * One shared instance holds the list, and finishAllActivity uses it to close every listed screen
 * at once.
 */
package com.dradafen.radar.common.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, which the base activity adds on create and removes on destroy.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Adding an activity that is already listed changes nothing.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAllActivity() {
        // Walks a copy, so removeActivity, which onDestroy calls, cannot change the list while it
        // is being read.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied at once instead of waiting for each onDestroy.
        mActivities.clear();
    }
}
