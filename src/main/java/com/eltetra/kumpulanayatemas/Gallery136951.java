/*
 * Shows a grid of thumbnails for photos bundled as app assets and lets the user open a photo,
 * share it, or set it as wallpaper from a long-press menu. onCreate sizes square thumbnails from
 * the display and attaches the inner PhotoAdapter, whose view holders open the detail activity on
 * click and build the context menu. onContextItemSelected sends the share entry to a send chooser
 * built on a content-provider path, and sends the wallpaper entry through a storage-permission
 * check; that check, or onRequestPermissionsResult, then calls setAsWallpaper with the position
 * kept in pendingPosition. setAsWallpaper copies the asset into the public Pictures folder,
 * registers it with MediaStore and offers an attach-data chooser, falling back to a picker or to
 * WallpaperManager.setStream. The wallpaperPending flag lets the receiver registered in onCreate
 * and unregistered in onDestroy show a success toast for a wallpaper this activity set.
 */
package com.eltetra.kumpulanayatemas;

import android.Manifest;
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import java.io.OutputStream;

public class Gallery136951 extends AndromoActivity {

    /**
     * One static helper shared by every instance of this activity; it is used only to answer
     * isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    int accentColor = Color.WHITE; // White (-1) means the color has not been loaded yet

    /**
     * Photo position waiting on the storage permission, stored before any request so the
     * asynchronous result in onRequestPermissionsResult still knows which photo to use.
     */
    private int pendingPosition;
    private int selectedPosition = -1;
    /**
     * Computed once per instance from DeviceCapabilities; it controls whether the wallpaper menu
     * entry is added, whether the menu choice acts, and whether setAsWallpaper does anything.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Set to true just before WallpaperManager.setStream and reset on an IOException, so the
     * wallpaper-changed broadcast that follows a successful write produces one toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Created with the instance so that the very same receiver object can be registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to 2 before a permission request; onRequestPermissionsResult matches that same value in
     * its case 2.
     */
    int permissionRequestCode;

    /**
     * Both values are filled in by onCreate and then read by every PhotoViewHolder constructor to
     * give each thumbnail a square size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Value 1 selects a grid with spacing decoration; 0 or any other value selects a plain
     * vertical list with no decoration.
     */
    private int layoutType = 1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recycler;
    PhotoAdapter adapter;

    @Override
    protected String getActivityTitleForAnalytics() {
        // The same title string is used for the toolbar in onCreate, so analytics and the screen
        // show the same name.
        return getString(R.string.Gallery136951_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The action is carried in the group id and the photo's adapter position in the item id,
        // both set by PhotoViewHolder.onCreateContextMenu.
        int groupId = item.getGroupId();
        int position = item.getItemId();

        // A holder whose adapter position is unknown yields NO_POSITION (-1); such an item is not
        // handled here and goes to the superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids match the ones added in onCreateContextMenu: Menu.FIRST sets a wallpaper and
        // Menu.FIRST + 2 shares. Any other group goes to the superclass.
        switch (groupId) {
            // Handle context menu events
            case Menu.FIRST: {	// Set photo as wallpaper
                // The position is recorded before the branches so that the already-granted path
                // and the later permission callback use the same value.
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    // The permission is needed because setAsWallpaper first writes a copy of the
                    // asset into the public Pictures folder on external storage.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user sees
                            // the explanation, try again to request the permission.
                            final String message = getString(R.string.file_save_permission_request);
                            // One listener serves both buttons: only the positive button requests
                            // the permission, while cancel does nothing and no wallpaper is set.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int buttonClicked) {
                                    switch (buttonClicked) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery136951.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequestCode);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                            // request code is an app-defined integer constant. Callback method gets the
                            // result of the request.
                        }
                    } else {
                        // Permission has already been granted. Ready for setting wallpaper.
                        setAsWallpaper(pendingPosition);
                    }
                }
            }
            // The wallpaper case has no break and falls through into this case, which only breaks,
            // so a wallpaper request also ends by returning true.
            case Menu.FIRST + 1:
                break;

            case Menu.FIRST + 2: {	// Share photo
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // getPhotoPath returns an empty string when the photo_files entry at this
                        // position is empty, and no intent is sent then.
                        String photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" +
                                    "com.eltetra.kumpulanayatemas.provider.FileAssetProvider" +
                                    '/' + photoPath));
                            // Wrapping the send intent in a chooser makes the user pick the target
                            // app each time.
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }

                    // The intent is null only when the photo path was empty, in which case nothing
                    // is started.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
            break;

            default:
                // Group ids other than the three above belong to other menus and are left to the
                // superclass.
                return super.onContextItemSelected(item);
        }
        // Returning true tells the framework that the context item was handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register wallpaper receiver here
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registering here, paired with the unregister in onDestroy, keeps the receiver alive for
        // the whole activity lifetime, not only while it is visible.
        this.registerReceiver(wallpaperReceiver, filter);

        // Init accent color
        if (accentColor == Color.WHITE) {
            // The accent color is loaded only while the field still holds the white value used as
            // "not loaded".
            accentColor = SettingsHelper.getAccentColor(this);
        }

        // Set toolbar title
        setToolbarTitle(R.string.Gallery136951_activity_title);

        // Init recycler view
        recycler = findViewById(R.id.recycler);
        // When the layout has no recycler, list setup is skipped but the ad views below are still
        // placed.
        if (recycler != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side; the column count is then
            // rounded up so the thumbnails fill the width. For 1080×1920: min(360, 640)=360,
            // 1080/360=3 columns, size stays 360. For 1920×1080: 360, 1920/360=5, 5 < 5.33 so 6
            // columns, size 1920/6=320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // The RecyclerView's own size does not depend on its adapter contents, so it can skip
            // re-measuring when items change.
            recycler.setHasFixedSize(true);

            // Layout.
            switch (layoutType) {
                case 0:	// Linear layout
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:	// Grid layout
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recycler.setLayoutManager(layoutManager);

            // View adapter.
            adapter = new PhotoAdapter(this);

            // Item decoration.
            switch (layoutType) {
                // Add item decoration for grid layout.
                case 1: {
                    // Only the grid layout gets the spacing decoration, built with a 4.0F
                    // argument.
                    recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
                }
                break;
                default:
                    break;
            }

            // Adapter.
            recycler.setAdapter(adapter);
        }

        // Place ad views
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Ads are loaded into contentAdLayout whether or not the recycler exists.
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister wallpaper receiver here
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Case 2 matches the permissionRequestCode set by the wallpaper menu entry; only a
            // granted first result proceeds to setAsWallpaper.
            case 2: {	// Request to set photo as wallpaper

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permissions granted.
                    setAsWallpaper(pendingPosition);
                }
            }
            break;
            default:
                // Other request codes were not issued here and are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout.
        setContentView(R.layout.photo_index_main);
    }

    /* Private helper classes below */

    // Broadcast receiver for wallpaper events
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires for any wallpaper change; the toast appears only when this
            // activity set the wallpaper through setStream, and the flag is cleared so it shows
            // once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * A non-static inner class so that it and its holders can read the activity's thumbnailSize,
     * wallpaperEnabled and shareEnabled. Thumbnails come from the photo_index_files array, while
     * share and wallpaper read photo_files at the same position, so the two arrays are matched by
     * position.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private Context context;
        private BitmapCache imageLoader = null;
        private final LayoutInflater inflater;
        String[] photoIndexFiles;
        int photoIndexArrayId;
        Resources resources;

        public PhotoAdapter(Context context) {
            photoIndexArrayId = R.array.Gallery136951_photo_index_files;
            resources = getResources();
            // The file list is read once, when the adapter is built; getItemCount is simply its
            // length.
            photoIndexFiles = resources.getStringArray(photoIndexArrayId);

            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Thumbnails are served by the shared BitmapCache, which either returns a drawable
            // right away or takes the supplied load task.
            imageLoader = BitmapCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoIndexFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            BitmapDrawable result = null;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Set thumbnail image.
                String imageAssetURI = "Gallery136951/gallery_769348_707472_136951/" + photoIndexFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, imageAssetURI);
                // The tag records which asset this view expects. When the cache returns a drawable
                // at once, it is shown and the tag is cleared. Otherwise the tag stays set and the
                // image is left to the load task.
                viewHolder.thumbnail.setTag(imageAssetURI);
                result = imageLoader.loadDrawable(imageAssetURI, loadTask);
                if (result != null) {
                    viewHolder.thumbnail.setImageDrawable(result);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // get layout from index_grid_entry.xml
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public PhotoViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);

                // The long-press menu is hooked up only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                // Init thumbnail image.
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is forced to the square size computed in onCreate, so a row
                    // of columnCount items spans the display width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            // Handle click event on thumbnails here
            @Override
            public final void onClick(View v) {
                // The adapter position is passed to the detail activity as the "index_position"
                // extra, with no NO_POSITION check.
                int position = getAdapterPosition();
                try {
                    // The detail activity is looked up by name at run time; if the class is not
                    // found, the click does nothing.
                    Class<?> activity = Class.forName("com.eltetra.kumpulanayatemas.Gallery136951_Content");
                    Intent intent = new Intent(Gallery136951.this, activity);
                    // CLEAR_TOP: if the detail activity is already in the task, the activities
                    // above it are removed instead of another copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.start(Gallery136951.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each menu item's id, and onContextItemSelected
                // reads it back with getItemId.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Share uses group Menu.FIRST + 2; group Menu.FIRST + 1 is never added here.
                    menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Copy photo to gallery.
     */
    private Uri copyPhotoToGallery(int position, boolean createNew) {
        String photoPath = getPhotoPath(position);
        String fileName = "image";
        String fileExtension = ".jpg";
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);

            if (uri != null) {
                // Init file name and extension from the original asset file.
                fileName = uri.getLastPathSegment();
                // The extension keeps its dot: "sunset.png" gives ".png".
                fileExtension = fileName.substring(fileName.lastIndexOf("."));

                if (createNew) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                // Init picture destination folder.
                File folder;
                // From Froyo on, the system's public Pictures directory is used; earlier versions
                // build the same Pictures path under the external storage root. Both use the same
                // fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "kumpulan ayat emas");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator +
                     "Pictures" + File.separator + "kumpulan ayat emas");
                }

                if (!folder.exists()) {
                    // Missing parent folders are created too, so the copy has a directory to go
                    // into.
                    folder.mkdirs();
                }

                String folderPath = folder.getAbsolutePath();
                String filePath = null;
                if (folderPath != null) {
                    filePath = uniqueFilePath(folderPath, fileName, fileExtension);
                }

                // Init final wallpaper photo URI.
                Uri photoUri = null;
                File photoFile = null;
                if (filePath != null) {
                    photoUri = Uri.parse(filePath);
                    if (photoUri != null) {
                        photoFile = new File(photoUri.getPath());
                    }
                }

                if (photoFile != null) {
                    // Copy the asset into the destination file
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, handled below like a failed
                        // copy.
                        AssetFileDescriptor inputFd = getResources().getAssets().openFd(photoPath);

                        copyAsset(inputFd, photoFile);

                        // Tell the media scanner about the new file so that it is immediately available to the user.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed or partial copy is no wallpaper: remove it and give no URI.
                        photoFile.delete();
                        photoUri = null;
                    }
                }
                return photoUri;
            }
        }
        // An empty photo path means there is nothing to copy.
        return null;
    }


    /**
     * Get photo path for the specified position.
     */
    private String getPhotoPath(int position) {
        // The array is read again on each call; position must lie within its bounds, and an empty
        // entry maps to "".
        String[] photoFiles = getResources().getStringArray(R.array.Gallery136951_photo_files);
        return !"".equals(photoFiles[position]) ? "Gallery136951/gallery_769348_707472_136951/" +
         photoFiles[position] : "";
    }

    /**
     * Construct unique file path from folder path, file name and file extension.
     */
    private static String uniqueFilePath(String folder, String fileName, String fileExtension) {
        int count = 0;
        String file = fileName + fileExtension;
        File newFile = new File(folder, file);
        while (newFile.exists()) {
            count++;
            file = fileName + count + fileExtension;
            newFile = new File(folder, file);
        }
        return "file://" + folder + File.separator + file;
    }

    /**
     * Copy given Asset File Descriptor to target file.
     */
    private static void copyAsset(AssetFileDescriptor inputFd, File destinationFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            try {
                // Copies in 8 KB chunks until read returns -1 at the end of the asset.
                byte[] buf = new byte[8192];
                input = new BufferedInputStream(inputFd.createInputStream());
                output = new BufferedOutputStream(new FileOutputStream(destinationFile));

                int len;
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // The error is rethrown so that copyPhotoToGallery deletes the partial file and
                // returns null.
                throw ioe;
            }
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
                // Close errors are also rethrown, so a copy whose output fails to flush counts as
                // failed.
                throw ioe2;
            }
        }
    }

    /**
     * Set the selected photo as wallpaper or display chooser for the same.
     */
    private void setAsWallpaper(int position) {
        // From Gingerbread on, or when attach-data is supported, the photo is copied, registered
        // with MediaStore and offered to other apps. Otherwise the asset bytes are written
        // straight to WallpaperManager.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData(this)) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // Copy the selected photo to gallery folder, but making sure wallpaper filename is unique.
                        Uri photoUri = copyPhotoToGallery(position, wallpaperEnabled);
                        if (photoUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Register the new file so that it is immediately available to the user.
                        Uri uri = null;
                        File file = new File(photoUri.getPath());
                        String filePath = file.getAbsolutePath();
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                         new String[] { MediaStore.Images.Media._ID },
                         MediaStore.Images.Media.DATA + "=? ",
                         new String[] { filePath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on every path once the content URI is known.
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Create and start activity chooser.
                        if (uri != null) {
                            // ATTACH_DATA with an image content URI asks apps to use the picture,
                            // for example as wallpaper; the grant flags let the chosen app open
                            // that URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                             Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent before it is started.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // When no app can take the chooser, the system wallpaper picker is
                                // opened if available; otherwise the original asset, not the copy,
                                // is written directly as the wallpaper.
                                if (WallpaperSupport.hasWallpaperPicker(this)) {
                                    WallpaperSupport.openWallpaperPicker(this);
                                } else {
                                    try {
                                        // Set photo as wallpaper
                                        if (photoPath != "") {
                                            try {
                                                // The flag is set before setStream so the
                                                // wallpaper-changed broadcast that follows finds it
                                                // true; an IOException resets it and shows a failure
                                                // toast instead.
                                                wallpaperPending = true;
                                                InputStream photoIn = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(photoIn);
                                                } finally {
                                                    // The asset stream is closed even when setStream
                                                    // throws.
                                                    photoIn.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioe2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Set photo as wallpaper
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // As in the fallback above, the pending flag is raised before writing so
                        // the receiver's success toast can appear, and cleared on failure.
                        wallpaperPending = true;
                        InputStream photoIn = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(photoIn);
                        } finally {
                            photoIn.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe2) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

}
