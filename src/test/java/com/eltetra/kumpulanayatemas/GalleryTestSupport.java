/*
 * Helpers shared by the gallery tests. open builds a gallery through its full lifecycle and then
 * pumps the main looper with idleUntil until every visible thumbnail has a drawable, because
 * ImageLoadTask decodes on background threads and posts results to the main thread. folder, files
 * and photoPath rebuild asset paths from the class name alone, the same way the _Content
 * constructors spell them out, so a gallery needs no test-specific table. assertShows compares a
 * view's bitmap with a fresh decode of the asset. longPress and choose drive the thumbnails'
 * context menu, which Robolectric records as the latest dialog.
 */
package com.eltetra.kumpulanayatemas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/** What the tests of the galleries share: opening one as the app does, and driving it as a user. */
final class GalleryTestSupport
{
    /**
     * Every gallery the tests iterate; a gallery not listed here is not covered.
     */
    static final List<Class<? extends AndromoActivity>> GALLERIES =
            Arrays.<Class<? extends AndromoActivity>>asList(Gallery136949.class, Gallery136951.class, Gallery136954.class);

    private GalleryTestSupport()
    {
    }

    /** The gallery's asset folder, as its code names it. */
    static String folder(Class<?> gallery)
    {
        String name = gallery.getSimpleName();
        // Example: Gallery136949 gives "Gallery136949/gallery_769348_707472_136949/", the class
        // name plus its part after the "Gallery" prefix.
        return name + "/gallery_769348_707472_" + name.substring("Gallery".length()) + "/";
    }

    /** The gallery's array with that suffix: "_photo_files" or "_photo_index_files". */
    static String[] files(Class<?> gallery, String suffix)
    {
        android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        // getIdentifier returns 0 for an unknown array name, and getStringArray then throws, which
        // fails the test.
        return resources.getStringArray(resources.getIdentifier(gallery.getSimpleName() + suffix, "array",
                RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The gallery's asset path of its photo at position. */
    static String photoPath(Class<?> gallery, int position)
    {
        // Full-size photo path, built as PhotoContentActivity builds it from galleryFolder and the
        // photo_files entry.
        return folder(gallery) + files(gallery, "_photo_files")[position];
    }

    static byte[] assetBytes(String assetPath) throws IOException
    {
        // readAll closes the asset stream.
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(assetPath));
    }

    /** Asserts that the view shows the asset's image, decoded. */
    static void assertShows(String assetPath, ImageView view) throws IOException
    {
        byte[] bytes = assetBytes(assetPath);
        // Decodes the same bytes the app decoded, so a match shows the right asset reached the
        // view.
        Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The cast fails if the view holds no BitmapDrawable; callers wait for loading first.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(assetPath, photo.getWidth(), shown.getWidth());
        assertEquals(assetPath, photo.getHeight(), shown.getHeight());
        // Size plus one sample pixel is the whole comparison; the image must be at least 6 by 6
        // pixels for getPixel(5, 5).
        assertEquals(assetPath, photo.getPixel(5, 5), shown.getPixel(5, 5));
    }

    static byte[] readAll(InputStream input) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
        finally
        {
            // Closes the stream even when a read fails.
            input.close();
        }
    }

    static <T extends Activity> T open(Class<T> gallery)
    {
        // setup() runs create, start, resume and makes the window visible, so the grid has laid
        // out its cells before the wait.
        T activity = Robolectric.buildActivity(gallery).setup().get();
        final RecyclerView grid = grid(activity);
        idleUntil(new Condition()
        {
            @Override
            public boolean holds()
            {
                // Checks only attached children, the cells on screen.
                for (int i = 0; i < grid.getChildCount(); i++)
                {
                    if (thumbnail(grid, i).getDrawable() == null)
                    {
                        return false;
                    }
                }
                return true;
            }
        });
        return activity;
    }

    static RecyclerView grid(Activity activity)
    {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    static ImageView thumbnail(RecyclerView grid, int position)
    {
        // getChildAt indexes attached views, which here equal adapter positions since the grid
        // starts unscrolled.
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    interface Condition
    {
        boolean holds();
    }

    /** Runs the main looper, while the thumbnails decode on AsyncTask's threads, until the condition holds. */
    static void idleUntil(Condition condition)
    {
        // A ten-second deadline keeps a stuck load from hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (true)
        {
            // Runs posted work such as onPostExecute; background decodes go on in parallel.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds())
            {
                return;
            }
            if (System.currentTimeMillis() > end)
            {
                fail("timed out");
            }
            try
            {
                // A short sleep gives the worker threads time between checks.
                Thread.sleep(10);
            }
            catch (InterruptedException ex)
            {
                // Interruption turns into a test failure.
                throw new AssertionError(ex);
            }
        }
    }

    /** Long-presses the thumbnail at position and returns the titles its context menu offers. */
    static ListView longPress(Activity activity, int position)
    {
        // performLongClick returns false when no listener consumed it, so the assert catches a
        // cell without a context menu.
        assertTrue(grid(activity).getChildAt(position).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric shows the context menu as an AlertDialog, so the latest dialog's list holds
        // the entries.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Long-presses the thumbnail at position and chooses the context menu entry with that title. */
    static void choose(Activity activity, int position, int titleId)
    {
        ListView menu = longPress(activity, position);
        String title = activity.getString(titleId);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
        {
            // Matches on the displayed title text, so the entry's id need not be known.
            if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString()))
            {
                shadowOf(menu).performItemClick(i);
                // Lets the chosen action's posted work run before the caller checks results.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry " + title);
    }
}
