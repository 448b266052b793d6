/*
 * Static helpers shared by every screen: finding the screen's position in its own class list by
 * comparing full class names, and treating the Up item as finishing the activity.
 */
package com.mivorio.dev623845.app701420;

import android.app.Activity;
import android.view.MenuItem;

/**
 * A screen's index among its getActivityClasses(), and the Up item that every screen shares.
 */
public final class LayoutIdProvider {
    private LayoutIdProvider() {
    }

    /** The entry equal to the activity's class less "<package>.", or -1 when none is. */
    public static int getId(MivorioActivity activity) {
        String className = activity.getClass().getName();
        String[] classes = activity.getActivityClasses();
        // Linear scan in which the first match wins if an entry repeats. With entries {"Main",
        // "Gallery113261"}, the activity com.mivorio.dev623845.app701420.Main gets 0. A subclass
        // with another name matches nothing and gets -1.
        for (int i = 0; i < classes.length; i++) {
            if (className.equals(activity.getPackageName() + "." + classes[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Up leaves the screen. Returns whether the item was Up. */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            // Any other item goes back to the caller, which passes it on to the framework.
            return false;
        }
        activity.finish();
        return true;
    }
}
