/*
 * Runs every test once per gallery, paired with a subclass that refuses the set-as chooser, and
 * drives the long-press wallpaper entry while checking results through Robolectric shadows. These
 * results are the photo exported under Pictures, a media scan broadcast, a MediaStore insert and
 * an ACTION_ATTACH_DATA chooser carrying URI grants. The tests also cover the storage permission
 * request and its rationale dialog. When no app takes set-as, the photo either goes straight to
 * WallpaperManager or a system wallpaper picker opens, and success or failure is toasted. Per-test
 * @Config swaps in the ActivityManager and WallpaperManager shadows below, and
 * RecordingWallpaperManager.wallpaper is static state shared across tests, reset in openGranted.
 */
package com.eltetra.kumpulanayatemas;

import static com.eltetra.kumpulanayatemas.GalleryTestSupport.assetBytes;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.choose;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.longPress;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.open;
import static com.eltetra.kumpulanayatemas.GalleryTestSupport.photoPath;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

/** "Set as wallpaper" from a thumbnail's long-press menu, for each gallery. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest
{
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The name pattern labels each run with its gallery class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries()
    {
        // Each row gives the gallery and its NoSetAs subclass, in the constructor's parameter
        // order.
        return Arrays.asList(new Object[][] {
                { Gallery136949.class, NoSetAs136949.class },
                { Gallery136951.class, NoSetAs136951.class },
                { Gallery136954.class, NoSetAs136954.class } });
    }

    private final Class<? extends AndromoActivity> gallery;
    private final Class<? extends AndromoActivity> galleryWithoutSetAs;

    public WallpaperTest(Class<? extends AndromoActivity> gallery, Class<? extends AndromoActivity> galleryWithoutSetAs)
    {
        this.gallery = gallery;
        this.galleryWithoutSetAs = galleryWithoutSetAs;
    }

    /**
     * Builds the path Pictures/kumpulan ayat emas/name, where the exported copies are expected to
     * appear.
     */
    private static File exported(String name)
    {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "kumpulan ayat emas"), name);
    }

    /**
     * Granting before any action keeps the permission request out of the way. Clearing the static
     * wallpaper stops bytes recorded by an earlier test in the same run from satisfying a later
     * check.
     */
    private AndromoActivity openGranted(Class<? extends AndromoActivity> gallery)
    {
        AndromoActivity activity = open(gallery);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        RecordingWallpaperManager.wallpaper = null;
        return activity;
    }

    @Test
    public void grantedWallpaperExportsThePhotoAndOffersItToSetAs() throws Exception
    {
        AndromoActivity activity = openGranted(gallery);

        choose(activity, 1, R.string.photo_context_menu_wallpaper);

        File file = exported("wallpaper.jpg");
        assertArrayEquals(assetBytes(photoPath(gallery, 1)), Files.readAllBytes(file.toPath()));
        // Index 0 requires the scan request to be the first broadcast the application sent.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getAbsolutePath(), scan.getData().getPath());
        // The first recorded insert must be the MediaStore row whose DATA column is the exported
        // file's path.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The set-as data must be a row URI under the external images table, not a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking keeps only the two grant bits, so other flags on the intent don't matter, but
        // both grants must be present.
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void takenNamesGetACounter() throws Exception
    {
        AndromoActivity activity = openGranted(gallery);
        // Three exports all want wallpaper.jpg. The first gets it, and the next two get a counter
        // starting at 1: wallpaper1.jpg for position 1 and wallpaper2.jpg for position 2.
        for (int i = 0; i < 3; i++)
        {
            choose(activity, i, R.string.photo_context_menu_wallpaper);
        }

        String[] names = { "wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg" };
        for (int i = 0; i < names.length; i++)
        {
            // The file name is the assertion message, so a failure says which export differs.
            assertArrayEquals(names[i], assetBytes(photoPath(gallery, i)), Files.readAllBytes(exported(names[i]).toPath()));
        }
    }

    @Test
    @Config(shadows = MonkeyActivityManager.class)
    public void restrictedDeviceOffersNoWallpaperEntry()
    {
        ListView menu = longPress(open(gallery), 0);

        // With isUserAMonkey true, the menu holds only the share entry, and the wallpaper entry is
        // left out.
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.photo_context_menu_share), menu.getAdapter().getItem(0).toString());
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantGoesOnWithTheKeptPosition() throws Exception
    {
        AndromoActivity activity = open(gallery);
        // No grant has been made here, so choosing the entry must request the permission instead
        // of exporting.
        choose(activity, 2, R.string.photo_context_menu_wallpaper);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code is 2 whatever the position: the rationale test below picks position 0
        // and expects 2 as well.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
        assertFalse(exported("wallpaper.jpg").exists());
        // Clears earlier started activities so the null check below sees only what the permission
        // results start.
        shadowOf(activity).clearNextStartedActivities();

        // Neither a denial nor an empty result (an interrupted request) may export or start
        // anything.
        activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertFalse(exported("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant is made on the application shadow as well as reported in the result, so a
        // permission check made while handling the result also passes.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        // Photo 2's bytes show that the position chosen before the request was kept until the
        // grant arrived.
        assertArrayEquals(assetBytes(photoPath(gallery, 2)), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogExplainsAndItsPositiveButtonRequests()
    {
        AndromoActivity activity = open(gallery);
        // Makes the rationale required, so the dialog must appear first and no request is made
        // yet.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(activity, 0, R.string.photo_context_menu_wallpaper);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the button click run before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void withoutSetAsTheWallpaperIsSetDirectlyAndItsChangeToastedOnce() throws Exception
    {
        AndromoActivity activity = openGranted(gallery);
        // With checking on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException, so the set-as chooser fails. With no wallpaper picker
        // registered either, the photo goes to setStream.
        shadowOf(activity.getApplication()).checkActivities(true);

        choose(activity, 1, R.string.photo_context_menu_wallpaper);

        assertArrayEquals(assetBytes(photoPath(gallery, 1)), RecordingWallpaperManager.wallpaper);
        // No toast appears right after setting; success is only announced when
        // ACTION_WALLPAPER_CHANGED arrives.
        assertEquals(0, ShadowToast.shownToastCount());

        // Two change broadcasts still produce one toast, so a repeated change must not toast
        // again.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void withoutSetAsTheSystemPickerOpensWhenThereIsOne()
    {
        // A made-up activity that resolves ACTION_SET_WALLPAPER, standing for the device's
        // wallpaper picker.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.wallpapers";
        picker.activityInfo.name = "com.example.wallpapers.Picker";
        // Activity checking is off here, so the NoSetAs subclass is what makes the set-as chooser
        // fail.
        AndromoActivity activity = openGranted(galleryWithoutSetAs);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);

        choose(activity, 1, R.string.photo_context_menu_wallpaper);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Null proves setStream was never called when the picker path was taken.
        assertNull(RecordingWallpaperManager.wallpaper);
    }

    @Test
    @Config(shadows = FailingWallpaperManager.class)
    public void aWallpaperThatCannotBeSetIsReported()
    {
        AndromoActivity activity = openGranted(gallery);
        shadowOf(activity.getApplication()).checkActivities(true);

        choose(activity, 1, R.string.photo_context_menu_wallpaper);
        // The failure is toasted at once, without waiting for a broadcast.
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at the single failure toast: a later change broadcast brings no success
        // toast after a failed set.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** A monkey drives the device. */
    @Implements(ActivityManager.class)
    public static class MonkeyActivityManager extends ShadowActivityManager
    {
        @Implementation
        protected static boolean isUserAMonkey()
        {
            // Always reports a monkey-driven device, for the restricted-menu test.
            return true;
        }
    }

    /**
     * The device's wallpaper service: keeps the bytes it is given. (Robolectric's own shadow of
     * WallpaperManager needs a class that SDK 35 lacks.)
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager
    {
        /**
         * Static so a test can read what whichever shadow instance received. It persists across
         * tests until openGranted resets it.
         */
        static byte[] wallpaper;

        @Implementation
        protected void setStream(InputStream data) throws IOException
        {
            // Reads the whole stream, so the recorded bytes can be compared with the asset.
            wallpaper = GalleryTestSupport.readAll(data);
        }
    }

    /** A wallpaper service that can't take the photo. */
    @Implements(WallpaperManager.class)
    public static class FailingWallpaperManager
    {
        @Implementation
        protected void setStream(InputStream data) throws IOException
        {
            // Always throws, so every attempt to set the wallpaper directly fails.
            throw new IOException("wallpaper service failed");
        }
    }

    /** No app takes ACTION_ATTACH_DATA: its chooser can't start, any other screen can. */
    private static void refuseSetAs(Intent intent)
    {
        // Only a chooser wrapping ACTION_ATTACH_DATA is refused. Intents without a wrapped intent,
        // or wrapping any other action, pass through.
        Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (target != null && Intent.ACTION_ATTACH_DATA.equals(target.getAction()))
        {
            throw new ActivityNotFoundException(target.getAction());
        }
    }

    /**
     * One subclass per gallery is needed because the override must sit on the activity class the
     * test opens.
     */
    public static class NoSetAs136949 extends Gallery136949
    {
        @Override
        public void startActivity(Intent intent)
        {
            refuseSetAs(intent);
            // Reached only when refuseSetAs did not throw, so every other screen starts normally.
            super.startActivity(intent);
        }
    }

    public static class NoSetAs136951 extends Gallery136951
    {
        @Override
        public void startActivity(Intent intent)
        {
            refuseSetAs(intent);
            super.startActivity(intent);
        }
    }

    public static class NoSetAs136954 extends Gallery136954
    {
        @Override
        public void startActivity(Intent intent)
        {
            refuseSetAs(intent);
            super.startActivity(intent);
        }
    }
}
