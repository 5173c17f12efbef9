/*
 * Walks the app's main path: launch the home screen, check its title, its three rows in order and
 * the absent Up arrow, then tap the second row. The started intent is fed into a real
 * Gallery136951, which must show Up and finish when Up is pressed.
 */
package com.eltetra.kumpulanayatemas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
    private static boolean showsUp(AppCompatActivity activity)
    {
        // Reads the action-bar flag set by setDisplayHomeAsUpEnabled.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void homeListsTheGalleriesAndUpReturnsToIt()
    {
        Activity000 home = Launch.launch();
        assertEquals(home.getString(R.string.app_name), home.getSupportActionBar().getTitle());
        String[] titles = { home.getString(R.string.Gallery136949_activity_title),
                home.getString(R.string.Gallery136951_activity_title), home.getString(R.string.Gallery136954_activity_title) };
        assertEquals(titles.length, home.list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++)
        {
            assertEquals(titles[i], home.list.getAdapter().getItem(i).toString());
        }
        // Home's parent list is empty, so no Up arrow.
        assertEquals(false, showsUp(home));

        // Row 1 is the second entry, Gallery136951 in the activity_000_classes order.
        shadowOf(home.list).performItemClick(1);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery136951.class.getName(), started.getComponent().getClassName());

        Gallery136951 gallery = Robolectric.buildActivity(Gallery136951.class, started).setup().get();
        assertTrue(showsUp(gallery));
        // clickMenuItem returns true when the item was handled, which onOptionsItemSelected does
        // by finishing.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertTrue(gallery.isFinishing());
    }
}
