/*
 * Ties PhotoContentActivity to this gallery's folder, photo_files array and title string;
 * behaviour is inherited unchanged.
 */
package com.eltetra.kumpulanayatemas;

/**
 * The detail screen of Gallery136954.
 */
public class Gallery136954_Content extends PhotoContentActivity
{
    public Gallery136954_Content()
    {
        super("Gallery136954/gallery_769348_707472_136954/", R.array.Gallery136954_photo_files, R.string.Gallery136954_activity_title); //$NON-NLS-1$
    }
}
