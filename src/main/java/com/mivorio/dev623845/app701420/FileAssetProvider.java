/*
 * Serves the app's bundled assets read-only: the URI path, minus its leading slash, names the
 * asset, which is opened through the AssetManager fetched in onCreate. openAssetFile and
 * openTypedAssetFile return asset descriptors and turn any IOException into FileNotFoundException
 * with a localized message. query returns one metadata row, and every URI reports image/jpeg.
 * Insert, update and delete change nothing.
 */
package com.mivorio.dev623845.app701420;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String createErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletion is unsupported; zero rows are reported.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: a path of "/images/a.jpg" becomes the asset name "images/a.jpg".
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
        
        try {
            // AssetManager.openFd only succeeds for assets stored uncompressed in the package;
            // other assets end up in the catch.
            return this.assetManager.openFd(assetPath);
        }
        catch (IOException e) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are ignored.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
        
        try {
            return this.assetManager.openFd(assetPath);
        }
        catch (IOException e) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 if opening or reading fails, since those IOExceptions are swallowed, so a failed
        // or empty asset both omit the size column.
        long assetLength = 0;
        try {
            AssetFileDescriptor assetFile = this.assetManager.openFd(uri.getPath().substring(1));
            if (assetFile != null) {
                assetLength = assetFile.getLength();
                try {
                    assetFile.close();
                }
                catch (IOException e) {
                }
            }
        }
        catch (IOException e) {
        }
        
        // The size column is only reported when the asset length is known.
        String[] columnNames = assetLength == 0 
            ? new String[]{"_display_name", "mime_type", "_data"} 
            : new String[]{"_display_name", "_size", "mime_type", "_data"};
        
        MatrixCursor cursor = new MatrixCursor(columnNames);
        
        // Values must line up with the chosen column names; the display name and _data are both
        // the URI's last path segment.
        Object[] columnValues = assetLength == 0 
            ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} 
            : new Object[]{uri.getLastPathSegment(), Long.valueOf(assetLength), "image/jpeg", uri.getLastPathSegment()};
        
        cursor.addRow(columnValues);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
