/*
 * Shows a grid of photo thumbnails taken from bundled assets and lets the user open a photo, set
 * it as wallpaper or share it. The activity sizes square cells from the display, builds a
 * RecyclerView with the nested adapter, and sends taps to onItemClick and long-press menu choices
 * to onContextItemSelected, where the adapter position travels as the menu item id. Wallpaper
 * requests first pass a storage-permission check. Then setWallpaper either streams the asset
 * straight to WallpaperManager, or copies it into the public Pictures directory, registers it with
 * MediaStore and offers a set-as chooser. A broadcast receiver registered in onCreate and removed
 * in onDestroy reports a direct set through the shared wallpaperPending flag.
 */
package com.mivorio.dev623845.app701420;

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
 * Implements ItemClickListener so the adapter's view holders can hand tap positions back to this
 * activity through onItemClick.
 */
public class Gallery113261 extends MivorioActivity
        implements ItemClickListener {
    /**
     * Binds one grid cell per entry of the thumbnail file-name array. The array is read once in
     * the constructor, so getItemCount and onBindViewHolder index the same snapshot. Each cell is
     * a square of columnWidth pixels chosen by the activity.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        String[] fileNames;
        Resources resources;
        /**
         * Thumbnail names come from this array, which is separate from the array getAssetPath
         * reads for full-size files. Both arrays are indexed by the same adapter position.
         */
        int photoFilesArrayId = R.array.Gallery113261_photo_index_files;
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;

        private int columnWidth;
        private ItemClickListener clickListener;

        //===========================================
        public GalleryAdapter(Context context, int columnWidth, ItemClickListener clickListener) {
            // The inflater kept here is not the one onCreateViewHolder uses; that method inflates
            // from the parent's context instead.
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();

            fileNames = resources.getStringArray(photoFilesArrayId);
            this.columnWidth = columnWidth;
            this.clickListener = clickListener;
        }

        //===================================================
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * Null when the inflated layout has no view with the thumbnail id. Both the
             * constructor and onBindViewHolder check for that before touching it.
             */
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * Reads the outer class's static wallpaperEnabled and shareEnabled flags, which works
             * because they are static: a static nested holder has no reference to the activity.
             * shareEnabled is fixed true, and wallpaperEnabled is fixed from
             * PermissionUtil.isRestricted when the class loads.
             */
            public PhotoViewHolder(View itemView, int columnWidth, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // Register the long-press menu only when at least one of its items will be added.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces the thumbnail to a columnWidth by columnWidth square, so every cell
                    // has the same height whatever the image's aspect ratio.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnWidth, columnWidth);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View v) {
                if (this.clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the item is
                    // being removed or rebound; that value is passed to the listener unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as each menu item's id so onContextItemSelected
                // can recover which photo was pressed. The group id tells the actions apart: 1 for
                // wallpaper and 3 for share.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        //======================================
        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, columnWidth, this.clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only ever returns PhotoViewHolder, so this cast holds for this
            // adapter.
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Builds the relative asset path from the same folder prefix that getAssetPath
                // uses, with the thumbnail array's entry appended.
                String fileName = "Gallery113261/gallery_701420_623845_113261/" + fileNames[position];

                ImageLoadRequest request = new ImageLoadRequest(viewHolder.thumbnail, fileName);
                // The view is tagged with its file before the load starts. The tag is cleared only
                // when loadDrawable returns a drawable at once, so a thumbnail that got null keeps
                // the tag naming its file.
                viewHolder.thumbnail.setTag(fileName);
                BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(fileName, request);
                if (bitmapDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        //===================================================
        @Override
        public int getItemCount() {
            // getAssetPath indexes its own array with these same positions, so that array needs at
            // least this many entries.
            return fileNames.length;
        }
    }

    //===================================================
    GalleryAdapter galleryAdapter;
    /**
     * Created in onCreate only when the layout contains the recycler view; otherwise these stay
     * null.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    //===================================================

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * Fires on every wallpaper change, but shows the success toast only when this activity
         * started a direct WallpaperManager set, as signalled by wallpaperPending. It then clears
         * the flag so a later change from elsewhere is not reported.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    //===================================================
    private static boolean shareEnabled = true;
    //===================================================
    private static boolean wallpaperEnabled = !PermissionUtil.isRestricted();

    /**
     * A single LaunchHelper is shared by every instance; handleLaunch passes it this activity with
     * the argument none.
     */
    private static LaunchHelper launcher = new LaunchHelper();

    //===================================================
    private static void copyStream(AssetFileDescriptor assetDescr, File file) throws IOException {
        // Copies the asset's bytes to the file in 8 KiB chunks through buffered streams. A failure
        // is printed and rethrown so copyAssetToPictures can give up, and the finally block closes
        // the streams whether or not the copy succeeded.
        InputStream input = null;
        BufferedOutputStream output = null;
        try {

            byte[] data = new byte[1024 * 8];
            int count = 0;
            input = new BufferedInputStream(assetDescr.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }

        }
    }

    private static String uniqueFileName(String parentDirPath, String prefix, String extension) {
        // Calculate a unique file name
        String outFileName = prefix + extension;
        File outFile = new File(parentDirPath, outFileName);
        int unique = 0;
        while (outFile.exists()) {
            ++unique;
            outFileName = prefix + unique + extension;
            outFile = new File(parentDirPath, outFileName);
        }
        return "file://" + parentDirPath + File.separator + outFileName;
    }

    /**
     * Returns a file URI for a fresh copy of the photo in the public Pictures area. Returns null
     * when the position has no asset, no path could be built or the copy fails.
     */
    private Uri copyAssetToPictures(int position, boolean isWallpaperRequest) {
        Uri outFileUri = null;
        String assetPath = getAssetPath(position);
        // Uri.parse on the relative asset path yields a URI whose last path segment is the bare
        // file name, for example photo.jpg from folder/photo.jpg.
        if (assetPath != "" && ((outFileUri = Uri.parse(assetPath)) != null)) {
            String fileName = outFileUri.getLastPathSegment();
            String extension = fileName.substring(fileName.lastIndexOf("."));
            // Wallpaper copies always take the base name wallpaper with the asset's extension, so
            // repeated requests produce wallpaper.jpg, wallpaper1.jpg and so on. Other copies keep
            // the asset's own name.
            if (isWallpaperRequest) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    extension = ".jpg";
                } else {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }

            File picturesDir;
            // Before Froyo there is no public-directory call, so the Pictures folder under
            // external storage is built by hand. Both branches end in the same named subfolder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fire Wallpaper");
            } else {
                picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Fire Wallpaper");
            }

            if (!picturesDir.exists()) {
                // mkdirs also creates missing parents. Its result is not checked, so a failure
                // shows up later as an IOException from the copy.
                picturesDir.mkdirs();
            }

            String picturesDirPath = picturesDir.getAbsolutePath();
            String outFilePath = null;
            if (picturesDirPath != null) {
                outFilePath = uniqueFileName(picturesDirPath, fileName, extension);
            }

            File f = null;
            if (outFilePath != null) {
                // The file URI string is parsed back so that getPath drops the file scheme and
                // leaves an absolute filesystem path for File.
                outFileUri = Uri.parse(outFilePath);
                if (outFileUri != null) {
                    f = new File(outFileUri.getPath());
                }
            }
            if (f != null) {

                try {
                    // The media scanner broadcast is sent only after a complete copy, so the
                    // scanner indexes the finished file; on failure null is returned and nothing
                    // is broadcast.
                    copyStream(getResources().getAssets().openFd(assetPath), f);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outFileUri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return outFileUri;
            }
        }
        return null;
    }


    // Permission request identifiers
    int pendingAction;
    /**
     * selectedPosition holds the photo while a wallpaper request waits for the permission dialog;
     * onRequestPermissionsResult reads it back. pendingAction holds the request code the rationale
     * dialog uses.
     */
    private int selectedPosition;
    /**
     * -1 means not yet assigned; onCreate fills it from LayoutIdProvider once.
     */
    int activityIndex = -1;

    //===================================================
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the code both permission requests in onContextItemSelected use,
        // directly or through pendingAction. Any other code goes to the superclass.
        switch (requestCode) {

            // An empty result array means the request was cancelled. Only a grant goes on with the
            // position saved in selectedPosition; a denial does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, go ahead with the wallpaper request
                    setWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //===================================================
    private String getAssetPath(int position) {
        // Reads the full-size file-name array on every call and maps a position to its path under
        // the gallery folder. An empty entry yields an empty string, which callers treat as no
        // photo at that position.
        Resources res = getResources();
        String[] fileNames = res.getStringArray(R.array.Gallery113261_photo_files);

        String assetPath = "";
        if (!fileNames[position].isEmpty()) {
            assetPath = "Gallery113261/gallery_701420_623845_113261/" + fileNames[position];
        }
        return assetPath;
    }

    //===================================================
    private boolean wallpaperPending = false;
    /**
     * A single receiver instance, so the object onCreate registers is the same one onDestroy
     * unregisters.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    //===================================================
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    //===================================================
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    //===================================================
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery113261_activity_title);
    }

    //===================================================
    @Override
    protected final boolean isHomeActivity() {
        return false;
    }

    //===================================================
    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    //===================================================
    @Override
    protected final boolean handleLaunch() {
        return launcher.handle(this, "none");
    }

    //===================================================
    @Override
    public final void updateAdLayout() {
        // Calls the superclass first, then loads an ad into this screen's content ad container,
        // the same call onCreate makes at start-up.
        super.updateAdLayout();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout);
    }

    //===================================================
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //===================================================
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position that PhotoViewHolder stored when it built the menu,
        // so a NO_POSITION id is left to the superclass.
        int position = item.getItemId();
        boolean handled = false;

        if (position != RecyclerView.NO_POSITION) {

            // Group 1 is set as wallpaper and group 3 is share, matching onCreateContextMenu.
            // Group 2 is accepted and marked handled without any action.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Saving the action and position lets the permission callback resume the
                        // request after the dialog closes.
                        pendingAction = 2;
                        selectedPosition = position;
                        // With storage permission already granted, the wallpaper is set at once.
                        // Otherwise a rationale dialog or a direct request follows, both with
                        // request code 2.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String permissionRequest = getString(R.string.file_save_permission_request);

                                // Only the positive button issues the request, using pendingAction
                                // as its code. Cancelling leaves the wallpaper unset with no
                                // further message.
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked
                                                ActivityCompat.requestPermissions(Gallery113261.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingAction);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(permissionRequest)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setWallpaper(position);
                        }
                    }
                    // Wallpaper items count as handled even when wallpaper is disabled or the
                    // permission flow is still pending.
                    handled = true;
                    break;

                case 2:
                    handled = true;
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // The shared stream is a content URI under the app's file-asset
                            // provider authority, with the asset path appended, so the receiving
                            // app reads the bundled file through that provider. The chooser
                            // wrapper lets the user pick the receiving app each time.
                            String assetPath = getAssetPath(position);
                            if (assetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app701420.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using)); //add the provider
                            } else {
                                // An empty asset path means there is nothing to share, so no
                                // activity is started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;

                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    //=================================================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Give the super class a chance to do its thing first
        super.onCreate(savedInstanceState);

        // Register our broadcast receiver
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the views are built and paired with the unregister in onDestroy, so
        // the receiver stays active while the activity is stopped.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        // Initialize this child activity's internal index
        if (this.activityIndex == -1)
            this.activityIndex = LayoutIdProvider.getId(this);

        // Find the UI widgets
        setupViews();
        // If the layout has no recycler view, no grid is set up but the ad banner below is still
        // loaded.
        recyclerView = super.findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Size the cells -------------------------------------------------------
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // A cell starts at a third of the shorter screen side. Example: 1080 by 1920 gives
            // min(360, 640) = 360, and 1080 / 360 = 3 columns with no remainder, so the width
            // stays 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // When the width does not divide evenly, one more column is added and the width shrunk
            // to fit. Example: 1920 by 1080 gives 360, and 1920 / 360 = 5 with a remainder, so 6
            // columns of 1920 / 6 = 320 pixels fill the row with no partial cell.
            if (spanCount < ((double) display.getWidth() / columnWidth)) spanCount++;
            columnWidth = display.getWidth() / spanCount;

            // ------------- Configure the RecycleView --------------------------------
            recyclerView.setHasFixedSize(true);

            // layoutMode 1 gives a grid of spanCount columns; 0 and any other value fall back to a
            // vertical list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);

            }

            recyclerView.setLayoutManager(layoutManager);
            // columnWidth is handed to the adapter here, so every view holder it creates uses the
            // size computed above.
            galleryAdapter = new GalleryAdapter(this, this.columnWidth, this);
            if (layoutMode == 1) {
                // The spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            // Connect the data set and grid view
            recyclerView.setAdapter(galleryAdapter);
        }

        // Configure the ad banner
        LinearLayout adLayout = super.findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout);
    }

    //===================================================
    @Override
    public final void onItemClick(int position){
        // The content activity is looked up by class name at run time; if the class cannot be
        // found, the tap is ignored. CLEAR_TOP brings back an existing instance of that activity
        // in this task, closing those above it. The clicked position travels as index_position.
        try {
            Class contentClass = Class.forName("com.mivorio.dev623845.app701420.Gallery113261_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    //===================================================
    private int columnWidth = 0;
    /**
     * Both are computed in onCreate and are zero until then; layoutMode is not changed anywhere
     * here, so it stays at grid.
     */
    private int spanCount = 0;

    // 0 = vertical list, 1 = grid
    private int layoutMode = 1;

    //=================================================================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    //===================================================
    @Override
    public void onDestroy() {
        // The receiver is unregistered after the superclass teardown, matching its registration in
        // onCreate.
        super.onDestroy();

        // Unregister our wallpaper broadcast receiver
        unregisterReceiver(wallpaperReceiver);
    }

    //=================================================================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    //===================================================
    @Override
    protected void onPause() {
        super.onPause();
    }

    //=================================================================================================================
    private void setWallpaper(int position) {
        // Takes one of two routes. Before Gingerbread without chooser support, the asset is
        // streamed straight to WallpaperManager. Otherwise the photo is copied out and offered to
        // a set-as chooser, with direct streaming as the last resort.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtil.supportsChooser()) {
                // Set the bitmap directly through the wallpaper manager
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so the change broadcast after a
                        // successful set finds it. A failure lowers it again and shows an error
                        // toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(is);
                        } finally {
                            is.close();
                        }
                        return;
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }

            if (wallpaperEnabled) {
                // First copy asset from package to external storage
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    // *** Copy to external storage here.
                    Uri wallpaperFile = copyAssetToPictures(position, wallpaperEnabled);
                    // copyAssetToPictures is called with wallpaperEnabled, which is true here, so
                    // the copy is named wallpaper with the asset's extension.
                    if (wallpaperFile == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Find the actual file so we can hook it into the media store abstraction
                    File wallpaper = new File(wallpaperFile.getPath());
                    String filename = wallpaper.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    // Looks up the MediaStore row by its DATA column, the absolute file path, so
                    // an existing entry is reused rather than inserted again.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID},
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{filename}, null);

                    // Find the Content URI referencing the actual file so we can pass it into the "set as" intent
                    Uri contentUri = null;
                    // An existing row gives the content URI from its id; a missing row is inserted
                    // when the file exists. If neither works, contentUri stays null and the method
                    // ends without a message.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (wallpaper.exists()) {
                        // Wallpaper isn't in the media store - add it
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filename);
                        contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        // Build the intent
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // ACTION_ATTACH_DATA with a content URI lets the chosen app use the image.
                        // Read and write grants go with the URI, and NEW_TASK is added to the
                        // chooser.
                        wallpaperIntent.setDataAndType(contentUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Start the intent or fallback option
                        try {
                            startActivity(chooser);
                            return;
                        }
                        catch (ActivityNotFoundException e) {
                            // If no app can handle the chooser, a WallpaperUtil fallback is shown
                            // when one exists. Otherwise control falls through to the direct set
                            // below.
                            if (WallpaperUtil.hasFallback()) {
                                WallpaperUtil.showFallback(this);
                                return;
                            }
                        }

                        // We could not do an intelligent set wallpaper for some reason - set the bitmap directly as the Android default
                        try {
                            if (assetPath != "") {
                                try {
                                    // Uses the same direct route as the older-platform branch,
                                    // with the same raising and lowering of wallpaperPending.
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(assetPath);
                                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                                    try {
                                        wpm.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    return;
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } catch (NullPointerException e) {
                            return;
                        }
                    }
                }
            }
        }
    }

    //===================================================
    @Override
    protected void onResume() {
        super.onResume();
    }

    //===================================================
    @Override
    protected void onStart() {
        super.onStart();
    }

    //===================================================
    @Override
    protected void onStop() {
        super.onStop();
    }
}
