/*
 * A Robolectric shadow that replaces two calls on WallpaperManager. The rest of the class stays
 * real. The stored bytes and the failure switch are static, so every instance and every test in
 * the same JVM shares them until a test resets them.
 */
package com.mivorio.dev623845.app701420;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's WallpaperManager, for tests: Robolectric's own shadow needs an SDK 36 class. It keeps
 * what is set and, as Android does, broadcasts ACTION_WALLPAPER_CHANGED; a test can make it fail.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    static byte[] wallpaper;
    static boolean fails;

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        // Creates the manager without its real constructor; calls on it then reach this shadow's
        // setStream.
        return Shadow.newInstanceOf(WallpaperManager.class);
    }

    @Implementation
    protected void setStream(InputStream stream) throws IOException {
        // A refusal comes before reading, so the stream is left unread and open and the earlier
        // wallpaper stays.
        if (fails) {
            throw new IOException("the wallpaper was refused");
        }
        wallpaper = readAll(stream);
        // Sent after storing, so a receiver already sees the new bytes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until end of stream in 8 KB chunks; 20000 bytes take reads of 8192, 8192 and 3616.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
