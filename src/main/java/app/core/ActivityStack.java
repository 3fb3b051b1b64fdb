/*
 * Keeps one shared, mutable list of activities that callers add to and remove from, and answers
 * whether an activity of a given class is in it. Callers reach the list through the instance from
 * getInstance.
 */
package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityStack {

    public        ArrayList<Activity>    activities = new ArrayList<Activity>();
    public static ActivityStack instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                instance = new ActivityStack();
            }
        }
        return instance;
    }


    public void push(Activity activity) {

        // The caller still holds activity, so reference.get() is null only when null was passed; a
        // null activity is never stored.
        WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        // The contains check keeps each activity in the list at most once.
        if (reference.get() != null && !activities.contains(activity)) {
            activities.add(activity);         //存入ArrayList<Activity>集合
        }
    }

    public boolean hasActivity(Class clazz) {

        if (activities != null && activities.size() > 0) {
            try {
                for (Activity activity : activities) {
                    // Needs an exact class match; an instance of a subclass of clazz does not
                    // count.
                    if (activity.getClass().equals(clazz)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return false;
    }

    public void remove(Activity activity) {
        WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        if (reference.get() != null) {
            activities.remove(activity);
        }
    }


}
