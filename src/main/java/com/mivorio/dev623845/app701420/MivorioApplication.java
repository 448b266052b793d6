/*
 * Keeps a static reference to the running Application, set in onCreate, for helpers such as
 * WallpaperUtil that have no context of their own.
 */
package com.mivorio.dev623845.app701420;

import android.app.Application;

/**
 * The app's Application. getInstance gives code without a context of its own the running one.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
