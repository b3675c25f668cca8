/*
 * Keeps one process-wide record of open activities: a list ordered oldest to newest, and a map
 * that holds at most one activity per tag. Callers fill the list; this class reads it from the top
 * or matches entries by exact class to finish them. The map lets a new screen replace and finish
 * an older one under the same tag.
 */
package com.hikvision.hikconnect.sdk.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityStack {

    private static ActivityStack instance;

    public final HashMap<String, Activity> activityMap = new HashMap<>();

    public List<Activity> activities = new ArrayList<>();

    public Activity currentActivity;

    /** The main tab screen while it exists; null before it was made and after it ended. */
    public Activity mainActivity;

    private ActivityStack() {

    }

    /**
     * Lazily builds the single instance. The second null check under the class lock stops two
     * threads that both saw null from making two instances.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public final int getActivityCount() {
        return activities.size();
    }

    /**
     * Finishes each activity oldest first, then empties the list, so getActivityCount returns 0
     * right after.
     */
    public final void finishAll() {
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Matches the exact runtime class, so subclasses don't count. Every match is finished but left
     * in the list.
     */
    public final void finishActivity(Class<? extends Activity> activity) {
        for (int i = 0; i < activities.size(); i++) {
            Activity tempActivity = activities.get(i);
            if (tempActivity.getClass() == activity) {
                tempActivity.finish();
            }
        }
    }

    public final Activity getTopActivity() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * 单一化Activity对象
     * 
     * @param tag 唯一标识
     * @param activity activity对象
     */
    public final void putActivity(String tag, Activity activity) {
        if (tag == null) {
            return;
        }
        Activity oldActivity = activityMap.get(tag);
        // An activity already held under this tag is taken out of the map and finished before the
        // new one is stored.
        if (oldActivity != null) {
            activityMap.remove(tag);
            oldActivity.finish();
        }
        activityMap.put(tag, activity);
    }

    /**
     * 获取当前的activity对象
     */
    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns to the newest activity of the given class: every activity above it is finished. Does
     * nothing when no such activity is in the stack.
     */
    public final void backToActivity(Class<? extends Activity> activity) {
        int index = -1;
        // Scanning from the end finds the newest match. For [A, B, A, C] and class A, index is 2
        // and only C is finished.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == activity) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        for (int i = activities.size() - 1; i > index; i--) {
            activities.get(i).finish();
        }
    }

    public final boolean hasActivity(Class<? extends Activity> activity) {
        for (Activity temp : activities) {
            if (temp.getClass() == activity) {
                return true;
            }
        }
        return false;
    }

}
