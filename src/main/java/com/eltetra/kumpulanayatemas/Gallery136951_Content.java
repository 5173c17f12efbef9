/*
 * Supplies PhotoContentActivity with this gallery's asset folder, photo array and title; the base
 * class does the rest.
 */
package com.eltetra.kumpulanayatemas;

/**
 * The detail screen of Gallery136951.
 */
public class Gallery136951_Content extends PhotoContentActivity
{
    public Gallery136951_Content()
    {
        super("Gallery136951/gallery_769348_707472_136951/", R.array.Gallery136951_photo_files, R.string.Gallery136951_activity_title); //$NON-NLS-1$
    }
}
