/*
 * Static check on external storage state, and a builder that shares the app's name as plain text
 * through the system chooser.
 */
package com.mivorio.dev623845.app701420;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * What storage allows, and the share of the app itself.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    /**
     * True when external storage can't be written, so the copy that setting a wallpaper needs
     * can't be made.
     */
    public static boolean isRestricted() {
        // Every state but MEDIA_MOUNTED counts as restricted, including MEDIA_MOUNTED_READ_ONLY
        // and MEDIA_REMOVED.
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** A chooser that shares the app's name as text. */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
        // The chooser wraps the send intent and carries share_using as its title.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
