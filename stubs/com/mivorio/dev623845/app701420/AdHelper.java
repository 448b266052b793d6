/*
 * Stand-in for the ad service, which can't be had here. It loads no ad: every ad slot stays empty.
 */
package com.mivorio.dev623845.app701420;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
    private AdHelper() {
    }

    public static void initialize() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }
}
