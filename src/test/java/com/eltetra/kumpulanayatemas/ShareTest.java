/*
 * Checks, for each gallery screen, that sharing a thumbnail from its long-press menu starts a
 * chooser titled with share_using that wraps an ACTION_SEND for a JPEG, whose stream URI points
 * into the app's asset provider. It then reads that URI back through the content resolver to prove
 * the provider serves the asset's exact bytes with an image/jpeg type. A second test checks that a
 * missing asset surfaces as FileNotFoundException.
 */
package com.eltetra.kumpulanayatemas;

import static com.eltetra.kumpulanayatemas.GalleryTestSupport.GALLERIES;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.assetBytes;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.choose;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.folder;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.open;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.photoPath;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.readAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    /**
     * Stream URIs are expected to be exactly this prefix plus the asset path, with nothing encoded
     * or appended.
     */
    private static final String PROVIDER = "content://com.eltetra.kumpulanayatemas.provider.FileAssetProvider/";

    @Test
    public void sharingHandsAnotherAppThePhotoThroughTheProvider() throws Exception
    {
        for (Class<? extends AndromoActivity> gallery : GALLERIES)
        {
            AndromoActivity activity = open(gallery);
            // The second thumbnail (position 1) is used, and the same position picks the expected
            // path and bytes below.
            choose(activity, 1, R.string.photo_context_menu_share);

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
            // The actual send intent is nested inside the chooser as its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(PROVIDER + photoPath(gallery, 1), stream.toString());

            // Reading through the resolver runs the provider's own read path, so a byte-for-byte
            // match shows it hands out the asset unchanged.
            assertArrayEquals(assetBytes(photoPath(gallery, 1)), readAll(activity.getContentResolver().openInputStream(stream)));
            assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void aFileThatIsNotThereCannotBeRead() throws Exception
    {
        // The folder is a real gallery's folder, so only the file name is absent.
        Uri missing = Uri.parse(PROVIDER + folder(Gallery136949.class) + "missing.jpg");
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
    }
}
