/*
 * Serves read access to bundled assets by URI path; only openAssetFile and getType do real work.
 * The path after the leading slash is used as the asset name, and the type is guessed from the
 * file extension. The query, insert, delete and update methods are inert and return null or 0.
 */
package com.eltetra.kumpulanayatemas.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Lets other apps read the app's assets: content://com.eltetra.kumpulanayatemas.provider.FileAssetProvider/
 * followed by the asset path. Assets must be stored uncompressed for openFd.
 */
public class FileAssetProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        // Nothing to set up; assets are opened on demand.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        try
        {
            // getPath() starts with "/", so substring(1) strips it: the path "/a/b.jpg" opens
            // asset "a/b.jpg". The mode argument is not consulted.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        }
        catch (IOException ex)
        {
            // The method may only throw FileNotFoundException, so the IOException is wrapped, with
            // the URI as message and the original as cause.
            FileNotFoundException notFound = new FileNotFoundException(uri.toString());
            notFound.initCause(ex);
            throw notFound;
        }
    }

    @Override
    public String getType(Uri uri)
    {
        // Guesses from the file name's extension, e.g. "b.jpg" gives "image/jpeg"; an unknown
        // extension gives null.
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
