/*
 * Stand-in for the ad service's settings, which can't be had here: only the placement the screens name.
 */
package com.mivorio.dev623845.app701420;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
