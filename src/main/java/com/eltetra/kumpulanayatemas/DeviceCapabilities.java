/*
 * Static device checks that need no Context, here a single wrapper over
 * ActivityManager.isUserAMonkey().
 */
package com.eltetra.kumpulanayatemas;

import android.app.ActivityManager;

/**
 * What the device lets the app do. Called from field initializers, before an activity has a
 * context, so it takes none.
 */
public final class DeviceCapabilities
{
    private DeviceCapabilities()
    {
    }

    /**
     * True while a monkey drives the device: the app must not change the wallpaper then.
     */
    public static boolean isWallpaperRestricted()
    {
        return ActivityManager.isUserAMonkey();
    }
}
