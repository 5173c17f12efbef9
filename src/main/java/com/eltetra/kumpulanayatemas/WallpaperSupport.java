/*
 * Checks, through the package manager, whether any installed activity handles a "set as" image
 * intent or the wallpaper intent, and starts the latter in a chooser. Callers can use the checks
 * to offer only actions the device can carry out.
 */
package com.eltetra.kumpulanayatemas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * What the platform offers for setting a wallpaper.
 */
public final class WallpaperSupport
{
    private WallpaperSupport()
    {
    }

    /**
     * True when an app takes images through ACTION_ATTACH_DATA ("set as").
     */
    public static boolean supportsAttachData(Context context)
    {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // Matching respects the MIME type, so only activities whose filters accept images are
        // counted.
        intent.setType("image/*"); //$NON-NLS-1$
        return handles(context, intent);
    }

    /**
     * True when an activity handles ACTION_SET_WALLPAPER.
     */
    public static boolean hasWallpaperPicker(Context context)
    {
        return handles(context, new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Starts the wallpaper picker in a chooser.
     */
    public static void openWallpaperPicker(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // The chooser lists every handler and lets the user pick one each time.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean handles(Context context, Intent intent)
    {
        // Flag 0 counts all matching activities; an empty list means none.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
