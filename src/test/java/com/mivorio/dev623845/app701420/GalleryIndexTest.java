/*
 * Robolectric tests of the photo index screen Gallery113261. They cover the thumbnails and tap to
 * open, then the context menu's set-as-wallpaper and share actions, including the permission flow
 * and the WallpaperManager and picker fallbacks. Native graphics mode lets Glide really decode the
 * asset JPEGs. WallpaperManagerShadow records what reaches the wallpaper manager, or fails on
 * demand. The static helpers chosen, asset and awaitBitmap are shared with PhotoScreenTest.
 */
package com.mivorio.dev623845.app701420;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperManagerShadow.class)
public class GalleryIndexTest {
    /**
     * Asset folder of the gallery photos; in the tests below, positions 0, 1 and 2 are
     * sunrise.jpg, meadow.jpg and summit.jpg.
     */
    static final String PHOTOS = "Gallery113261/gallery_701420_623845_113261/";

    private Gallery113261 gallery;
    private RecyclerView grid;

    @Before
    public void setUp() {
        // Mounted storage keeps the set-as-wallpaper item in the menus; a removed state drops it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shadow's flag is static and outlives a test, so it is reset before each one.
        WallpaperManagerShadow.fails = false;
        gallery = Robolectric.setupActivity(Gallery113261.class);
        grid = (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    @Test
    public void showsASquareThumbnailOfEachPhotoDecodedAsArgb8888() {
        // Three photos in the asset folder give three cells.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        // Waits for Glide's asynchronous decode before reading the bitmap's config.
        assertEquals(Bitmap.Config.ARGB_8888, awaitBitmap(thumbnail).getConfig());
        // A cleared tag shows that the result reached the view, either from the cache or through
        // ImageLoadRequest.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void aTapOpensThePhotoScreenAtThatPhoto() {
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery113261_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as the index_position extra; -1 is only the default for a
        // missing extra.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoUnderAFreeNameAndOffersItToSetAs() throws IOException {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fire Wallpaper");
        // Two rounds: the first copy takes wallpaper.jpg, so the second finds that name in use and
        // takes wallpaper1.jpg.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            gallery.onContextItemSelected(contextMenuOf(2).getItem(0));
            // The copy in Pictures/Fire Wallpaper must match the asset byte for byte.
            assertArrayEquals(asset("summit.jpg"), Files.readAllBytes(new File(folder, name).toPath()));
            Intent setAs = chosen(shadowOf(gallery).getNextStartedActivity());
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            // The set-as intent points at a MediaStore image entry, not at the file path.
            assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        }
    }

    @Test
    public void withoutThePermissionItIsAskedForAndTheWallpaperSetOnlyOnceGranted() {
        // When a rationale is wanted, the screen shows a dialog first instead of asking at once.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        gallery.onContextItemSelected(contextMenuOf(1).getItem(0));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the dialog's button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The request uses code 2, and Robolectric also records it as a started
        // ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        String[] asked = {WRITE_EXTERNAL_STORAGE};
        gallery.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // The grant is made in the shadow as well as reported in the result.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(gallery).getNextStartedActivity()).getAction());
    }

    @Test
    public void withNoSetAsAppTheWallpaperGoesToWallpaperManagerOrThePicker() throws IOException {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes Robolectric refuse intents that no registered activity
        // resolves; with no set-as app registered, the screen must fall back.
        shadowOf(gallery.getApplication()).checkActivities(true);
        gallery.onContextItemSelected(contextMenuOf(0).getItem(0));
        // Position 0 is sunrise.jpg; its bytes must reach the wallpaper manager unchanged.
        assertArrayEquals(asset("sunrise.jpg"), WallpaperManagerShadow.wallpaper);
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast is posted, so it shows only after the looper idles.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A later wallpaper-changed broadcast must not show another toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // From here on, the shadow fails every set call.
        WallpaperManagerShadow.fails = true;
        gallery.onContextItemSelected(contextMenuOf(0).getItem(0));
        // The failure toast is already there without idling the looper.
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Registering a handler for ACTION_SET_WALLPAPER makes the system picker resolve.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        gallery.onContextItemSelected(contextMenuOf(0).getItem(0));
        // With the picker present the screen opens it, while the shadow is still failing.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void shareOffersThePhotoThroughFileAssetProvider() throws IOException {
        ContextMenu menu = contextMenuOf(1);
        // Share is the menu's second item, after Set as wallpaper.
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        gallery.onContextItemSelected(menu.getItem(1));
        Intent share = chosen(shadowOf(gallery).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri photo = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev623845.app701420.provider.FileAssetProvider/" + PHOTOS + "meadow.jpg",
                photo.toString());

        ContentResolver resolver = gallery.getContentResolver();
        assertArrayEquals(asset("meadow.jpg"), WallpaperManagerShadow.readAll(resolver.openInputStream(photo)));
        // The provider's query row gives the file name, its byte length and image/jpeg.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("meadow.jpg", row.getString(row.getColumnIndex("_display_name")));
            assertEquals(asset("meadow.jpg").length, row.getLong(row.getColumnIndex("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
        // A path with no asset behind it.
        Uri missing = Uri.parse("content://com.mivorio.dev623845.app701420.provider.FileAssetProvider/missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The exact message is asserted, so it is part of what the provider must keep.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void upLeavesTheScreen() {
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        assertTrue(gallery.isFinishing());
    }

    private ContextMenu contextMenuOf(int position) {
        // ContextMenuBuilder is a framework-internal menu that createContextMenu can fill outside
        // a real long-press.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // createContextMenu asks the registered listener to fill the menu, as a long-press would.
        grid.getChildAt(position).createContextMenu(menu);
        // Every caller relies on Set as wallpaper being item 0, so that is checked here.
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        return menu;
    }

    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent is the one the user would pick an app for.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static byte[] asset(String name) throws IOException {
        // Reads the expected bytes straight from the app's assets, independent of the screen under
        // test.
        return WallpaperManagerShadow.readAll(
                org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name));
    }

    /** Idles the main looper, where Glide's results arrive, until the view shows a bitmap. */
    static Bitmap awaitBitmap(ImageView view) {
        // At most 500 rounds of 10 ms, about 5 seconds. Glide decodes on background threads and
        // posts the result to the main looper, which only idling runs.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // If nothing arrived, the drawable is still null and this line throws, failing the test.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
