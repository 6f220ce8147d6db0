/*
 * Keeps one process-wide list of open activities so they can all be finished together. getInstance
 * hands out a single shared instance, addActivity registers an activity, and exit finishes each
 * registered one not already finishing, then empties the list.
 */
package cn.telrilix.nyd.common;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的界面，退出应用时一起关闭
 */
public class ExitApplication {

    private static ExitApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    private ExitApplication() {
    }

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    // 加入界面，顺便去掉已经关闭的界面
    public void addActivity(Activity activity) {
        // Finished or destroyed activities are pruned on every add so the list stops holding them.
        // An Iterator is used because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    // 关闭所有界面（进程由调用者结束）
    public void exit(Context context) {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
