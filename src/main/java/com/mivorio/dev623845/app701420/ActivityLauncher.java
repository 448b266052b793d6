/*
 * Starts another screen from an activity with the intent it is given; the dashboard grid routes
 * its taps through here.
 */
package com.mivorio.dev623845.app701420;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that another screen opens.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
