/*
 * Binds PhotoContentActivity to one gallery's asset folder, photo list and title; all behaviour
 * lives in the base class.
 */
package com.eltetra.kumpulanayatemas;

/**
 * The detail screen of Gallery136949.
 */
public class Gallery136949_Content extends PhotoContentActivity
{
    public Gallery136949_Content()
    {
        super("Gallery136949/gallery_769348_707472_136949/", R.array.Gallery136949_photo_files, R.string.Gallery136949_activity_title); //$NON-NLS-1$
    }
}
