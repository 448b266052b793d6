/*
 * Static checks that resolve intents against the application's package manager: whether any app
 * takes an image through ACTION_ATTACH_DATA, and whether the system wallpaper picker exists. A
 * launcher for that picker sits alongside them.
 */
package com.mivorio.dev623845.app701420;

import android.app.Activity;
import android.content.Intent;

/**
 * Which ways of setting a wallpaper this device offers: the "set as" chooser, and the system's own
 * wallpaper picker as the fallback when no app takes the chooser.
 */
public final class WallpaperUtil {
    private WallpaperUtil() {
    }

    /** Whether an app takes an image through the "set as" chooser. */
    public static boolean supportsChooser() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether the system's wallpaper picker resolves. */
    public static boolean hasFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        // Depends on MivorioApplication.getInstance, so Application.onCreate must have run.
        // resolveActivity returns null when no activity matches.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
