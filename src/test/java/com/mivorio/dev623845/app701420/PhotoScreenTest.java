/*
 * Robolectric tests of the photo pager screen Gallery113261_Content, opened on meadow.jpg at
 * position 1 unless a test reopens it. They cover page content and caption toggling across pages
 * and recreation. They also cover wallpaper and share from both the options menu and the photo's
 * long-press menu, restricted storage, and the screen's theme. The controller is kept so a test
 * can recreate the activity, and pages are reached through the pager adapter's fragment
 * references.
 */
package com.mivorio.dev623845.app701420;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.mivorio.dev623845.app701420.GalleryIndexTest.asset;
import static com.mivorio.dev623845.app701420.GalleryIndexTest.awaitBitmap;
import static com.mivorio.dev623845.app701420.GalleryIndexTest.chosen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperManagerShadow.class)
public class PhotoScreenTest {
    private ActivityController<Gallery113261_Content> controller;
    private Gallery113261_Content screen;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WallpaperManagerShadow.fails = false;
        // Position 1 is meadow.jpg, whose title and caption the first test checks.
        open(1);
    }

    @Test
    public void opensAtTheTappedPhotoWithItsTitleAndCaption() {
        // The pager starts at the index_position extra.
        assertEquals(1, screen.pager.getCurrentItem());
        View page = page(1).getView();
        assertEquals("Meadow", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green field seen from above.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // Waits for the Glide decode; a drawable still null after the wait fails the test.
        assertNotNull(awaitBitmap((ImageView) page.findViewById(R.id.photo)));
    }

    @Test
    public void captionsHideAndShowAgainAndKeepTheirStateWhenTheScreenIsRecreated() {
        // The captions item acts on every page, not only the visible one.
        shadowOf(screen).clickMenuItem(R.id.captions);
        View current = caption(1);
        assertEquals(View.GONE, current.getVisibility());
        // The visible page fades out, so it carries an animation.
        assertNotNull(current.getAnimation());
        assertEquals(View.GONE, caption(0).getVisibility());
        // Page 0 is hidden as well, but without a fade.
        assertNull(caption(0).getAnimation());

        // Recreation rebuilds the pages from their arguments, which hold the caption state.
        screen = controller.recreate().get();
        assertEquals(View.GONE, caption(1).getVisibility());
        shadowOf(screen).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(1).getVisibility());
        // Showing again reaches page 2 as well.
        assertEquals(View.VISIBLE, caption(2).getVisibility());
    }

    @Test
    public void setAsWallpaperFromTheMenuAndTheLongPressOffersTheCopyToSetAs() throws IOException {
        shadowOf(screen.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fire Wallpaper");
        // The options menu item acts on the current page's photo.
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(screen).getNextStartedActivity()).getAction());
        // The first copy takes wallpaper.jpg.
        assertArrayEquals(asset("meadow.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));

        ContextMenu menu = photoMenu();
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        screen.onContextItemSelected(menu.getItem(0));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(screen).getNextStartedActivity()).getAction());
        // The long-press path copies again, under the next free name, wallpaper1.jpg.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void withoutThePermissionNothingIsSetAndWithNoSetAsAppWallpaperManagerTakesIt() throws IOException {
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        // No permission is granted yet, so the menu item asks for it with request code 2.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Drains the recorded permission request, so the next check sees only what follows.
        shadowOf(screen).getNextStartedActivity();
        String[] asked = {WRITE_EXTERNAL_STORAGE};
        screen.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(screen.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checkActivities on and no set-as app registered, granting sends the photo to the
        // wallpaper manager instead.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("meadow.jpg"), WallpaperManagerShadow.wallpaper);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast appears once the looper idles.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restrictedStorageOffersNoWallpaper() {
        // A fresh screen is opened after the storage change, so its menus are built under the
        // removed state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        open(0);
        RoboMenu options = new RoboMenu(screen);
        screen.onCreateOptionsMenu(options);
        // Without writable storage, the options menu leaves out the wallpaper item.
        assertNull(options.findItem(R.id.set_as_wallpaper));
        ContextMenu menu = photoMenu();
        // The long-press menu shrinks to the share item alone.
        assertEquals(1, menu.size());
        assertEquals("Share", menu.getItem(0).getTitle().toString());
    }

    @Test
    public void shareCopiesThePhotoAndSharesItThroughTheFileProvider() throws IOException {
        shadowOf(screen).clickMenuItem(R.id.share);
        Intent share = chosen(shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The grant flag gives the receiving app read access to the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri photo = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // This screen shares through the file provider's authority, unlike the index screen's
        // FileAssetProvider.
        assertEquals("com.mivorio.dev623845.app701420.provider", photo.getAuthority());
        byte[] shared = WallpaperManagerShadow.readAll(screen.getContentResolver().openInputStream(photo));
        // The copy served by the provider matches the asset bytes.
        assertArrayEquals(asset("meadow.jpg"), shared);

        ContextMenu menu = photoMenu();
        // Item 1 of the long-press menu shares as well.
        screen.onContextItemSelected(menu.getItem(1));
        assertEquals(Intent.ACTION_SEND, chosen(shadowOf(screen).getNextStartedActivity()).getAction());
    }

    @Test
    public void runsWithThePinnedDetailStyle() {
        // The photo screen runs with the pinned detail style, not the unpinned one that
        // MivorioActivity's getThemeStyle picks for detail screens.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, screen.getThemeResId());
    }

    private void open(int position) {
        // index_position selects the page the pager opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery113261_Content.class)
                .putExtra("index_position", position);
        // setup runs create through resume and makes the activity visible; the controller is kept
        // for recreate.
        controller = Robolectric.buildActivity(Gallery113261_Content.class, intent).setup();
        screen = controller.get();
    }

    private PhotoViewerFragment page(int position) {
        // The adapter keeps a reference for each position; get() returns the live fragment.
        return (PhotoViewerFragment) screen.pagerAdapter.fragmentRefs.get(position).get();
    }

    private View caption(int position) {
        return page(position).getView().findViewById(R.id.caption_panel);
    }

    private ContextMenu photoMenu() {
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        // Builds the long-press menu of the photo on the current page.
        page(screen.pager.getCurrentItem()).getView().findViewById(R.id.photo).createContextMenu(menu);
        return menu;
    }
}
