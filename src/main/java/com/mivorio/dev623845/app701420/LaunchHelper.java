/*
 * Hook for a launch action named by a screen. Its handle method never takes the launch over, so
 * the screen always stays open.
 */
package com.mivorio.dev623845.app701420;

import android.app.Activity;

/**
 * Carries out the launch action that a screen names as it starts. The screens name "none", which
 * asks for nothing: the launch is never taken over.
 */
public class LaunchHelper {
    /** Returns whether the action took the launch over, so that the screen closes. */
    public boolean handle(Activity activity, String action) {
        return false;
    }
}
