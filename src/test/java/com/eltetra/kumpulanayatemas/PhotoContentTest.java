/*
 * For each gallery, taps the second thumbnail and follows the intent it records to the matching
 * _Content screen. The screen is built from that intent by reflection, the test waits for its
 * photo to load, and then checks the full-size photo, the title shared with the gallery, and the
 * Up arrow.
 */
package com.eltetra.kumpulanayatemas;

import static com.eltetra.kumpulanayatemas.GalleryTestSupport.GALLERIES;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.assertShows;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.grid;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.idleUntil;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.open;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.photoPath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PhotoContentTest
{
    @Test
    public void tappingAThumbnailShowsItsPhotoOnTheDetailScreen() throws Exception
    {
        for (Class<? extends AndromoActivity> gallery : GALLERIES)
        {
            AndromoActivity activity = open(gallery);
            // Child 1 is the second cell; using index 1 keeps a default of 0 from passing by
            // accident.
            grid(activity).getChildAt(1).performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(gallery.getName() + "_Content", started.getComponent().getClassName());
            // -1 as default makes a missing extra fail.
            assertEquals(1, started.getIntExtra("index_position", -1));

            @SuppressWarnings("unchecked")
            Class<? extends PhotoContentActivity> contentClass =
                    (Class<? extends PhotoContentActivity>) Class.forName(started.getComponent().getClassName());
            final PhotoContentActivity content = Robolectric.buildActivity(contentClass, started).setup().get();
            // The photo loads through ImageLoadTask, so the test must pump the main looper until
            // it arrives.
            idleUntil(new GalleryTestSupport.Condition()
            {
                @Override
                public boolean holds()
                {
                    return content.photoView.getDrawable() != null;
                }
            });

            // Expects the photo_files entry, not the thumbnail's index file.
            assertShows(photoPath(gallery, 1), content.photoView);

            assertEquals(activity.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
            // Set because the detail screen lists itself among its parent's screens.
            assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        }
    }
}
