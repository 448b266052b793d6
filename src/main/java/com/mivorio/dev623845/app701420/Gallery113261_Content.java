/*
 * Shows bundled asset photos in a swipeable pager and lets the user toggle captions, share a
 * photo, or set it as wallpaper. The photo files, titles and captions come from three string
 * arrays that share one index, which getPhotoPath and the adapter use as the page position.
 * Sharing copies the asset into internal storage and hands out a provider URI. Setting a wallpaper
 * first ensures storage write permission, then copies the asset to the public Pictures folder,
 * registers it with MediaStore and offers it through an attach-data chooser, with direct
 * WallpaperManager writes as fallbacks. The captionsShown flag is saved with the instance state
 * and pushed to live pages, and wallpaperPending links direct wallpaper writes to the broadcast
 * receiver registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev623845.app701420;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery113261_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult matches the literal 2, so
	 * the two values must stay equal.
	 */
	private int storagePermissionRequestCode;
	
	int pendingIndex = -1;
	/**
	 * When true, onCreate jumps to the page given by the launching intent's "index_position"
	 * extra.
	 */
	private boolean restorePosition = true;
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	/**
	 * Fixed when the activity is constructed; it gates the context-menu item, the options item and
	 * setWallpaper itself.
	 */
	private boolean wallpaperEnabled = !PermissionUtil.isRestricted();
	private boolean shareEnabled = true;
	private boolean captionsAvailable = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set only around a direct WallpaperManager write, so only that path produces the success
	 * toast; it is reset on failure or once the toast is shown.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * onCreate and onRestoreInstanceState overwrite this from the saved "CaptionState" value,
	 * which defaults to true.
	 */
	private boolean captionsShown = captionsAvailable;
	
	private ImageLoader imageLoader = null;

	private static LaunchHelper helper = new LaunchHelper();	
	
	/**
	 * Listens for ACTION_WALLPAPER_CHANGED; a change made through the chooser leaves
	 * wallpaperPending false, so it shows no toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}	

	/**
	 * Returns null when sharing is off or the copy failed; callers skip startActivity on null.
	 */
	private Intent createShareChooser(int index) {
		if (shareEnabled) {
			Intent intent = createShareIntent(index);
			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Copies the asset into the app's private files folder under the current milliseconds plus the
	 * original extension, e.g. "beach.png" becomes "<millis>.png", so each share gets a fresh
	 * file. It then builds a content URI through FileProviderWrapper with the authority
	 * "<package>.provider" and grants the receiver read access. Any exception during the copy
	 * yields null.
	 */
	private Intent createShareIntent(int index) {
		if (shareEnabled) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/*");
			String filename = getPhotoPath(index);
			if (filename != "") {
				// The extension keeps its leading dot.
				String extension = filename.substring(filename.lastIndexOf("."));
				String shareFilename = System.currentTimeMillis() + extension;

				File replyFile = new File(getFilesDir(), shareFilename);
				try (InputStream inputStream = getAssets().open(filename);
						FileOutputStream output = new FileOutputStream(replyFile)) {
					byte[] buffer = new byte[1024];
					int length = 0;
					// Copying stops when read returns 0 or -1.
					while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
						output.write(buffer, 0, length);
					}

					Uri contentUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), getPackageName() + ".provider",
                                                              replyFile);

					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
					return sendIntent;
				} catch (Exception e) {
					// sharing is not possible without the copied file
				}
			}
		}
		return null;
	}	
	
	/**
	 * Prefixes the fixed gallery folder to the entry of the photo file array. An index outside the
	 * array or an empty entry yields "", e.g. index 3 in a three-entry array.
	 */
	private String getPhotoPath(int index) {
		Resources resources = getResources();
		String[] files = resources.getStringArray(R.array.Gallery113261_photo_files);
		
		if (index < 0 || index >= files.length || files[index].isEmpty()) {
			return "";
		} else {
			String baseDir = "Gallery113261/gallery_701420_623845_113261/";
			return baseDir + files[index];
		}
	}
	
	/**
	 * On Gingerbread or newer, or when WallpaperUtil.supportsChooser() is true, the photo goes
	 * through the gallery copy and a "set as" chooser. Otherwise the asset stream is written
	 * straight to WallpaperManager.
	 */
	private void setWallpaper(int index) {
		if (!wallpaperEnabled) {
			return;
		}

		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperUtil.supportsChooser()) {
			if (wallpaperEnabled) {
				String path = getPhotoPath(index);
				if (path != "") {
					// copy the image to the gallery, then offer it through
					// a "set as" chooser
					Uri uri = copyAssetToGallery(index, wallpaperEnabled);
					// A null URI means the path was empty or the copy to external storage failed.
					if (uri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File file = new File(uri.getPath());
					String filePath = file.getAbsolutePath();
					Uri contentUri = null;
			    	Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, "_data=? ", new String[] {filePath}, null);

					if (imageCursor != null && imageCursor.moveToFirst()) {
						int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (imageCursor != null) {
						imageCursor.close();
					}
					if (contentUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// Without an activity context behind it, the chooser would need NEW_TASK
						// to start, and the flag is set here.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// Runs only when no activity can handle the chooser.
							if (WallpaperUtil.hasFallback()) {
								WallpaperUtil.showFallback(this);
							} else {
								// set the wallpaper directly instead
								try {
									if (path != "") {
										try {
											// Set before setStream, because the receiver acts on
											// the ACTION_WALLPAPER_CHANGED broadcast that this
											// write triggers.
											wallpaperPending = true;
											InputStream raw = getResources().getAssets().open(path);
											try {
												WallpaperManager.getInstance(this).setStream(raw);
											} finally {
												raw.close();
											}
										} catch (IOException e1) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ne) {
									// nothing else to try
								}
							}
						}
					}
				}
			}

		} else {
			String path = getPhotoPath(index);
			if (path != "") {
				try {
					wallpaperPending = true;
					InputStream raw = getResources().getAssets().open(path);
					try {
						WallpaperManager.getInstance(this).setStream(raw);
					} finally {
						raw.close();
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Streams the asset through an 8 KB buffer until read returns -1, closing the input before the
	 * output. An IOException is logged and rethrown, which makes copyAssetToGallery return null.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int read;
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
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
	
	private Uri copyAssetToGallery(int index, boolean wallpapering) {
		String path = getPhotoPath(index);
		Uri destinationUri = null;
		if (path != "") {
			Uri sourceUri = Uri.parse(path);
			if (sourceUri != null) {
				String photoName = sourceUri.getLastPathSegment();
				String extension = photoName.substring(photoName.lastIndexOf("."));
				// When wallpapering, only the extension is kept from the asset name, so repeated
				// wallpapers become wallpaper.jpg, wallpaper1.jpg and so on.
				if (wallpapering) {
					if (photoName == null || "".equals(photoName)) {
						photoName = "wallpaper";
						extension = ".jpg";
					} else {
						extension = photoName.substring(photoName.lastIndexOf("."));
						photoName = "wallpaper";
					}
				} else {
					if (photoName == null || "".equals(photoName)) {
						photoName = "image";
						extension = ".jpg";					
					}
				}
				File savePath = null;
				// From Froyo on, the public Pictures folder comes from its own API; older versions
				// build the same path under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Fire Wallpaper");
				} else {
					savePath = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
							+ File.separator + "Fire Wallpaper");
				}
				// If the folder cannot be created, the copy below throws and the method returns
				// null.
				if (!savePath.exists()) {
					savePath.mkdirs();
				}
				String fileUri = savePath.getAbsolutePath();
				if (fileUri != null) {
					fileUri = uniqueFileUri(fileUri, photoName, extension);
				}
				if (fileUri != null) {
					destinationUri = Uri.parse(fileUri);
				}
				File destFile = null;
				if (destinationUri != null) {
					destFile = new File(destinationUri.getPath());
				}
				AssetFileDescriptor assetFd = null;
				if (destFile != null) {
					try {
						assetFd = getResources().getAssets().openFd(path);
						copyAsset(assetFd, destFile);
						// The scan broadcast makes the new file visible to gallery apps and to the
						// MediaStore query in setWallpaper.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(destinationUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		return destinationUri;
	}
	

	private static String uniqueFileUri(String folderUri, String baseName,
			String extension) {
		String workingfilename = baseName + extension;
		File thisFile = new File(folderUri, workingfilename);
		int variation = 0;
		while (thisFile.exists()) {
			variation++;
			workingfilename = baseName + variation + extension;
			thisFile = new File(folderUri, workingfilename);
		}
		return "file://" + folderUri + File.separator + workingfilename;
	}

	/**
	 * Builds one PhotoViewerFragment per entry in the photo file array. The title and caption
	 * arrays are read at the same position, so each must have at least as many entries as the file
	 * array.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Filled in instantiateItem and cleared in destroyItem, so the caption toggle can reach
		 * pages that are still alive without keeping destroyed pages in memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The key stays in the map with a cleared reference, whose get() then returns null;
			// the caption loop checks for that.
			WeakReference<Fragment> reference = fragmentRefs.get(position);
			if (reference != null) {
				reference.clear();
			}
		}

		@Override
		public final int getCount() {
			Resources resources = getResources();
			String[] files = resources.getStringArray(R.array.Gallery113261_photo_files);
			return files.length;
		}

		@Override
		public final Fragment getItem(int position) {
			Fragment fragment = null;
			Resources resources = getResources();
			if (resources != null) {
				String baseDir = "Gallery113261/gallery_701420_623845_113261/";
				String[] files = resources.getStringArray(R.array.Gallery113261_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery113261_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery113261_photo_captions);
				if (files != null && titles != null && captions != null) {
					// New pages start in the current caption state because captionsShown is passed
					// in when they are created.
					fragment = PhotoViewerFragment.newInstance(baseDir + files[position], titles[position],
														captions[position], captionsShown, imageLoader);
				}
			}
			return fragment;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter returns the live fragment when this position already has
			// one and calls getItem otherwise, so updateFragment reaches the page on screen.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) result;
				WeakReference<Fragment> reference = fragmentRefs.get(position);
				if (reference != null) {
					reference.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return result;
		}
	}

	/**
	 * Out-of-range positions are ignored, such as -1 or the page after the last one that
	 * onPageScrolled passes in.
	 */
	private void updateFragment(int position, boolean visible, boolean animated) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, animated);
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	// keeps the captions of the pages coming into view in sync
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, both this page and the next can be on screen, so both are synced without
		// animation.
		updateFragment(position, captionsShown, false);
		updateFragment(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {
			pager.activeView = null;
			updateFragment(position, captionsShown, false);		
	}
	
	/**
	 * With WRITE_EXTERNAL_STORAGE already granted, the current page is set as wallpaper at once.
	 * Otherwise the permission is requested, after an explanation dialog when the system advises
	 * one, and onRequestPermissionsResult finishes the job. Cancelling the dialog does nothing.
	 */
	private void checkPermissionAndSetWallpaper() {
		storagePermissionRequestCode = 2;
		//test if we have file permissions
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
        	boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (showRationale) {
                //show a dialog explaining the need for storage permission
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which){
			            case DialogInterface.BUTTON_POSITIVE:
			                //positive button clicked
							ActivityCompat.requestPermissions(
                                    Gallery113261_Content.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    storagePermissionRequestCode);
							
			                break;
			            case DialogInterface.BUTTON_NEGATIVE:
			                //negative button clicked
			                break;
						}
						
					}
				};
                new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
        	setWallpaper(pager.getCurrentItem());
        }

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
		// A saved state wins over captionsAvailable, so a recreated screen keeps the user's
		// caption choice.
		this.captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true)
				: captionsAvailable;
		imageLoader = ImageLoader.getInstance(this);
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
	
		
		this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels, e.g. 32 px at a density of 2.0.
		int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources()
				.getDisplayMetrics());
		pager.setPageMargin(offset);
		
		pager.setAdapter(this.pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (restorePosition) {
			Bundle extras = getIntent().getExtras();
			int position = -1;
			if (extras != null) {
				position = extras.getInt("index_position", -1);	
			}
			// A value of -1 means no extra was given, and the pager stays on its first page.
			if (position != -1) {
				pager.setCurrentItem(position, false);
			}
		}
	
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery113261_activity_title);
	}

	@Override
	protected final boolean isDetailScreen() {
		return true;
	} 	
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final int getThemeStyle() {
		int baseStyle = super.getThemeStyle();
		// The unpinned detail styles are swapped for their pinned counterparts; any other style
		// passes through unchanged.
		if (baseStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		if (baseStyle == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return baseStyle;
	}

	@Override
	protected final boolean handleLaunch() {
		return helper.handle(this, "none");
	}

	@Override
	public final void updateAdLayout() {
		super.updateAdLayout();
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// All items have id 0, so onContextItemSelected tells them apart only by group: 1 for
			// wallpaper, 3 for share.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = pager.getCurrentItem();
		if (index == -1) {
			return super.onContextItemSelected(item);
		}
		// Groups 1 to 3 are consumed even when their feature is off; group 2 has no action.
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				checkPermissionAndSetWallpaper();
			}
			return true;
		case 2:
			return true;
		case 3:
			if (shareEnabled) {
				Intent intent = createShareChooser(index);
				if (intent != null) {
					startActivity(intent);
				}
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// The share item is added in code rather than from the menu resource and is always
			// shown as an icon action.
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}			
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.captions:
			// The current page animates its caption change. The loop updates other live pages
			// without animation, and pages created later pick up the new state in getItem.
			this.captionsShown = !this.captionsShown;
			int index = pager.getCurrentItem();
			updateFragment(index, captionsShown, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				PhotoViewerFragment fragment;
				WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
				if (fragRef != null) {
					fragment = (PhotoViewerFragment) fragRef.get();
				} else {
					fragment = null;
				}
				if (i != index && fragment != null) {
					fragment.setCaptionVisible(this.captionsShown, false);
				}
			}
			return true;
		case R.id.set_as_wallpaper:	
			checkPermissionAndSetWallpaper();
			return true;
		case R.id.share:
			Intent chooser = createShareChooser(pager.getCurrentItem());
			if (chooser != null) {
				startActivity(chooser);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only the first result is checked because only one permission is requested. A
                // denial leaves the wallpaper unchanged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {                  	
                	setWallpaper(pager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Uses the same key and default as onCreate.
			this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The key must match the reads in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
