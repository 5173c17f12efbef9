/*
 * Static lookups of app-wide settings; getAccentColor resolves colorAccent through ContextCompat,
 * which picks the getColor call suited to the device's API level.
 */
package com.eltetra.kumpulanayatemas;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The app's settings that screens read at start.
 */
public final class SettingsHelper
{
    private SettingsHelper()
    {
    }

    /**
     * The app's accent colour, the one its theme uses.
     */
    public static int getAccentColor(Context context)
    {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }
}
