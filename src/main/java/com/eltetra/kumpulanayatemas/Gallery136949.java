/*
 * Shows the photos packaged as app assets as a grid of square thumbnails, or as a list. Tapping a
 * photo opens a detail screen at its position, and a long press offers "set as wallpaper" and
 * "share". onCreate sizes the thumbnails from the display and builds IndexAdapter, whose holders
 * bind images through BitmapCache and build the context menu. onContextItemSelected routes each
 * menu choice by its group id. The wallpaper action may first wait for the storage-write
 * permission, carrying the photo position in pendingItemId until onRequestPermissionsResult calls
 * applyWallpaper. applyWallpaper either copies the asset to public storage and offers an
 * attach-data chooser, or sets it directly through WallpaperManager, in which case
 * wallpaperPending lets WallpaperChangeReceiver report success once the system broadcasts the
 * change.
 */
package com.eltetra.kumpulanayatemas;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Displays an index of the photos in the collection, with a thumbnail for each. 
 * The list of file names is read from the associated resource file at runtime.
 * 
 * The thumbnail grid size will adjust depending on the screen display size.
 */
public class Gallery136949 extends AndromoActivity 
{
    /**
     * Static, so one helper is shared by every instance of this screen; here it is used only to
     * answer isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();
    
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Stays null when the layout has no recycler view, because onCreate only builds the adapter
     * inside that check.
     */
    IndexAdapter adapter;

    int accentColor = -1;
    /**
     * Set to 2 just before the storage permission is requested; onRequestPermissionsResult reacts
     * only to that code and passes any other code to the superclass.
     */
    int permissionRequestCode;

    private int selectedPosition = -1;

    /**
     * Fixed when the instance is built. When false, ThumbnailHolder adds no wallpaper menu item
     * and both onContextItemSelected and applyWallpaper skip all wallpaper work.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    
    /**
     * True only while a wallpaper set directly through WallpaperManager waits for its system
     * broadcast. It is raised before setStream and cleared on failure or by the receiver.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for wallpaper changes
     * for the whole life of the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Edge length in pixels of each square thumbnail. It stays 0 until onCreate computes it, and
     * ThumbnailHolder reads it when it builds its layout params.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    
    /**
     * 1 selects the grid with spacing decoration; 0 and any other value give a single-column list.
     */
    private int layoutMode = 1;

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery136949_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent screen class names come from a string array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }
    
    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared helper, passing this activity and the style key "material".
        return navHelper.isParentReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result;
        // The item id carries the adapter position that ThumbnailHolder put into the menu item,
        // not a fixed menu id.
        final int itemID = item.getItemId();
        // NO_POSITION (-1) means the holder had no adapter position when its menu was built, so no
        // photo can be acted on and the superclass handles the item.
        if (itemID != RecyclerView.NO_POSITION)
        {
            // The group id chooses the action and the item id is the adapter position. Both are
            // set in ThumbnailHolder.onCreateContextMenu: group Menu.FIRST is wallpaper and
            // group Menu.FIRST + 2 is share.
            switch (item.getGroupId())
            {
                //wallpaper
                case Menu.FIRST:
                {
                    if (wallpaperEnabled)
                    {
                        // Must be set before any request path runs, because the rationale dialog's
                        // listener reads this field when the user taps OK.
                        permissionRequestCode = 2;
                        // The permission answer arrives later in onRequestPermissionsResult, so
                        // the position is kept here for that callback.
                        pendingItemId = itemID;
                        
                        // When the write permission is already granted, the branch at the end
                        // applies the wallpaper at once without any dialog.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request); //$NON-NLS-1$
                                
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        // Cancel only dismisses the dialog, so the wallpaper is
                                        // not applied and pendingItemId keeps its value until the
                                        // next request.
                                        switch (which)
                                        {
                                            case Dialog.BUTTON_NEGATIVE:
                                            break;
                                            
                                            case Dialog.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery136949.this, 
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
                                                    permissionRequestCode); //$NON-NLS-1$
                                            break;
                                        }
                                    }
                                };

                                AlertDialog dialog = new AlertDialog.Builder(this).
                                        setMessage(message).
                                        setPositiveButton(android.R.string.ok, listener).
                                        setNegativeButton(android.R.string.cancel, listener).
                                        create();
                                
                                dialog.show();
                            }
                            else
                            {
                                // No explanation needed--we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                            }
                        }
                        else
                        {
                            // The permission is already held, so the position saved just above is
                            // applied straight away.
                            applyWallpaper(pendingItemId);
                        }
                    }
                }    
                result = true;                
                break;
                
                // ThumbnailHolder adds no item in this group; such an item is consumed here
                // without any action.
                case Menu.FIRST + 1:
                result = true;
                break;
                
                //sharing
                case Menu.FIRST + 2:
                {
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        
                        if (shareEnabled)
                        {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed at image/jpeg whatever the file's extension.
                            shareIntent.setType("image/jpeg"); //$NON-NLS-1$
                            
                            // getAssetPath returns the empty string for a blank entry in the photo
                            // files array, and in that case the share intent is dropped.
                            String assetPath = getAssetPath(itemID);
                            if (assetPath != "")
                            {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.eltetra.kumpulanayatemas.provider.FileAssetProvider/" + assetPath)); //$NON-NLS-1$
                                // Wrapping the intent in a chooser lets the user pick the target
                                // app each time, titled by the share_using string.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else
                            {
                                shareIntent = null;
                            }
                        }
                        
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    
                    result = true;                
                }    
                break;
                default:
                // Groups this screen does not own go back to the superclass.
                result = super.onContextItemSelected(item);
            }
        }
        else
        {
            result = super.onContextItemSelected(item);
        }
        
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Pairs with unregisterReceiver in onDestroy; removing either call would unbalance the
        // registration.
        registerReceiver(wallpaperReceiver, filter);

        // -1 means the accent color has not been loaded yet.
        if (accentColor == -1)
        {
            accentColor = SettingsHelper.getAccentColor(this);
        }
        
        setToolbarTitle(R.string.Gallery136949_activity_title);      

        // May be null if the inflated layout has no recycler view; then only the ad below is set
        // up.
        recycler = findViewById(R.id.recycler);
        if (recycler != null)
        {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            
            //set up sizing for columns, using the default value of 3 as a basic target
            int columnSizeTarget = 3;
            // The target is three thumbnails along the shorter side. For example, a 1080x1920
            // portrait display gives min(360, 640) = 360.
            thumbnailSize = Math.min(display.getWidth() / columnSizeTarget, display.getHeight() / columnSizeTarget);
            
            //calculate the actual number of columns to display
            columnCount = display.getWidth() / thumbnailSize;
            // A remainder adds one more column. For a 1920x1080 landscape display, the size is
            // min(640, 360) = 360, 1920/360 = 5, and 5.33 > 5, so the count becomes 6.
            if (columnCount < (double) display.getWidth() / thumbnailSize)
            {
                columnCount += 1;
            }
            
            //now reset the size, determined by the actual column count
            thumbnailSize = display.getWidth() / columnCount;

            // improve performance if you know that changes in content do not change the layout size
            // of the RecyclerView
            recycler.setHasFixedSize(true);
                
            switch (layoutMode)
            {
                case 0:
                {
                    layoutManager = new LinearLayoutManager(this);
                }
                
                break;

                case 1:
                {
                    // The span count is the column count computed above, so grid cells line up
                    // with thumbnailSize.
                    layoutManager = new GridLayoutManager(this, columnCount);
                }
                
                break;
                
                default:
                {
                    layoutManager = new LinearLayoutManager(this);
                }
                
                break;
            }
            
            recycler.setLayoutManager(layoutManager);

            // specify a adapter
            adapter = new IndexAdapter(this);
            
            if (layoutMode == 1)
            {
                // The 4.0f spacing decoration is added only in grid mode; list mode gets none.
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            
            recycler.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The ad container is looked up and passed to AdLoader.load whether or not the recycler
        // was found.
        AdLoader.load(this, adLayout);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Balances the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Code 2 is the storage-write request started by the wallpaper menu action.
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Uses the position saved in pendingItemId before the request. A denial or a
                    // cancelled request does nothing and shows no message.
                    applyWallpaper(pendingItemId);
                }
                
                return;
            }
            
            default:
            {
                // Other request codes belong to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void setContentView()
    {
        // Supplies the layout that the superclass inflates; onCreate then finds the recycler and
        // ad views in it.
        setContentView(R.layout.photo_index_main);
    }
    
    /**
     * Position of the photo waiting for the storage permission; it is written in
     * onContextItemSelected and read after the permission is granted.
     */
    private int pendingItemId;

    private Uri saveImageToGallery(int position, boolean wallpaperMode)
    {
        Uri result = null;
        String assetPath = getAssetPath(position);
        
        //check for empty row
        if (assetPath != "")
        {
            // The relative asset path is parsed only so that its last segment can serve as the
            // file name.
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "photo.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf(".")); //$NON-NLS-1$
                
                //check wallpaper mode
                if (wallpaperMode)
                {
                    if (fileName == null || "".equals(fileName)) //$NON-NLS-1$
                    {
                        fileName = "wallpaper"; //$NON-NLS-1$
                        extension = ".jpg"; //$NON-NLS-1$
                    }
                    else
                    {
                        // Wallpaper mode keeps only the extension, so "sunset.png" is saved as
                        // wallpaper.png, or wallpaper1.png and so on once that name is taken.
                        extension = fileName.substring(fileName.lastIndexOf(".")); //$NON-NLS-1$
                        fileName = "wallpaper"; //$NON-NLS-1$
                    }                
                }
                //otherwise "share" mode
                else
                {
                    if (fileName == null || "".equals(fileName)) //$NON-NLS-1$
                    {
                        fileName = "image"; //$NON-NLS-1$
                        extension = ".jpg";
                    }
                }
                
                //set up the correct directory to store the image
                File pictureDirectory;
                
                // From API level 8 (FROYO) the platform's public Pictures directory is used;
                // earlier builds assemble the same path under the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "kumpulan ayat emas"); //$NON-NLS-1$
                }
                else
                {
                    pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "kumpulan ayat emas");
                }
                
                if (!pictureDirectory.exists())
                {
                    // Creates the folder and any missing parents.
                    pictureDirectory.mkdirs();
                }
                
                String directory = pictureDirectory.getAbsolutePath();
                String fileUri = null;
                if (directory != null)
                {
                    // Picks a name that does not yet exist, so earlier saved copies are never
                    // overwritten.
                    fileUri = uniqueFileUri(directory, fileName, extension);
                }

                File wallpaperFile = null;
                
                if (fileUri != null)
                {
                    result = Uri.parse(fileUri);
                    
                    if (result != null)
                    {
                        wallpaperFile = new File(result.getPath());
                    }
                }
                
                if (wallpaperFile != null)
                {
                    //copy packaged image to external storage
                    try
                    {
                        // openFd throws FileNotFoundException, an IOException, for an asset stored
                        // compressed in the package; that case ends in the catch below.
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                        
                        copyStream(assetFd, wallpaperFile);
                        
                        // Asks the media scanner to index the new file so gallery apps and the
                        // MediaStore query in applyWallpaper can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        // A failed or partial copy is no wallpaper: it is removed and no URI is given.
                        wallpaperFile.delete();
                        result = null;
                    }
                }            
            }
        }

        return result;
    }

    private String getAssetPath(int position)
    {
        // Position indexes this array directly; an index outside it throws
        // ArrayIndexOutOfBoundsException.
        String[] fileArray = getResources().getStringArray(R.array.Gallery136949_photo_files); //$NON-NLS-1$
        
        //check for empty row
        if (!"".equals(fileArray[position])) //$NON-NLS-1$
        {
            // Every photo lives under this fixed asset folder. onBindViewHolder builds thumbnail
            // paths with the same prefix.
            return "Gallery136949/gallery_769348_707472_136949/" + fileArray[position]; //$NON-NLS-1$
        }
        else
        {
            return ""; //$NON-NLS-1$
        }
    }
    
    private static String uniqueFileUri(String directory, String prefix, String suffix)
    {
        String fileName = prefix + suffix;

        File newFile = new File(directory, fileName);
        int index = 0;

        while (newFile.exists())
        {
            index++;
            fileName = prefix + index + suffix;
            newFile = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName; //$NON-NLS-1$
    }

    private static void copyStream(AssetFileDescriptor assetFd, File wallpaperFile) throws IOException
    {
        //transfer bytes from the inputStream to the outputStream
        InputStream assetInput = null;
        BufferedOutputStream wallpaperOutput = null;
        // Bytes move through an 8 KB buffer, one chunk per loop turn.
        byte[] buffer = new byte[8 * 1024];

        try
        {
            assetInput = new BufferedInputStream(assetFd.createInputStream());
            wallpaperOutput = new BufferedOutputStream(new FileOutputStream(wallpaperFile));

            int count;
            // read returns -1 at the end of the asset, which ends the copy; each turn writes
            // exactly the count read.
            while ((count = assetInput.read(buffer)) != -1)
            {
                wallpaperOutput.write(buffer, 0, count);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // The error is rethrown after logging so that saveImageToGallery can delete the
            // partial file and return null.
            throw ex;
        }
        finally
        {
            // Both streams are closed here. Closing the buffered output also flushes its last
            // bytes, so an error at that point is rethrown as well.
            try
            {
                if (assetInput != null)
                {
                    assetInput.close();
                }

                if (wallpaperOutput != null)
                {
                    wallpaperOutput.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Turns the photo at a position into the wallpaper. Either it writes the asset straight
     * through WallpaperManager, or it saves a copy, finds or creates its MediaStore entry and
     * offers a "set as" chooser, with fallbacks when no app accepts that chooser.
     */
    private void applyWallpaper(int position)
    {
        Uri saveUri = null;

        if (wallpaperEnabled)
        {
            //older platforms without "set as" support get the wallpaper set directly
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData(this))
            {
                String assetPath = getAssetPath(position);
                
                //check for empty row
                if (assetPath != "") //$NON-NLS-1$
                {
                    try
                    {
                        // Raised before setStream so that the wallpaper-changed broadcast it
                        // triggers makes the receiver show the success toast.
                        wallpaperPending = true;
                        
                        InputStream assetIs = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery136949.this);
                        try
                        {
                            wallpaperManager.setStream(assetIs);
                        }
                        finally
                        {
                            assetIs.close();
                        }
                        
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ex)
                    {
                        // Cleared on failure so that a later, unrelated wallpaper change does not
                        // show a success toast.
                        wallpaperPending = false;
                        
                        Toast.makeText(Gallery136949.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled)
            {
                String assetPath = getAssetPath(position);
                
                //check for empty row
                if (assetPath != "") //$NON-NLS-1$
                {                    
                    // wallpaperEnabled is true on this path, so the copy is saved under the
                    // "wallpaper" name.
                    Uri wallpaperUri = saveImageToGallery(position, wallpaperEnabled);
                    // A null URI means the copy failed or the row was blank; the user sees the
                    // failure toast and nothing else happens.
                    if (wallpaperUri == null)
                    {
                        Toast.makeText(Gallery136949.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File wallpaperFile = new File(wallpaperUri.getPath());
                    String path = wallpaperFile.getAbsolutePath();
                    
                    // Looks up an existing MediaStore row by file path, since the scan requested
                    // in saveImageToGallery may already have indexed it.
                    Cursor cursor = getContentResolver().query(
                            Images.Media.EXTERNAL_CONTENT_URI, 
                            new String[] { Images.Media._ID }, 
                            "_data=? ",  //$NON-NLS-1$
                            new String[] { path }, 
                            null);
                    
                    if (cursor != null && cursor.moveToFirst())
                    {
                        // Builds a content URI from the row id, for example EXTERNAL_CONTENT_URI
                        // followed by /42.
                        int imageId = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                        saveUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    }
                    else if (wallpaperFile.exists())
                    {
                        // When no row exists yet but the file does, a new row holding only the
                        // DATA path is inserted to obtain a content URI.
                        ContentValues values = new ContentValues();
                        
                        values.put(Images.Media.DATA, path);
                        saveUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    
                    if (cursor != null)
                    {
                        cursor.close();
                    }

                    if (saveUri != null)
                    {                       
                        // ATTACH_DATA with the MediaStore content URI lets the user pick an app to
                        // "set as" wallpaper; the flags grant that app access to the URI.
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(saveUri, "image/*"); //$NON-NLS-1$
                        wallpaperIntent.putExtra("mimeType", "image/*"); //$NON-NLS-1$ //$NON-NLS-2$
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        
                        Intent chooser = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK makes the chooser start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        getActivityTitleForAnalytics();

                        try
                        {
                            startActivity(chooser);    
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            // If no app handles attach-data, the system wallpaper picker is opened
                            // when one exists; otherwise the asset is set directly, as on the
                            // older-platform path.
                            if (WallpaperSupport.hasWallpaperPicker(this))
                            {
                                WallpaperSupport.openWallpaperPicker(this);
                            }
                            else
                            {
                                try
                                {
                                    //check for empty row
                                    if (assetPath != "") //$NON-NLS-1$
                                    {
                                        try
                                        {
                                            // Same pending flag as the direct path above, so the
                                            // success toast appears once the system broadcast
                                            // arrives.
                                            wallpaperPending = true;
                                            
                                            InputStream assetIs = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery136949.this);
                                            try
                                            {
                                                wallpaperManager.setStream(assetIs);
                                            }
                                            finally
                                            {
                                                assetIs.close();
                                            }
                                            
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException ex2)
                                        {
                                            wallpaperPending = false;
                                            
                                            Toast.makeText(Gallery136949.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();                            
                                        }
                                    }
                                }
                                catch (NullPointerException ex2)
                                {
                                }
                            }                        
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Adapts the index file names to thumbnail views. It loads each image through the shared
     * BitmapCache and gives every view the click and context-menu handling of its holder.
     */
    public final class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.ThumbnailHolder>
    {
        private final LayoutInflater inflater;
        private Context context;
        private BitmapCache imageLoader = null;
        
        int indexFilesResId = R.array.Gallery136949_photo_index_files;
        Resources resources = getResources();
        /**
         * Read once when the adapter is built; its length is the item count and each entry is
         * resolved under the gallery asset folder.
         */
        String[] fileNames = resources.getStringArray(indexFilesResId);

        /**
         * Provide a reference to the type of views that you are using (custom
         * ViewHolder)
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener 
        {
            ImageView thumbnail = null;

            /**
             * Each holder handles its own click, and registers for a context menu only when
             * wallpaper or share is enabled, so no menu appears when both are off.
             */
            public ThumbnailHolder(View view) 
            {
                super(view);
                
                view.setOnClickListener(this);
                
                if (wallpaperEnabled || shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }
                
                thumbnail = view.findViewById(R.id.thumbnail);
                
                if (thumbnail != null)
                {
                    // Forces a square of thumbnailSize pixels, the size computed in onCreate for
                    // the current display.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v)
            {
                // The position is read at click time, so it reflects where this holder is bound
                // now.
                final int clickPos = getAdapterPosition();
                
                try 
                {
                    // The detail screen is looked up by name; when the class cannot be found, the
                    // click does nothing.
                    Class contentActivity = Class.forName("com.eltetra.kumpulanayatemas.Gallery136949_Content");
                    Intent albumIntent = new Intent(Gallery136949.this, contentActivity);
                    // CLEAR_TOP means that if the detail screen is already on the back stack, the
                    // screens above it are finished before it receives the new intent.
                    albumIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the tapped position under "index_position".
                    albumIntent.putExtra("index_position", clickPos);
                    IntentLauncher.start(Gallery136949.this, albumIntent);
                } 
                catch (ClassNotFoundException e) 
                {
                  
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
            {
                // The adapter position goes into each item's id and the group id picks the action;
                // onContextItemSelected reads both back.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                {
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled)
                {
                    menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public IndexAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public final int getItemCount()
        {
            return fileNames.length;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public final void onBindViewHolder(ThumbnailHolder holder, int position)
        {
            if (holder != null)
            {
            if (holder.thumbnail != null)
            {
                // Same asset folder prefix as getAssetPath, with the name taken from the index
                // files array.
                String fileName = "Gallery136949/gallery_769348_707472_136949/" + fileNames[position];
                
                ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, fileName);
                // Tagging the view with the path records which image it waits for while the load
                // task built just above is pending.
                holder.thumbnail.setTag(fileName);
    
                // A non-null drawable is shown at once and the tag is cleared because nothing is
                // pending; a null result leaves the tag naming the image still expected.
                BitmapDrawable bmpDrawable = imageLoader.loadDrawable(fileName, loadTask);
                
                if (bmpDrawable != null)
                {
                    holder.thumbnail.setImageDrawable(bmpDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
            }
        }
        
        // Create new views (invoked by the layout manager)
        @Override
        public final ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // create a new view
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            
            return new ThumbnailHolder(view);
        }
    }
    
    /**
     * Listens for ACTION_WALLPAPER_CHANGED as registered in onCreate.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Only the direct WallpaperManager paths raise wallpaperPending, so changes made
            // through the "set as" chooser, or by other apps, show no toast here.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
