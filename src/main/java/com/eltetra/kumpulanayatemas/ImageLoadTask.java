/*
 * Loads one asset into a drawable in two steps: doInBackground opens and decodes it on a worker
 * thread and stores it in BitmapCache, and onPostExecute, back on the main thread, attaches it.
 * The caller must set the view's tag to assetPath before execute, since that tag is the only
 * signal that the view still wants this image. Results are cached even when the view has moved on,
 * so the next lookup is a hit.
 */
package com.eltetra.kumpulanayatemas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread, puts it in the BitmapCache, and shows it in the
 * ImageView if the view's tag still names that asset (a recycled view may wait for another).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath)
    {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        InputStream input = null;
        try
        {
            input = imageView.getContext().getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // decodeStream returns null for data it cannot decode; nothing is cached then and the
            // view keeps its old image.
            if (bitmap == null)
            {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            // Caching here, off the main thread, relies on LruCache's own locking.
            BitmapCache.getInstance(imageView.getContext()).put(assetPath, drawable);
            return drawable;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            // Closes the stream on every path, including the early null return.
            try
            {
                if (input != null)
                {
                    input.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        // A mismatched tag means the view was rebound to another asset, so the stale image is
        // dropped; clearing the tag afterwards marks the view as no longer waiting.
        if (drawable != null && assetPath.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
