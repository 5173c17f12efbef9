/*
 * Single point through which home-list taps start screens; it passes the intent straight to
 * startActivity.
 */
package com.eltetra.kumpulanayatemas;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class IntentLauncher
{
    private IntentLauncher()
    {
    }

    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
