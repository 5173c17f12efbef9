/*
 * Helper and manual entry point: launch() resolves the package's launcher intent, checks that it
 * targets Activity000, and builds that activity through setup(); HomeTest reuses it. start()
 * prints the action-bar title and each list entry, indented by two spaces.
 */
package com.eltetra.kumpulanayatemas;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric: launches the manifest's launcher activity and
 * prints the screen's title and the entries it lists. Run by the README's start command; its
 * name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    static Activity000 launch()
    {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails if the manifest's launcher activity is anything other than Activity000.
        assertEquals(Activity000.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity000.class, intent).setup().get();
    }

    @Test
    public void start()
    {
        Activity000 home = launch();
        System.out.println(home.getSupportActionBar().getTitle());
        ListAdapter entries = home.list.getAdapter();
        for (int i = 0; i < entries.getCount(); i++)
        {
            // Entries are the manifest labels Activity000 loaded.
            System.out.println("  " + entries.getItem(i));
        }
    }
}
