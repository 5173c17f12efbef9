/*
 * Shows one photo full-screen: subclasses fix the folder, photo_files array and title in their
 * constructors, and onCreate turns the intent's index into an asset path. Loading goes through
 * BitmapCache and ImageLoadTask, the same pair the thumbnails use, so a photo already decoded
 * appears at once and otherwise arrives when the task finishes. Its parent list holds its own
 * class name, so NavigationHelper always finds it and the Up arrow always shows.
 */
package com.eltetra.kumpulanayatemas;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The detail screen of a gallery: shows, full size, the photo at the "index_position" that the
 * gallery's thumbnail click passes. Each gallery's _Content class only says which gallery it is.
 */
public abstract class PhotoContentActivity extends AndromoActivity
{
    /**
     * Stateless and shared by all detail screens.
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

    /**
     * Set by the subclass constructor, before onCreate runs; final, so each instance stays bound
     * to one gallery.
     */
    private final String galleryFolder;
    private final int photoFilesResId;
    private final int titleResId;

    protected ImageView photoView;

    /**
     * @param galleryFolder the gallery's asset folder, ending in "/"
     * @param photoFilesResId the gallery's photo_files array
     * @param titleResId the gallery's title
     */
    protected PhotoContentActivity(String galleryFolder, int photoFilesResId, int titleResId)
    {
        this.galleryFolder = galleryFolder;
        this.photoFilesResId = photoFilesResId;
        this.titleResId = titleResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Creates photoView through setContentView(), which the lines below use.
        super.onCreate(savedInstanceState);

        setToolbarTitle(titleResId);

        // A missing extra shows the first photo; a position beyond the photo_files array throws.
        int position = getIntent().getIntExtra("index_position", 0); //$NON-NLS-1$
        // Example: folder "G/" and entry "p.jpg" give the asset path "G/p.jpg".
        String assetPath = galleryFolder + getResources().getStringArray(photoFilesResId)[position];

        // The same loading as the gallery's thumbnails: the tag names the asset being waited for.
        photoView.setTag(assetPath);
        BitmapDrawable drawable = BitmapCache.getInstance(this).loadDrawable(assetPath, new ImageLoadTask(photoView, assetPath));
        // On a cache hit no task was started, so the drawable is set here and the tag cleared,
        // just as the task would do.
        if (drawable != null)
        {
            photoView.setImageDrawable(drawable);
            photoView.setTag(null);
        }
    }

    @Override
    protected void setContentView()
    {
        photoView = new ImageView(this);
        // FIT_CENTER scales the whole photo into the view, keeping its aspect ratio.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(photoView);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo"; //$NON-NLS-1$
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(titleResId);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * The parent, the gallery, lists its detail screen.
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[] { getClass().getName() };
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return navHelper.isParentReachable(this, "material"); //$NON-NLS-1$
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
}
