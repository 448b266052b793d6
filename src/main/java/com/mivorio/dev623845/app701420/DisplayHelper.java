/*
 * Static display queries used when sizing grid columns: the shorter screen side in pixels, and a
 * flag saying that column counts adapt.
 */
package com.mivorio.dev623845.app701420;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display facts that the grids size their columns from.
 */
public final class DisplayHelper {
    private DisplayHelper() {
    }

    /** The display's shorter side in pixels, as the photo index sizes its cells. */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The minimum stays the same in portrait and landscape, e.g. 1080 for a 1080 x 1920
        // display either way round.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** Whether grids fit their column count to their width; every screen of the app does. */
    public static boolean hasAdaptiveColumns(Context context) {
        return true;
    }
}
