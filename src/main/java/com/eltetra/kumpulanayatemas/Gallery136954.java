/*
 * Shows the app's bundled photos as a grid of square thumbnails and lets the user open, share or
 * set one as wallpaper. onCreate sizes the thumbnails from the display, then attaches a
 * PhotoAdapter that reads thumbnail file names from a string array and loads them through a shared
 * bitmap cache. Tapping a thumbnail opens a detail activity at that index. Long-pressing opens a
 * context menu whose item id carries the position; onContextItemSelected checks the storage
 * permission, storing the position in pendingItemPosition, and setAsWallpaper (run at once or from
 * onRequestPermissionsResult) exports the asset through exportPhoto, uniquePath and copyStream
 * before handing it to a chooser or WallpaperManager. A receiver registered in onCreate and
 * unregistered in onDestroy shows a toast after a direct wallpaper set.
 */
package com.eltetra.kumpulanayatemas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery136954 extends AndromoActivity {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    int accentColor = -1;
    /**
     * Adapter position of the photo chosen for wallpaper. It is kept in a field so that
     * onRequestPermissionsResult can still act on it after the asynchronous permission prompt
     * returns.
     */
    private int pendingItemPosition;
    /**
     * Set to 2 before any storage permission request; onRequestPermissionsResult reacts only to
     * that code.
     */
    int permissionRequestCode;
    private int savedIndex = -1;
    /**
     * A single static helper shared by every instance. isParentReachable queries it with this
     * activity.
     */
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs on every ACTION_WALLPAPER_CHANGED broadcast, including changes made by other apps. It
     * shows a toast only while wallpaperPending is true, and only the direct WallpaperManager
     * paths in setAsWallpaper set that flag. Clearing the flag makes the toast appear once per
     * set.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * wallpaperEnabled is fixed per instance from the device capability check. It decides whether
     * the context menu offers a wallpaper entry and guards both wallpaper handlers. shareEnabled
     * does the same for sharing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted(), shareEnabled = true, wallpaperPending = false;
    private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver();
    // layoutType: 0 = list, 1 = grid
    private int thumbnailSize = 0, columnCount = 0, layoutType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on each create and paired with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        // -1 means the accent color has not been loaded yet.
        if (accentColor == -1) {
            accentColor = SettingsHelper.getAccentColor(this);
        }
        setToolbarTitle(R.string.Gallery136954_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side. The column count is rounded
            // up so that thumbnails never end up wider than that, and the size is then recomputed
            // to split the width evenly. Example at 1000x1600: min(333,533)=333; 1000/333=3, but 3
            // < 3.003, so 4 columns; size 1000/4=250. Example at 1080x1920: 360, 3 columns, size
            // 360, no rounding needed.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            if (columnCount < (double)display.getWidth()/thumbnailSize) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth()/columnCount;
            recyclerView.setHasFixedSize(true);
            // layoutType is 1 here, so a grid with columnCount columns is built; every other value
            // falls back to a single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this);
            // Spacing between cells is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Supplies one square thumbnail per entry of the thumbnail file array. Positions in that array
     * must match positions in the full-size array that getPhotoPath reads, because the same index
     * is used for opening, sharing and wallpaper.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Each holder opens the detail view on click. It registers the context menu only when at
         * least one of wallpaper or share is enabled, so otherwise a long press shows nothing.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Gives every thumbnail the square side computed in onCreate, so columnCount
                    // cells span the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // The adapter position is passed as "index_position" to the detail activity, which
                // is looked up by name at runtime. If that class cannot be found, the click
                // silently does nothing. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already on the
                // back stack by clearing the activities above it.
                int position = getAdapterPosition();
                try {
                    Class<?> cls = Class.forName("com.eltetra.kumpulanayatemas.Gallery136954_Content");
                    Intent intent = new Intent(Gallery136954.this, cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.start(Gallery136954.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The menu item id carries the adapter position, and the group id selects the
                // action: Menu.FIRST means wallpaper and Menu.FIRST + 2 means share.
                // onContextItemSelected decodes both values. A NO_POSITION id is passed straight
                // to the superclass there.
                final int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The cache instance is obtained per context in the constructor; thumbnails for all
         * holders go through it.
         */
        private BitmapCache thumbnailCache = null;
        private final LayoutInflater inflater;
        private Context context;
        int photoArrayId = R.array.Gallery136954_photo_index_files;
        Resources resources = getResources();
        /**
         * The thumbnail names are read once when the adapter is built, so getItemCount is their
         * count.
         */
        String[] photoFiles = resources.getStringArray(photoArrayId);

        public PhotoAdapter(Context c) {
            super();
            context = c;
            inflater = LayoutInflater.from(c);
            thumbnailCache = BitmapCache.getInstance(c);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // The tag records which file this view currently expects, and it is rewritten
                    // on every bind as views are recycled. When loadDrawable returns a cached
                    // drawable, it is shown at once and the tag is cleared. A null result leaves
                    // the tag naming the pending file alongside the load task.
                    String thumbnailFilename = "Gallery136954/gallery_769348_707472_136954/" + photoFiles[position];
                    ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, thumbnailFilename);
                    thumbnailHolder.thumbnail.setTag(thumbnailFilename);
                    BitmapDrawable d = thumbnailCache.loadDrawable(thumbnailFilename, imageLoadTask);
                    if (d != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(d);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated without attaching it to the parent, because RecyclerView
            // attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }
    }

    private Uri exportPhoto(int index, boolean wallpaper) {
        Uri uriOut = null;
        String assetUrl = getPhotoPath(index);
        if (assetUrl != "") {
            File photoFile = null;
            Uri uri = Uri.parse(assetUrl);
            if (uri != null) {
                String lastPathSegment = uri.getLastPathSegment();
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String filename;
                if (wallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                    filename = "wallpaper";
                } else {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        filename = lastPathSegment;
                    } else {
                        filename = "image";
                        extension = ".jpg";
                    }
                }
                File dir = null;
                // From API 8 the platform's public Pictures directory is used. Older releases
                // build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "kumpulan ayat emas");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "kumpulan ayat emas");
                }
                // The folder is created when missing so that uniquePath and the copy have a parent
                // directory to work in.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String dirPath = dir.getAbsolutePath();
                String newPath = null;
                if (dirPath != null) {
                    newPath = uniquePath(dirPath, filename, extension);
                }
                if (newPath != null) {
                    uri = Uri.parse(newPath);
                    if (uri != null) {
                        photoFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                uriOut = uri;
                if (photoFile != null) {
                    AssetFileDescriptor assetFileDescriptor;
                    try {
                        assetFileDescriptor = getResources().getAssets().openFd(assetUrl);
                        copyStream(assetFileDescriptor, photoFile);
                        // Asks the media scanner to index the new file so that MediaStore can find
                        // it. setAsWallpaper queries MediaStore right after this call and inserts
                        // a row itself if the scan has not finished yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed or partial copy is no wallpaper: remove it and give no URI.
                        photoFile.delete();
                        uriOut = null;
                    }
                }
            }
        }
        return uriOut;
    }

    /**
     * Builds the asset-relative path of the full-size photo at index from the photo file array. It
     * returns an empty string when that entry is blank, and every caller checks for that before
     * using the path.
     */
    private String getPhotoPath(int index) {
        final String GALLERY_DIR_PATH = "Gallery136954/gallery_769348_707472_136954/";
        String result = "";
        String[] photoList = getResources().getStringArray(R.array.Gallery136954_photo_files);
        if (!"".equals(photoList[index])) {
            result = GALLERY_DIR_PATH + photoList[index];
        }
        return result;
    }

    private static String uniquePath(String dirPath, String filename, String extension) {
        String name = filename + extension;
        File file = new File(dirPath, name);
        int count = 0;
        while(file.exists()) {
            count++;
            name = filename + count + extension;
            file = new File(dirPath, name);
        }
        return "file://" + dirPath + File.separator + name;
    }

    /**
     * Copies the asset in 8 KB chunks and closes both streams in finally. Read and write errors
     * are printed and rethrown, so exportPhoto can delete the partial file and return null.
     */
    private static void copyStream(AssetFileDescriptor sourceFd, File sinkFile) throws IOException {
            InputStream in = null;
            OutputStream out = null;
            try {
                byte[] data = new byte[8192];
                in = new BufferedInputStream(sourceFd.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(sinkFile));
                int count = -1;
                while ((count = in.read(data)) != -1) {
                    out.write(data, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
    }

    /**
     * No items of its own; every selection goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * On API 9 or later, or when attach-data is supported, it exports the photo, turns the file
     * path into a MediaStore content URI and offers an ACTION_ATTACH_DATA chooser with read and
     * write grants. If no activity can take the chooser, it opens the system wallpaper picker when
     * one exists; otherwise it streams the asset straight into WallpaperManager. Older devices
     * without attach support go directly to WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            Uri photoUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData(this)) {
                String assetUrl = getPhotoPath(index);
                if (assetUrl != "") {
                    // wallpaperEnabled is always true inside this branch, so the exported copy is
                    // named "wallpaper".
                    photoUri = exportPhoto(index, wallpaperEnabled);
                    if (photoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File photoFile = new File(photoUri.getPath());
                    String photoPath = photoFile.getAbsolutePath();
                    String[] imageColumns = {MediaStore.Images.Media._ID};
                    ContentResolver resolver = getContentResolver();
                    // The DATA column holds the absolute file path, so this finds the row for the
                    // just-exported file if the scanner has already indexed it.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, MediaStore.Images.Media.DATA+"=? ", new String[] {photoPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIdx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int imageId = cursor.getInt(idIdx);
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else {
                        // The scan has not caught up yet, so a row is inserted by hand to get a
                        // content URI. This is skipped if the file is gone.
                        if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);
                            photoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (photoUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperSupport.hasWallpaperPicker(this)) {
                                WallpaperSupport.openWallpaperPicker(this);
                            } else {
                                try {
                                    if (assetUrl != "") {
                                        try {
                                            // The flag is set before setStream so the
                                            // wallpaper-changed receiver can report success. It is
                                            // cleared on IOException so that a later unrelated
                                            // change shows no toast.
                                            wallpaperPending = true;
                                            InputStream assetInputStream = getResources().getAssets().open(assetUrl);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(assetInputStream);
                                            } finally {
                                                assetInputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Devices below API 9 without attach support skip export and MediaStore and set
                // the asset stream directly. The toast flag follows the same rule as the fallback
                // path.
                String assetUrl = getPhotoPath(index);
                if (assetUrl != "") {
                    try {
                        wallpaperPending = true;
                        InputStream assetInputStream = getResources().getAssets().open(assetUrl);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(assetInputStream);
                        } finally {
                            assetInputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Decodes the position from the item id and the action from the group id, as set in
     * onCreateContextMenu. For wallpaper, the position is stored before any permission check. If
     * WRITE_EXTERNAL_STORAGE is already granted, the wallpaper is set at once; otherwise the
     * request result arrives in onRequestPermissionsResult. Returns true for the share and
     * wallpaper groups.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean result = true;
        final int itemIndex = menuItem.getItemId();
        if (itemIndex != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case Menu.FIRST:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingItemPosition = itemIndex;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains the need first. Only its
                            // OK button requests the permission; Cancel shares the same listener
                            // but is ignored by the switch.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int whichButton) {
                                        switch (whichButton) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery136954.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                                dialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, okClickListener).setNegativeButton(android.R.string.cancel, okClickListener);
                                dialogBuilder.create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            setAsWallpaper(pendingItemPosition);
                        }
                    }
                    break;
                // This group has no action here and is consumed without effect.
                case Menu.FIRST + 1:
                    break;
                case Menu.FIRST + 2:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // Every photo is shared as image/jpeg through a content URI on the
                            // app's asset provider. The asset path is appended after the authority
                            // so the provider can serve the file without copying it to storage.
                            shareIntent.setType("image/jpeg");
                            String assetUrl = getPhotoPath(itemIndex);
                            if (assetUrl != "") {
                                Uri uri = Uri.parse("content://com.eltetra.kumpulanayatemas.provider.FileAssetProvider/" + assetUrl);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // A blank photo entry leaves no intent, so nothing is started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(menuItem);
                    break;
            }
        } else {
            // A NO_POSITION id, -1, comes from a holder that was no longer bound when its menu was
            // created; the superclass handles it.
            result = super.onContextItemSelected(menuItem);
        }
        return result;
    }

    /**
     * Only request code 2 is handled, and only the first result is checked, because only one
     * permission is requested. A denial does nothing, so the wallpaper is simply not set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemPosition);
                }
            } break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so it no longer outlives the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void setContentView() {
        // The layout must contain the views onCreate looks up: recycler and contentAdLayout.
        // Without recycler, no list is built.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery136954_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * The classes treated as this activity's parents are read from a resource array.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing "material".
        return parentChecker.isParentReachable(this, "material");
    }
}
