/*
 * Robolectric checks run over every gallery in GALLERIES, each opened through
 * GalleryTestSupport.open so all thumbnails have finished loading before any assertion. The first
 * test matches the action-bar title to the gallery's _activity_title string and each grid cell's
 * image to the matching _photo_index_files asset. The second test switches device qualifiers and
 * checks the column count and the first cell's width in pixels.
 */
package com.eltetra.kumpulanayatemas;

import static com.eltetra.kumpulanayatemas.GalleryTestSupport.GALLERIES;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.assertShows;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.files;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.folder;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.grid;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.open;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.thumbnail;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    @Test
    public void eachGalleryShowsItsTitleAndAThumbnailPerIndexEntry() throws Exception
    {
        for (Class<? extends AndromoActivity> gallery : GALLERIES)
        {
            AndromoActivity activity = open(gallery);
            // Looks the title up by name, so a gallery without that string gets id 0 and fails at
            // getString.
            int titleId = activity.getResources().getIdentifier(gallery.getSimpleName() + "_activity_title", "string", activity.getPackageName());
            String[] indexFiles = files(gallery, "_photo_index_files");

            assertEquals(activity.getString(titleId), activity.getSupportActionBar().getTitle());
            RecyclerView grid = grid(activity);
            // Expects one laid-out cell per index file, so every cell must fit on screen.
            assertEquals(indexFiles.length, grid.getChildCount());
            for (int i = 0; i < indexFiles.length; i++)
            {
                // Cell i must show index file i, decoded, not the full photo.
                assertShows(folder(gallery) + indexFiles[i], thumbnail(grid, i));
            }
        }
    }

    /** The rule in onCreate's comments: a third of the shorter side, columns rounded up to fill the width. */
    @Test
    public void columnsFollowTheScreen()
    {
        String[] screens = { "w360dp-h640dp-port-xxhdpi", "w640dp-h360dp-land-xxhdpi", "w1000dp-h1800dp-port-mdpi" };
        // By the rule above, 360dp at xxhdpi (3px per dp) gives 120dp cells, 360px wide, in 3
        // columns; landscape 640dp needs 5.33 columns, rounded up to 6, so each cell shrinks to
        // 1920px / 6 = 320px.
        int[] columns = { 3, 6, 4 };
        int[] cellSizes = { 360, 320, 250 };
        for (Class<? extends AndromoActivity> gallery : GALLERIES)
        {
            for (int s = 0; s < screens.length; s++)
            {
                // Changes the configuration for the activity built next, so each open sees the new
                // screen.
                RuntimeEnvironment.setQualifiers(screens[s]);
                RecyclerView grid = grid(open(gallery));
                String what = gallery.getSimpleName() + " " + screens[s];
                assertEquals(what, columns[s], ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
                assertEquals(what, cellSizes[s], thumbnail(grid, 0).getLayoutParams().width);
            }
        }
    }
}
